package uaa.feral.context;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.TestCase;

import repast.simphony.engine.schedule.Schedule;
import repast.simphony.runtime.Runner;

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
		Map<String, Integer> unitRows = new HashMap<String, Integer>();
		for (String line : physical.subList(1, physical.size())) {
			String[] v = line.split(",");
			unitRows.merge(v[1] + " at " + v[6], 1, Integer::sum);
		}
		assertEquals(4, unitRows.size());
		assertEquals(Integer.valueOf(36), unitRows.get("0 at 0.0"));
		assertTrue(unitRows.values().stream().allMatch(n -> n == 36));
	}
}
