package uaa.feral.social;

import uaa.feral.util.data.ScenarioData;

/**
 * A social model that a community runs, such as a water use or a leadership model.
 */
public interface GeneralModel {

	/**
	 * Runs the model at the current tick. Each model schedules its own next run.
	 */
	public void runModel();

	/**
	 * Loads the model's settings from the given file, named relative to the data directory.
	 */
	public void setupModelData(String file);

	public void setScenarioData(ScenarioData scenarioData);
}
