package uaa.feral.social.waterUse;

import uaa.feral.social.GeneralModel;

/**
 * WaterUseModel interface to connect all the water use behaviors
 *
 */
public interface WaterUseModel extends GeneralModel {

	/**
	 * Checks if preferences actually be updated or only the beliefs
	 *
	 * @return
	 */
	public abstract boolean isUpdatePreferences();

	/**
	 *  Checks if river/context structure be changed?
	 *
	 * @return
	 */
	 public abstract boolean isLargeSimulation();

	 /**
	  * Sets if river/context structure be changed.
	  *
	  * @param largeSimulation
	  */
	public abstract void setLargeSimulation(boolean largeSimulation);
	
	 /**
	  * Sets the degrade quality mode.
	  *
	  * @param degradeQualityMode
	  */
	public void setDegradeQualityMode(boolean degradeQualityMode);

}
