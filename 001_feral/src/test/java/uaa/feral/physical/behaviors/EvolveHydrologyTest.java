/*
 * Tests the hydrology models one rule at a time: loading model data sets the degrade amount; the
 * groundwater wrapper runs shell commands with arguments and reads all of their output; the static
 * model picks a month and a year of record from the tick; the remote sensing formulas give
 * hand-checked numbers; and the volume estimator's draws centre on the month's mean. Tests that
 * run a model through a schedule first install that schedule with RunEnvironment.init, along with
 * any parameter the model reads, such as daysPerTick.
 */
package uaa.feral.physical.behaviors;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.schedule.Schedule;
import repast.simphony.engine.schedule.ScheduleParameters;
import repast.simphony.parameter.Parameters;

import uaa.feral.physical.HydrologicalUnit;
import uaa.feral.physical.behaviors.data.HydrologyModelData;
import uaa.feral.util.Statistics;
import uaa.feral.util.data.ScenarioData;

/**
 * The rules of the hydrology models.
 */
public class EvolveHydrologyTest extends TestCase {

	public void testDegradingSystemFromModelDataScalesDischarge() {
		ScenarioData sd = new ScenarioData();
		// the sample hydro model data degrades the system by 0.02
		sd.setHydroModelDataFile("HydroModelData/VolumeEstimatorData.xml");
		EvolveHydrology model = new GroundWaterModelWrapper();
		model.setScenarioData(sd);
		assertEquals(1.0, model.getDegradeAmount());
		model.setupModelData();
		// Before setupModelData reads the file the amount is 1.0; after it, 1 - 0.02 = 0.98.
		assertEquals(0.98, model.getDegradeAmount(), 1e-12);
	}

	public void testGroundWaterCommandsTakeArgumentsAndMayPrintMoreThanAPipeHolds() throws Exception {
		Schedule schedule = new Schedule();
		RunEnvironment.init(schedule, new Parameters(new HashMap<String, Object>()));
		GroundWaterModelWrapper model = new GroundWaterModelWrapper();
		model.hmd = new HydrologyModelData();
		// seq 30000 prints about 170 KB, more than a typical pipe buffer holds, so the run can
		// finish only if the output is read while the command runs.
		model.hmd.setNameOfParticleTransportFile("seq 30000");
		model.hmd.setAdditionalArgument("echo done");
		model.count = 1;
		schedule.schedule(ScheduleParameters.createOneTime(1, 0), () -> model.runModel());
		schedule.endAt(1);
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		// Running the schedule on its own thread turns a blocked child process into a thread still
		// alive after the 60-second join, instead of a test that never ends.
		Thread run = new Thread(schedule::execute);
		try {
			run.start();
			run.join(60000);
		} finally {
			// Restored in finally, so a failed or timed-out run does not leave System.out captured
			// for later tests.
			System.setOut(console);
		}
		assertFalse("the run waits on a full pipe", run.isAlive());
		assertTrue(printed.toString().startsWith("1\n2\n"));
		// The output must open with seq's first lines and close with its last line followed by the
		// echo's output, so nothing was cut and the two commands ran in that order.
		assertTrue(printed.toString().endsWith("\n30000\ndone\n"));
	}

	public void testStaticModelTakesTheMonthsValueForTheYear() {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("daysPerTick", "30");
		Schedule schedule = new Schedule();
		RunEnvironment.init(schedule, new Parameters(values));
		final StaticDischargeModel model = new StaticDischargeModel();
		assertEquals("StaticDischargeModel", model.getName());
		// month m holds the values m * 100 + 0, 1, 2, ...
		Map<Integer, double[]> sample = new HashMap<Integer, double[]>();
		for (int m = 0; m < 12; m++) {
			double[] v = new double[13];
			for (int i = 0; i < v.length; i++) {
				v[i] = m * 100 + i;
			}
			sample.put(m, v);
		}
		model.setDischargeInfo("Fish River", 0, sample);
		final Map<Double, Double> seen = new HashMap<Double, Double>();
		// Runs the model every third tick from tick 3; at 30 days per tick these are days 90, 180
		// and so on.
		schedule.schedule(ScheduleParameters.createRepeating(3, 3, 0), () -> {
			model.runModel();
			seen.put(schedule.getTickCount(), model.getWaterQuantityByBody().get("Fish River"));
		});
		schedule.endAt(180);
		schedule.execute();
		// day 90 falls in March, day 180 in June of the first year; day 900 in June of the third;
		// day 5400, in October of the fifteenth, takes the second of the 13 years of record
		assertEquals(200.0, seen.get(3.0));
		assertEquals(500.0, seen.get(6.0));
		assertEquals(502.0, seen.get(30.0));
		// Day 5400 falls in month index 9, whose values start at 900; year index 14 wraps round
		// the 13 years of record to 14 mod 13 = 1, so the result is 901.
		assertEquals(901.0, seen.get(180.0));
	}

	public void testRemoteSensingDischargeFormula() {
		RemoteSensingEstimator rse = new RemoteSensingEstimator("test");
		// The latitude is given in degrees; the expected values are normal gravity at the equator
		// and at a pole.
		assertEquals(9.7803267714, rse.determineGravity(0), 1e-10);
		assertEquals(9.8322, rse.determineGravity(90), 1e-4);
		HydrologicalUnit hu = new HydrologicalUnit(null, null);
		hu.setBankfullWidth(10);
		hu.setSlope(0.001);
		// without a meander length, one is estimated from the bankfull width and kept
		double m = rse.determineLengthFraction(hu);
		// For a bankfull width of 10 this is 10.2 × 13.18, about 134.4.
		assertEquals(10.2 * Math.pow(10, 1.12), hu.getAverageMeanderLength(), 1e-9);
		assertEquals(4.696, m, 1e-3);
		double v = rse.factorVelocity(hu, 9.78, m);
		assertEquals(0.748, v, 1e-3);
		hu.setWaterWidth(20);
		assertEquals(17.27, rse.determineDischarge(hu, 0.75), 0.01);
	}

	public void testVolumeEstimatesCentreOnTheMonthsMean() {
		VolumeEstimatorModel model = new VolumeEstimatorModel("test");
		double[] month = { 2000, 1620, 2200, 1850, 1950, 1410, 1740 };
		// The seven monthly values have a mean of 12770 / 7 ≈ 1824.3, so the median of the 5000
		// draws must lie within 5% of it, about ±91. computeMedian sorts a copy, so the estimates
		// themselves stay in draw order.
		double[] estimates = model.estimateDischargeValue(month);
		assertEquals(5000, estimates.length);
		double median = Statistics.computeMedian(estimates, 0, estimates.length - 1);
		assertEquals(Statistics.computeMean(month), median, 0.05 * median);
	}
}
