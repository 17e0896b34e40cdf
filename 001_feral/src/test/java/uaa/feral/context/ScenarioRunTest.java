package uaa.feral.context;

import gov.nasa.worldwind.layers.Layer;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.render.Polyline;
import gov.nasa.worldwind.render.Renderable;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.TestCase;

import repast.simphony.context.Context;
import repast.simphony.engine.environment.RunState;
import repast.simphony.engine.schedule.Schedule;
import repast.simphony.runtime.Runner;
import repast.simphony.visualization.gis3D.DisplayGIS3D;

import uaa.feral.physical.HydrologicalSetting;
import uaa.feral.physical.HydrologicalUnit;
import uaa.feral.social.Community;
import uaa.feral.social.Organization;
import uaa.feral.style.WWSurfaceCircleFERAL;

/**
 * Runs the sample scenarios as the README does, through the stand-in runtime's runner, from the
 * module's directory.
 */
public class ScenarioRunTest extends TestCase {

	static final String BUILDER = "uaa.feral.context.FeralContextBuilder";

	/**
	 * The lines of the newest output file of the given kind, which must have been written since
	 * the given time.
	 */
	static List<String> output(String kind, long since) throws Exception {
		File[] files = new File("../FERAL/FERAL_Data/Output").listFiles((d, n) -> n.startsWith(kind) && n.endsWith(".csv"));
		File newest = Arrays.stream(files).max(Comparator.comparingLong(File::lastModified)).get();
		assertTrue(kind + " written by this run", newest.lastModified() >= since - 1000);
		return Files.readAllLines(newest.toPath());
	}

	/** The rows of a physical output file, each split into its columns, by unit id. */
	static Map<String, List<String[]>> rowsByUnit(List<String> physical) {
		Map<String, List<String[]>> units = new HashMap<String, List<String[]>>();
		for (String line : physical.subList(1, physical.size())) {
			String[] v = line.split(",");
			units.computeIfAbsent(v[1], k -> new ArrayList<String[]>()).add(v);
		}
		return units;
	}

	public void testWaterUseScenario() throws Exception {
		long start = System.currentTimeMillis();
		Schedule schedule = Runner.run(BUILDER, "../FERAL/water-use.properties");
		// three years of 30-day ticks end at tick 36; demographics run once a year, from tick 1
		assertEquals(36.0, schedule.getTickCount());
		assertEquals(Integer.valueOf(3), schedule.getActionCounts().get("Community$RunDemographics"));

		List<String> social = output("SocialDataOutput", start);
		assertEquals("Tick,Id,Age,QuantityBelief,QuantityChangeBelief,QualityBelief,QualityChangegBelief,"
				+ "OtherSourceQuantityBelief,OtherSourceQuantityChangeBelief,SourceVisited", social.get(0));
		Map<Integer, Double> firstSeen = new HashMap<Integer, Double>();
		Map<Integer, Double> lastSeen = new HashMap<Integer, Double>();
		Set<String> rows = new HashSet<String>();
		for (String line : social.subList(1, social.size())) {
			String[] v = line.split(",");
			assertEquals(10, v.length);
			double tick = Double.parseDouble(v[0]);
			int id = Integer.parseInt(v[1]);
			int age = Integer.parseInt(v[2]);
			// acting persons: working age and even id, one row per person and tick
			assertTrue(age >= 15 && age < 85 && id % 2 == 0);
			assertTrue(rows.add(v[0] + "," + id));
			firstSeen.putIfAbsent(id, tick);
			lastSeen.put(id, tick);
		}
		// the 42 persons of the shapefile have ids 0 to 41; later ids arrived during the run
		assertTrue(firstSeen.entrySet().stream().anyMatch(e -> e.getKey() > 41 && e.getValue() > 1));
		assertTrue(lastSeen.values().stream().anyMatch(t -> t < 36));

		List<String> physical = output("PhysicalDataOutput", start);
		assertEquals("Tick,Id,Volume,Discharge,Quality,TimesVisited,DistanceToTown,AccuratePerception,"
				+ "InaccuratePerception", physical.get(0));
		// the municipal unit (id 0, at the town) and the three rivers west of it, at every tick
		Map<String, List<String[]>> units = rowsByUnit(physical);
		assertEquals(4, units.size());
		assertTrue(units.values().stream().allMatch(unitRows -> unitRows.size() == 36));
		assertTrue(units.get("0").stream().allMatch(v -> v[6].equals("0.0")));
	}

	public void testModifiedWaterUseOnStaticDischarge() throws Exception {
		long start = System.currentTimeMillis();
		Runner.run(BUILDER, "../FERAL/static-discharge.properties");
		List<String> social = output("SocialDataOutput", start);
		// the modified model fills the quality beliefs
		assertTrue(social.size() > 1);
		for (String line : social.subList(1, social.size())) {
			assertTrue(Double.parseDouble(line.split(",")[5]) > 0);
		}
		Map<String, List<String[]>> units = rowsByUnit(output("PhysicalDataOutput", start));
		assertEquals(4, units.size());
		for (List<String[]> rows : units.values()) {
			assertEquals(12, rows.size());
			String[] first = rows.get(0);
			// it counts accurate and inaccurate perceptions, some of each
			assertTrue(Integer.parseInt(first[7]) > 0 && Integer.parseInt(first[8]) > 0);
		}
	}

