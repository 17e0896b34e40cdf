package uaa.feral.physical.behaviors;

import junit.framework.TestCase;

import uaa.feral.util.data.ScenarioData;

public class EvolveHydrologyTest extends TestCase {

	public void testDegradingSystemFromModelDataScalesDischarge() {
		ScenarioData sd = new ScenarioData();
		// the sample hydro model data degrades the system by 0.02
		sd.setHydroModelDataFile("HydroModelData/VolumeEstimatorData.xml");
		EvolveHydrology model = new GroundWaterModelWrapper();
		model.setScenarioData(sd);
		assertEquals(1.0, model.getDegradeAmount());
		model.setupModelData();
		assertEquals(0.98, model.getDegradeAmount(), 1e-12);
	}
}
