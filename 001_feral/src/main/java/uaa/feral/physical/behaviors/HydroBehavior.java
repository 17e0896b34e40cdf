package uaa.feral.physical.behaviors;

import java.util.Map;

import uaa.feral.util.data.ScenarioData;

/**
 * Interface for all hydrology related models. For example, one could setup a river, pond, or abstract water
 * shape that has a volume based on the rainfall in the area. Or the river could be estimated by
 * satellite data.
 * 
 * For example:
 * 
 * RemoteSensingEstimator: Uses remote sensing and a limited data set to estimate the discharge in 
 * each given river of the model system.
 * 
 * VolumeEstimatorModel: This takes geographic shape data to determine volume and values water associated
 * intra and extra- model (the second to incorporate data that occurs outside the model bounds).
 *
 */
public interface HydroBehavior {

	/**
	 * Method used to call a model
	 */
	public void runModel();
	
	/**
	 * Returns the water quantity of each water body by name when finished calculation.
	 */
	public Map<String, Double> getWaterQuantityByBody();
	
	/**
	 * Returns data for the water body. Meant for saving.
	 */
	public Map<String, Map<Integer, double[]>> getWaterBodyData();

	/**
	 * Sets discharge information for the given river and month, if the model uses it
	 */
	public void setDischargeInfo(String river, int month, Map<Integer, double[]> sample);
	
	/**
	 * Sets the data for the model, if setup and needed
	 */
	public void setData(Map<String, Map<Integer, double[]>> data);
	
	/**
	 * Used to reset model next model run.
	 * @param tickReset
	 */
	public void setTickReset(double tickReset);

	/**
	 * Identifies the model. The shown implementations return the same string that CreateHydroModel
	 * matches to build them. Keys from getWaterQuantityByBody must equal HydrologicalUnit names,
	 * because HydrologicalSetting finds units by their name property.
	 */
	public String getName();

	/**
	 * Used to determine if model has reset the water quantity.
	 */
	public boolean isDegradeQuantity();
	
	/**
	 * Associated scenario data (may be needed for build)
	 * @param scenarioData
	 */
	public void setScenarioData(ScenarioData scenarioData);

	
}