	public void testRemoteSensingScenario() throws Exception {
		long start = System.currentTimeMillis();
		Runner.run(BUILDER, "../FERAL/remote-sensing.properties");
		Map<String, List<String[]>> units = rowsByUnit(output("PhysicalDataOutput", start));
		assertEquals(4, units.size());
		for (List<String[]> rows : units.values()) {
			// ticks 1 to 3 fall in January to March, ticks 6 to 8 in June to August, when the
			// rivers are widest
			double winter = 0, summer = 0;
			for (int t = 0; t < 3; t++) {
				winter += Double.parseDouble(rows.get(t)[3]);
				summer += Double.parseDouble(rows.get(t + 5)[3]);
			}
			assertTrue(summer > winter);
		}
	}

	public void testGroundWaterScenarioRunsBothProgramsEachTick() throws Exception {
		File log = new File("../FERAL/FERAL_Data/Output/groundwater.log");
		int before = log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
		Schedule schedule = Runner.run(BUILDER, "../FERAL/groundwater.properties");
		assertEquals(Integer.valueOf(6), schedule.getActionCounts().get("GroundWaterModelWrapper$RunExtra"));
		List<String> lines = Files.readAllLines(log.toPath());
		assertEquals(before + 6, lines.size());
		for (int i = before; i < lines.size(); i += 2) {
			assertTrue(lines.get(i).endsWith("particle transport run"));
			assertTrue(lines.get(i + 1).endsWith("groundwater model run"));
		}
	}

	public void testGlobeShowsUnitsColouredByChangeAndTheTownBySize() throws Exception {
		Runner.run(BUILDER, "../FERAL/water-use.properties");
		Context master = RunState.getInstance().getMasterContext();
		HydrologicalSetting hs = (HydrologicalSetting) master.getSubContext("0");
		DisplayGIS3D display = (DisplayGIS3D) RunState.getInstance().getGUIRegistry().getDisplays().get(0);
		List<Renderable> shown = new ArrayList<Renderable>();
		for (Layer layer : display.getWwglCanvas().getModel().getLayers()) {
			((RenderableLayer) layer).getRenderables().forEach(shown::add);
		}
		// each unit on its own layer; the municipal unit, which has no shape, as a circle
		assertEquals(5, hs.size());
		assertEquals(hs.size(), shown.size());
		for (HydrologicalUnit hu : hs) {
			assertTrue(shown.contains(hu.getRenderable()));
			if (hu.isMunicipalSource()) {
				assertTrue(hu.getRenderable() instanceof WWSurfaceCircleFERAL);
			} else if (hu.getName().equals("Fish River")) {
				// by December the river has fallen far below its summer high
				assertEquals(Color.RED, ((Polyline) hu.getRenderable()).getColor());
			}
		}
		// the town grew by more than one townSizeScale step, so its icon grew
		Community town = (Community) master.getSubContext("White Mountain");
		assertTrue(town.getIcon().getSize().getWidth() > 44);
	}

	public void testLeadershipScenario() throws Exception {
		long start = System.currentTimeMillis();
		Schedule schedule = Runner.run(BUILDER, "../FERAL/leadership.properties");
		// the model ends the run at its ticks parameter
		assertEquals(10.0, schedule.getTickCount());
		List<String> social = output("SocialDataOutput", start);
		assertEquals("Tick,Id,X,Y,Comply", social.get(0));
		Map<Integer, double[]> byTick = new HashMap<Integer, double[]>();
		Map<Integer, Integer> rowsPerTick = new HashMap<Integer, Integer>();
		for (String line : social.subList(1, social.size())) {
			String[] v = line.split(",");
			int tick = Integer.parseInt(v[0]);
			double x = Double.parseDouble(v[2]);
			double y = Double.parseDouble(v[3]);
			assertTrue(v[4].equals("1") || v[4].equals("-1"));
			rowsPerTick.merge(tick, 1, Integer::sum);
			double[] sums = byTick.computeIfAbsent(tick, k -> new double[3]);
			sums[0] += x * x;
			sums[1] += y * y;
			sums[2] += x * y;
		}
		// every one of the 16 persons each tick, and once more at the last
		for (int tick = 1; tick < 10; tick++) {
			assertEquals(Integer.valueOf(16), rowsPerTick.get(tick));
			// X and Y are two unit eigenvectors, at right angles
			assertEquals(1.0, byTick.get(tick)[0], 1e-9);
			assertEquals(1.0, byTick.get(tick)[1], 1e-9);
			assertEquals(0.0, byTick.get(tick)[2], 1e-9);
		}
		assertEquals(Integer.valueOf(32), rowsPerTick.get(10));
	}

	public void testMiningScenario() throws Exception {
		Schedule schedule = Runner.run(BUILDER, "../FERAL/mining.properties");
		List<Organization> mines = new ArrayList<Organization>();
		for (Object o : RunState.getInstance().getMasterContext()) {
			if (o instanceof Organization) {
				mines.add((Organization) o);
			}
		}
		// only the mine named as the scenario is built
		assertEquals(1, mines.size());
		assertEquals("Rock Creek", mines.get(0).getId());
		assertEquals(44.0, mines.get(0).getIcon().getSize().getWidth());
		// its water use model runs at tick 1 and then every tick until the stop tick, 5
		assertEquals(Integer.valueOf(1), schedule.getActionCounts().get("Organization.startModels"));
		assertEquals(Integer.valueOf(4), schedule.getActionCounts().get("MiningWaterUse$RunWaterUse"));
	}
}
