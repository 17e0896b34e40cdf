/*
 * Holds the settings for one filtering run, read from XML with XStream: the CSV file, its title
 * line, the ordered variables to filter and, per variable, two bounds and a header strip count.
 * SetupFilterData deserialises a file into an instance; main builds a sample instance and passes
 * its XML to ScenarioXMLFileLoader.Output.
 */
package uaa.feral.util.data;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import simphony.util.messages.MessageCenter;

import uaa.feral.util.loader.ScenarioXMLFileLoader;

public class FilterData {
	/**
	 * Filtered in list order; every name needs an entry in lessThan, greaterThan and remove.
	 */
	private List<String> variableNames;
	/**
	 * Written as the first line of each rewritten file.
	 */
	private String variableTitles;
	private String fileName;
	/**
	 * Used by filterFile as the exclusive lower bound for each variable.
	 */
	private Map<String, Double> lessThan;
	/**
	 * Used by filterFile as the exclusive upper bound for each variable.
	 */
	private Map<String, Double> greaterThan;
	/**
	 * Number of characters stripped from each end of a header cell before matching, per variable.
	 */
	private Map<String, Integer> remove;
	
	public List<String> getVariableNames() {
		return variableNames;
	}
	public void setVariableNames(List<String> variableNames){
		this.variableNames = variableNames;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName){
		this.fileName = fileName;
	}
	public String getVariableTitles() {
		return variableTitles;
	}
	public void setVariableTitles(String variableTitles){
		this.variableTitles = variableTitles;
	}
	
	public static FilterData SetupFilterData(String file) {
		XStream xstream = new XStream(new DomDriver());
		// Resolves FilterData through this class's own loader.
		xstream.setClassLoader(FilterData.class.getClassLoader());
		// Maps the root element FilterData to this class, so the XML need not carry the full class
		// name.
		xstream.alias("FilterData", FilterData.class);
		xstream.aliasType("FilterData", FilterData.class);
		
		FilterData fd = null;
		
		try {
			fd = (FilterData) xstream.fromXML(new File(file));

		} catch (Exception e) {
			MessageCenter.getMessageCenter(FilterData.class).error(
					"Problems with readinginput XML file for filter data", e);
			e.printStackTrace();

		}
		return fd;
	}
	public static void main (String[] args) {
		FilterData fd = new FilterData();
		XStream xstream = new XStream(new DomDriver());
		xstream.alias("FilterData", FilterData.class);
		// Repeated object references in the written XML are expressed as relative XPath paths.
		xstream.setMode(XStream.XPATH_RELATIVE_REFERENCES);
		
		String fileName = "../FERAL/FERAL_Data/Output/PersonDataOutput.csv";
		String removeVariables =  "Age";
		String removeVariables2 = "QuantityBelief";
		String variableTitles = "Tick,Id,Age,QuantityBelief,QuantityChangeBelief";
		
		Map<String, Double> lessThan = new HashMap<String, Double>();
		Map<String, Double> greaterThan = new HashMap<String, Double>();
		Map<String, Integer> remove = new HashMap<String, Integer>();
		
		// Age rows are kept only for values strictly between 13 and 65, after one character is
		// stripped from each end of its header; QuantityBelief keeps values above 0 with no
		// stripping.
		lessThan.put(removeVariables, 13.0);
		greaterThan.put(removeVariables, 65.0);
		remove.put(removeVariables, 1);
		
		lessThan.put(removeVariables2, 0.0);
		greaterThan.put(removeVariables2, Double.MAX_VALUE);
		remove.put(removeVariables2, 0);
		
		
		List<String> variableNames = new ArrayList<String> ();
		variableNames.add(removeVariables);
		variableNames.add(removeVariables2);
		fd.setVariableNames(variableNames);
		fd.setFileName(fileName);
		fd.setVariableTitles(variableTitles);
		fd.setLessThan(lessThan);
		fd.setGreaterThan(greaterThan);
		fd.setRemove(remove);

		String xml = xstream.toXML(fd);
		
		String file = "FilterOutputData.xml";
		String outputDirectory = "../FERAL/FERAL_Data/Output/";
		
		String filename = outputDirectory+file;
		ScenarioXMLFileLoader.Output(xml, filename);
		}

	/**
	 * @return the lessThan
	 */
	public Map<String, Double> getLessThan() {
		return lessThan;
	}
	/**
	 * @param lessThan the lessThan to set
	 */
	public void setLessThan(Map<String, Double> lessThan) {
		this.lessThan = lessThan;
	}
	/**
	 * @return the greaterThan
	 */
	public Map<String, Double> getGreaterThan() {
		return greaterThan;
	}
	/**
	 * @param greaterThan the greaterThan to set
	 */
	public void setGreaterThan(Map<String, Double> greaterThan) {
		this.greaterThan = greaterThan;
	}
	/**
	 * @return the remove
	 */
	public Map<String, Integer> getRemove() {
		return remove;
	}
	/**
	 * @param remove the remove to set
	 */
	public void setRemove(Map<String, Integer> remove) {
		this.remove = remove;
	}
}
