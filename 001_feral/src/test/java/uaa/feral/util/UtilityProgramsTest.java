/*
 * Runs the command-line utilities against files under the shared data folder. The two filter tests
 * write a CSV into a fresh temporary directory and check which rows survive. The settings test
 * deletes four sample XML files, regenerates them by running each writer's main, and reads them
 * back with the matching loader. The last test captures standard output from three mains and
 * checks the count and values of the printed lines.
 */
package uaa.feral.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import uaa.feral.physical.behaviors.RemoteSensingEstimatorTest;
import uaa.feral.physical.behaviors.VolumeEstimatorModelTest;
import uaa.feral.physical.behaviors.data.HydrologyModelData;
import uaa.feral.social.data.AppliedSocialModelData;
import uaa.feral.social.network.AgentType;
import uaa.feral.util.data.FilterData;
import uaa.feral.util.data.ScenarioData;
import uaa.feral.util.loader.CSVLoader;
import uaa.feral.util.loader.ScenarioXMLFileLoader;

/**
 * The utility programs: the output filter, the sample settings writers and the small mains, run
 * from the module's directory as the README runs them.
 */
public class UtilityProgramsTest extends TestCase {

	/**
	 * A relative path, resolved against the working directory.
	 */
	private static final String DATA = "../FERAL/FERAL_Data/";

