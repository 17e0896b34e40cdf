package uaa.feral.util.loader;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import simphony.util.messages.MessageCenter;

import uaa.feral.util.data.ScenarioData;

/**
 * Handles loading the scenario xml file which provides the right parameters for
 * individual scenario runs. Includes an output method for creating xml files
 * from data structure objects.
 * 
 */
public class ScenarioXMLFileLoader {
	

	private List<ScenarioData> populations = new ArrayList<ScenarioData>();


	/**
	 * Relative directory prefixes with a trailing slash, so a file name can be appended directly,
	 * as in SocialShapeFilesDirectory + "Seward_Pen_Demographics.shp".
	 */
	public static String SocialShapeFilesDirectory = "SocialData/SocialShapeFiles/";
	public static String HydrologyShapeFilesDirectory = "PhysicalData/HydrologyShapeFiles/";
	public static String DemographicDataDirectory = "SocialData/Demographics/";
	public static String MiningDataDirectory= "SocialData/Mining/";
	public static String StreamFlowDataDirectory = "PhysicalData/StreamFlowData/";
	public static String WaterUseModelData = "WaterUseModelData/";
	public static String HydroModelData = "HydroModelData/";

	
	/**
	 * Sets the classloader and loads the xml file into the appropriate
	 * objects.
	 * 
	 * @param file 
	 * 			The name of the scenario xml file to parse.
	 */
	public static ScenarioXMLFileLoader SetupScenarioFileData(String file) {

		XStream xstream = new XStream(new DomDriver());
		// Lets XStream resolve the uaa.feral classes through the loader that loaded this class.
		xstream.setClassLoader(ScenarioXMLFileLoader.class.getClassLoader());

		// NONE first clears every permission, so only the types allowed after it can be read:
		// null, primitives, String, any Collection, and classes under uaa.feral.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypes(new Class[] { String.class });
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypesByWildcard(new String[] { "uaa.feral.**" });

		// The root element "Scenario" maps to this class, and its populations field fills the
		// list. The file being read must use these same aliases.
		xstream.alias("Scenario", ScenarioXMLFileLoader.class);
		xstream.aliasType("ScenarioData", ScenarioData.class);

		ScenarioXMLFileLoader sf = null;

		try {
			// Any failure is logged and null is returned, so callers must check the result for
			// null.
			sf = (ScenarioXMLFileLoader) xstream.fromXML(new File(file));
			
		} catch (Exception e) {
			MessageCenter.getMessageCenter(ScenarioXMLFileLoader.class)
			 .error("Problems with readinginput XML file for Scenario", e);
			e.printStackTrace();
		}
		return sf;
	}

	
	
	/**
	 * Creates an XML file based on objects in data structure.
	 * 
	 * @param xml 
	 * 			XStream converted object
	 * @param filename 
	 * 			Absolute path and name of file.		 
	 */
	public static File Output(String xml, String filename) {

		FileWriter fw = null;
		PrintWriter pw = null;
		System.out.println("writing output");

		File file = null;
		try {
			file = new File(filename);
			fw = new FileWriter(file);
			pw = new PrintWriter(fw);

			// Builds the quoted value "1.0" for the XML declaration.
			char[] seq = new char[] { '\"', '1', '.', '0', '\"' };

			String seqStr = "";
			for (int i = 0; i < seq.length; i++) {

				seqStr += seq[i];
			}

			char[] seqUTF = new char[] { '\"', 'U', 'T', 'F', '-', '8', '\"' };

			String seqUTFStr = "";
			for (int i = 0; i < seqUTF.length; i++) {

				seqUTFStr += seqUTF[i];
			}

			// Writes the declaration <?xml version="1.0" encoding="UTF-8"?> ahead of the
			// serialized body.
			pw.println("<?xml version=" + seqStr + " encoding=" + seqUTFStr
					+ "?>");

			pw.print(xml);

			pw.close();
		

		} catch (IOException e) {
			MessageCenter.getMessageCenter(ScenarioXMLFileLoader.class)
			 .error("Problems with creatingXML output", e);
		}

		// The File is returned even when writing failed, after the error has been logged.
		return file;

	}


	/**
	 * (*ONLY FOR DEBUGGING) method for creating output xml files for input into simulation.
	 * @param args
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void main(String[] args) throws FileNotFoundException,
			IOException {
		// This XStream only writes, so no type permissions are set.
		XStream xstream = new XStream(new DomDriver());
		xstream.alias("Scenario", ScenarioXMLFileLoader.class);

		ScenarioXMLFileLoader sxf = new ScenarioXMLFileLoader();
		
		ScenarioData sd = new ScenarioData();
		sd.setMiningScenario(false);
		sd.setMunicipalSystem(false);
		sd.setName("White Mountain");
		sd.setCommunityFile(SocialShapeFilesDirectory + "Seward_Pen_Demographics.shp");
		sxf.populations.add(sd);
		
		// Write output
		String xml;
		xstream.setMode(XStream.XPATH_RELATIVE_REFERENCES);
		// The aliases must match those in SetupScenarioFileData, or the written file will not load
		// back.
		xstream.aliasType("ScenarioData", ScenarioData.class);

		xml = xstream.toXML(sxf);

		String fileName = "ScenarioData5.xml";
		String outputDirectory = "../FERAL/FERAL_Data/";

		String filename = outputDirectory + fileName;

		Output(xml, filename);
	}


	public List<ScenarioData> getPopulations() {
		return populations;
	}


	public void setPopulations(List<ScenarioData> populations) {
		this.populations = populations;
	}

}
