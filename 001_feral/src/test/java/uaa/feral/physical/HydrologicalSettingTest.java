/*
 * Tests how HydrologicalSetting turns the amounts its hydrology model reports into each unit's
 * discharge, volume and colour. The setting helper installs run parameters with scale factors of
 * 0.1 for rivers and 0.2 for municipal sources, and fits an EvolveHydrology stub whose runModel
 * copies the shared amounts map. Each test writes amounts before every runHydro call, which
 * scripts what the model reports on that run. A river is expected to take the amount as its
 * discharge and a day's worth of it as its volume; a municipal unit takes it as its volume and
 * keeps a discharge of 0.
 */
package uaa.feral.physical;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.render.Polyline;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.schedule.Schedule;
import repast.simphony.parameter.Parameters;

import uaa.feral.physical.behaviors.EvolveHydrology;
import uaa.feral.style.WWSurfaceCircleFERAL;
import uaa.feral.util.data.ScenarioData;

public class HydrologicalSettingTest extends TestCase {

	private final Map<String, Double> amounts = new HashMap<String, Double>();

	/** A setting whose model gives each water body the amount set in amounts. */
	private HydrologicalSetting setting() {
		Map<String, Object> values = new HashMap<String, Object>();
		// Each colour band in the tests below is one of these scale factors wide.
		values.put("riverScaleFactor", "0.1");
		values.put("municipalScaleFactor", "0.2");
		RunEnvironment.init(new Schedule(), new Parameters(values));
		HydrologicalSetting hs = new HydrologicalSetting(new ScenarioData(), 0, "GroundWaterModelWrapper");
		hs.setHydroBehavior(new EvolveHydrology() {
			// The discharge samples are ignored, because the stub's numbers come only from
			// amounts.
			@Override
			public void setDischargeInfo(String river, int month, Map<Integer, double[]> sample) {
			}

			// Each run copies the current amounts, overwriting the values the previous run gave
			// the same bodies.
			@Override
			public void runModel() {
				dischargeByRivers.putAll(amounts);
			}
		});
		return hs;
	}

	public void testRiverColourFollowsTheFallFromItsHighestDischarge() {
		HydrologicalSetting hs = setting();
		Polyline line = new Polyline(new ArrayList<Position>());
		HydrologicalUnit river = new HydrologicalUnit(null, line);
		river.setName("Fish River");
		hs.add(river);
		// With 100 as the highest: 95 lies 0.05 below it, so blue; 85 lies 0.15 below, cyan; then
		// green, magenta, orange and red follow for 75, 65, 55 and 45. Then 120 becomes the
		// highest, so 100 lies about 0.17 below it, which gives cyan.
		double[] discharges = { 100, 95, 85, 75, 65, 55, 45, 120, 100 };
		// bands of one river scale factor (0.1) each below the highest; a new high is blue and
		// becomes the highest
		Color[] colours = { Color.BLUE, Color.BLUE, Color.CYAN, Color.GREEN, Color.MAGENTA, Color.ORANGE, Color.RED,
				Color.BLUE, Color.CYAN };
		for (int i = 0; i < discharges.length; i++) {
			amounts.put("Fish River", discharges[i]);
			hs.runHydro();
			assertEquals(discharges[i], river.getDischarge());
			// 86400 is the number of seconds in a day, so a discharge of 100 gives a volume of
			// 8,640,000.
			assertEquals(discharges[i] * 86400, river.getVolume(), 1e-6);
			assertEquals("after " + discharges[i], colours[i], line.getColor());
		}
	}

	public void testSettingWithoutAScenarioRunsItsModel() {
		HydrologicalSetting scenario = setting();
		// This setting is built with no scenario and borrows the stub model of a full setting.
		// After 100 and then 85, the 85 lies 0.15 below the highest, which is expected to give
		// cyan, as in the river test.
		HydrologicalSetting hs = new HydrologicalSetting();
		hs.setHydroBehavior(scenario.getHydroBehavior());
		Polyline line = new Polyline(new ArrayList<Position>());
		HydrologicalUnit river = new HydrologicalUnit(null, line);
		river.setName("Fish River");
		hs.add(river);
		amounts.put("Fish River", 100.0);
		hs.runHydro();
		amounts.put("Fish River", 85.0);
		hs.runHydro();
		assertEquals(85.0, river.getDischarge());
		assertEquals(Color.CYAN, line.getColor());
	}

	public void testMunicipalColourFollowsItsVolumeByTheMunicipalScale() {
		HydrologicalSetting hs = setting();
		WWSurfaceCircleFERAL circle = new WWSurfaceCircleFERAL(null, LatLon.fromDegrees(64.7, -163.4), 100, 100,
				Color.BLUE, Color.BLUE);
		HydrologicalUnit municipal = new HydrologicalUnit(new GeometryFactory().createPoint(new Coordinate(-163.4, 64.7)),
				circle);
		municipal.setMunicipalSource(true);
		municipal.setName("Town Municipal");
		hs.add(municipal);
		amounts.put("Town Municipal", 100.0);
		hs.runHydro();
		amounts.put("Town Municipal", 70.0);
		hs.runHydro();
		// the amount is the volume; 0.7 of the highest lies one municipal step (0.2) down
		assertEquals(70.0, municipal.getVolume());
		// The municipal amount goes only into the volume.
		assertEquals(0.0, municipal.getDischarge());
		assertEquals(Color.CYAN, circle.getPaint());
	}
}