	private File write(String name, String text) throws Exception {
		// Each call gets its own temporary directory, so files of the same name never collide.
		File dir = Files.createTempDirectory("feral").toFile();
		File file = new File(dir, name);
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	public void testShippedFilterKeepsExactlyTheRowsInsideItsBounds() throws Exception {
		String title = "Tick,Id,Age,QuantityBelief,QuantityChangeBelief,QualityBelief,QualityChangegBelief,"
				+ "OtherSourceQuantityBelief,OtherSourceQuantityChangeBelief,SourceVisited";
		String[] rows = { "1.0,0,20,5.0,0.5,0,0,0,0,1", "1.0,2,21,5.0,0.5,0,0,0,0,1", "1.0,4,59,0.0,0.5,0,0,0,0,1",
				"1.0,6,60,5.0,0.5,0,0,0,0,1", "2.0,0,40,7.5,0.5,0,0,0,0,2" };
		File output = write("SocialDataOutput1.csv", title + "\n" + String.join("\n", rows) + "\n");
		// the shipped filter, pointed at this output file
		String filter = new String(Files.readAllBytes(new File(DATA + "FilterSocialOutput.xml").toPath()))
				.replace("../FERAL/FERAL_Data/Output/SocialDataOutput1.csv", output.getPath());
		// The second argument is the rewritten filter; main rewrites the output file in place,
		// which the next assert reads back.
		FilterDataOutput.main(new String[] { "ignored.xml", write("FilterSocialOutput.xml", filter).getPath() });
		// ages strictly between 20 and 60, quantity beliefs above 0
		assertEquals(Arrays.asList(title, rows[1], rows[4]), Files.readAllLines(output.toPath()));
	}

	public void testFilterBoundsAreExclusiveAndRemoveStripsHeaderQuotes() throws Exception {
		File csv = write("out.csv", "\"Tick\",\"Age\"\n1,13\n1,14\n2,65\n2,64\n");
		// Ages 13 and 65 sit on the bounds and are dropped, while 14 and 64 are kept. The final 1
		// strips the header quotes so that the column Age is found, and the result holds data rows
		// only.
		assertEquals(Arrays.asList("1,14", "2,64"), FilterDataOutput.filterFile(csv.getPath(), "Age", 13, 65, 1));
		// unstripped, no quoted header is the column Age
		assertTrue(FilterDataOutput.filterFile(csv.getPath(), "Age", 13, 65, 0).isEmpty());
		// an empty cell keeps the later values in their columns
		csv = write("gap.csv", "Tick,Id,Age\n1,,14\n1,,70\n");
		// The second row's age of 70 is above 65, so only the first row is kept.
		assertEquals(Arrays.asList("1,,14"), FilterDataOutput.filterFile(csv.getPath(), "Age", 13, 65, 0));
	}

	public void testCSVLoaderKeysRowsByHeaderAndSkipsBlankLines() throws Exception {
		File csv = write("flow.csv", "Water Body,month_nu,mean_va\nFish River,1,7.5\n\nPargon Creek,,3\n");
		// The path carries a trailing tab, and the loader still has to find the file. The blank
		// line is skipped, leaving two rows from three data lines.
		List<Map> rows = CSVLoader.loadCSVStatic(csv.getPath() + "\t");
		assertEquals(2, rows.size());
		assertEquals("Fish River", rows.get(0).get("Water Body"));
		// an empty field keeps the later values under their own keys
		assertEquals("", rows.get(1).get("month_nu"));
		assertEquals("3", rows.get(1).get("mean_va"));
	}

	public void testSettingsWritersWriteWhatTheLoadersReadBack() throws Exception {
		String filter = DATA + "Output/FilterOutputData.xml";
		String scenario = DATA + "ScenarioData5.xml";
		String hydro = DATA + "HydroModelData/HydroModelData2.xml";
		String social = DATA + "SocialData/ModelData/AppliedSocialModelData2.xml";
		for (String f : new String[] { filter, scenario, hydro, social }) {
			// Deleted first, so the reads below see only what these mains write now.
			new File(f).delete();
		}
		FilterData.main(new String[0]);
		ScenarioXMLFileLoader.main(new String[0]);
		HydrologyModelData.main(new String[0]);
		AppliedSocialModelData.main(new String[0]);

		FilterData fd = FilterData.SetupFilterData(filter);
		assertEquals(Arrays.asList("Age", "QuantityBelief"), fd.getVariableNames());
		assertEquals(13.0, fd.getLessThan().get("Age"));
		assertEquals(65.0, fd.getGreaterThan().get("Age"));
		// The remove flag reads back as the Integer 1, not as a double.
		assertEquals(Integer.valueOf(1), fd.getRemove().get("Age"));

		ScenarioData sd = ScenarioXMLFileLoader.SetupScenarioFileData(scenario).getPopulations().get(0);
		assertEquals("White Mountain", sd.getName());
		assertEquals("SocialData/SocialShapeFiles/Seward_Pen_Demographics.shp", sd.getCommunityFile());

		HydrologyModelData hmd = new HydrologyModelData().setupModelData(hydro);
		assertEquals("C:/mt3dms5/utility/mt3dms.bat", hmd.getNameOfParticleTransportFile());

		// Keys of this map mix AgentType values and plain strings.
		Map<Object, Double> status = new AppliedSocialModelData().setupModelData(social).getStatusWeightedDecisions();
		assertEquals(1.0, status.get(AgentType.Alpha));
		assertEquals(8.0, status.get("normativeDependence1"));
		assertEquals(2.0, status.get("normativeDependence1E"));
	}

	public void testSmallMainsPrintTheirFigures() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output goes to a buffer with autoflush; the finally block restores the console even if a
		// main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			DataProduce.main(new String[0]);
			RemoteSensingEstimatorTest.main(new String[0]);
			VolumeEstimatorModelTest.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		List<String> lines = Arrays.asList(printed.toString().split("\n"));
		// 13 lines come from DataProduce and 50 from each of the other two mains.
		assertEquals(13 + 50 + 50, lines.size());
		double x = 0.890739726;
		// x / sqrt(1 + x * x) is 0.8907 / 1.3392, about 0.6651, so the first line is about 178.26.
		assertEquals(268 * x / Math.sqrt(1 + x * x), Double.parseDouble(lines.get(0)), 1e-9);
		for (String line : lines.subList(13, 63)) {
			assertTrue(Double.parseDouble(line.substring("Hydrological Discharge: ".length())) > 0);
		}
		for (String line : lines.subList(63, 113)) {
			assertTrue(Double.parseDouble(line) > 0);
		}
	}
}
