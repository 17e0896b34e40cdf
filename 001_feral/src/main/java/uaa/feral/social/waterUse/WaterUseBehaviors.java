package uaa.feral.social.waterUse;

import uaa.feral.social.Community;
import uaa.feral.social.Organization;
import uaa.feral.util.data.ScenarioData;

/**
 * Abstract class WaterUseBehaviors.
 *
 */

public abstract class WaterUseBehaviors implements WaterUseModel {
	
	/**
	 * Should preferences actually be updated, or only the beliefs?
	 */
	protected boolean updatePreferences = true;
	
	/**
	 *  Should river/context structure be changed?
	 */
	protected boolean largeSimulation = false;
	
	/**
	 *  Whether degrade quality mode is on.
	 */
	protected boolean degradeQualityMode = false;
	
	/**
	 * The scenario data associated with the water supply and demand model.
	 */
	protected ScenarioData scenarioData;
	
	/**
	 *  Default implementation does nothing.
	 */
	@Override
	public void runModel() {
	}
	
	/**
	 *  Factory method for Water Use Model.
	 *
	 * @param model The model to be created
	 * @param sd the model's ScenarioData
	 * @param community The model's org/community
	 *
	 * @return
	 */
	public static WaterUseModel CreateWaterUseModel(String model, ScenarioData sd, Community community)
	{
		// An unknown name leaves this null, and the setScenarioData call below then throws
		// NullPointerException.
		WaterUseModel waterUseModel = null;
		// Names match exactly and case-sensitively, and a null name throws NullPointerException.
		// "MiningWaterUse" needs the community to be an Organization, otherwise the cast throws
		// ClassCastException.
		if(model.equals("SocialDistancingModel"))
			waterUseModel = new SocialDistancing(community);
		else if(model.equals("SocialDistancingModelModified"))
			waterUseModel = new SocialDistancingModified(community);
		else if(model.equals("MiningWaterUse"))
			waterUseModel = new MiningWaterUse((Organization)community);

		// set the scenario data on the created model
		waterUseModel.setScenarioData(sd);

		// Any model returned here already carries the given scenario data.
		return waterUseModel;
	}
	
	/**
	 *  Default implementation does nothing.
	 */
	@Override
	public void setupModelData(String file) {
	}

	/**
	 * Should preferences actually be updated, or only the beliefs?
	 *
	 * @return
	 */
	@Override
	public boolean isUpdatePreferences() {
		return updatePreferences;
	}

	/**
	 * Sets if preferences actually be updated
	 *
	 * @param updatePreferences
	 */
	public void setUpdatePreferences(boolean updatePreferences) {
		this.updatePreferences = updatePreferences;
	}

	/**
	 * Should river/context structure be changed?
	 *
	 * @return
	 */
	@Override
	public boolean isLargeSimulation() {
		return largeSimulation;
	}

	/**
	 * Sets if river/context structure be changed?
	 *
	 * @param largeSimulation
	 */
	@Override
	public void setLargeSimulation(boolean largeSimulation) {
		this.largeSimulation = largeSimulation;
	}

	/**
	 * Whether degrade quality mode is on.
	 *
	 *
	 * @return
	 */
	public boolean isDegradeQualityMode() {
		return degradeQualityMode;
	}

	/**
	 * Sets the degrade quality mode.
	 *
	 * @param degradeQualityMode
	 */
	@Override
	public void setDegradeQualityMode(boolean degradeQualityMode) {
		this.degradeQualityMode = degradeQualityMode;
	}

	/**
	 * Gets the scenario data associated with the water supply and demand model.
	 *
	 * @return
	 */
	public ScenarioData getScenarioData() {
		return scenarioData;
	}

	/**
	 * Sets the scenario data associated with the water supply and demand model.
	 *
	 * @param scenarioData
	 */
	@Override
	public void setScenarioData(ScenarioData scenarioData) {
		this.scenarioData = scenarioData;
	}
}
