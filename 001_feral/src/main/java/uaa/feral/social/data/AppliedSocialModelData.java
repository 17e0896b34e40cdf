/*
 * Holds social-model settings (weighting maps keyed by age, source and status, two consumption
 * rates, three flags and a tolerable distance) and reads them from an XML file with XStream.
 * setupModelData parses the file into a new instance and falls back to the receiver when reading
 * fails, so callers must use its return value. main writes a sample file with a filled status map
 * under the same element alias, so setupModelData can read that output back. The other methods are
 * plain accessors over the fields that both paths fill.
 */
package uaa.feral.social.data;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.FileNotFoundException;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import simphony.util.messages.MessageCenter;

import uaa.feral.social.network.AgentType;
import uaa.feral.util.loader.ScenarioXMLFileLoader;

public class AppliedSocialModelData implements SocialModelData{

private Map<String, Double> ageWeightedDecisions;
private Map<String, Double>sourceWeightedPerceptions;
/**
 * Keys are Object so that enum constants and plain strings can share one map, as main does.
 */
private Map <Object, Double> statusWeightedDecisions;
private double municipalConsumptionRate;
private double nonMunicipalConsumptionRate;

private boolean municipal = false;
private boolean largeSim = false;
private boolean degradeQuality = false;
private double tolerableDistanceToSource;

/**
 * A relative path, so it resolves against the working directory of the running process.
 */
public static String OutputDirectory = "../FERAL/FERAL_Data/SocialData/ModelData/" ;  


@Override
public AppliedSocialModelData setupModelData(String file) {
    
    // DomDriver parses the whole document into a DOM tree before mapping it onto fields.
    XStream xstream = new XStream(new DomDriver());  
    // Class names found in the file are resolved through this class's own loader rather than
    // XStream's default one.
    xstream.setClassLoader(AppliedSocialModelData.class.getClassLoader());
    xstream.alias("AppliedSocialModelData", AppliedSocialModelData.class);
    // The root element name must match the alias used when writing, or parsing fails and the
    // fallback below is returned.
    xstream.aliasType("AppliedSocialModelData", AppliedSocialModelData.class);     
    
    //Default for failure is this data object
    AppliedSocialModelData sdmd=this;
    
    try {
    	// On success this is a newly built object; the receiver's own fields are left unchanged.
    	sdmd = (AppliedSocialModelData)xstream.fromXML(new File(file));
	} catch (Exception e) {
	    // Any failure, including a missing file, bad XML or a root of another type, is logged here
	    // rather than thrown.
	    MessageCenter.getMessageCenter(AppliedSocialModelData.class).error(
		    "Problems with readinginput XML file for Social Distancing Data", e);
	    e.printStackTrace();
	}
    
   
    // Returns either the parsed object or this unchanged instance, so callers cannot tell from the
    // result whether the read failed.
    return sdmd;
}

public static void main (String[] args) throws FileNotFoundException, IOException{

	XStream xstream = new XStream(new DomDriver());  	
    xstream.alias("AppliedSocialModelData", AppliedSocialModelData.class); 
    
    // Only the status map is filled, so the other maps are written as null and the numbers keep
    // their defaults.
    AppliedSocialModelData sdmd = new AppliedSocialModelData();
    Map<Object,Double> statusDecisions = new HashMap<Object, Double>();
    
    statusDecisions.put(AgentType.Beta, -1.0);
    statusDecisions.put(AgentType.Alpha, +1.0);
    statusDecisions.put(AgentType.Gamma, -1.0);

   // Keys come in pairs, one name with an E suffix and one without.
   statusDecisions.put("affectiveDependence1", 2.0);
   statusDecisions.put("affectiveDependence1E", 8.0);
   
   statusDecisions.put("affectiveDependence2", 2.0);
   statusDecisions.put("affectiveDependence2E", 8.0);
   
   statusDecisions.put("affectiveDependence3", 8.0);
   statusDecisions.put("affectiveDependence3E", 2.0);
   
   statusDecisions.put("normativeDependence1", 8.0);
   statusDecisions.put("normativeDependence1E", 2.0);
   
   statusDecisions.put("normativeDependence2", 2.0);
   statusDecisions.put("normativeDependence2E", 8.0);
   
   statusDecisions.put("normativeDependence3", 2.0);
   statusDecisions.put("normativeDependence3E", 8.0);
   
   
    sdmd.setStatusWeightedDecisions(statusDecisions);
    
  //Create a xml file with the new settings above
    xstream.setMode(XStream.XPATH_RELATIVE_REFERENCES);
    // Uses the same alias that setupModelData expects, so the written file can be read back.
    xstream.aliasType("AppliedSocialModelData", AppliedSocialModelData.class);
    String xml = xstream.toXML(sdmd);
    
    //Output this updated input information  
    String fileName = "AppliedSocialModelData2.xml"; 
	// With the default OutputDirectory this gives
	// ../FERAL/FERAL_Data/SocialData/ModelData/AppliedSocialModelData2.xml.
	String filename = OutputDirectory + fileName;

	//Send this information to be saved for future reference
	ScenarioXMLFileLoader.Output(xml, filename);
}


public Map<String, Double> getAgeWeightedDecisions() {
	return ageWeightedDecisions;
}

public void setAgeWeightedDecisions(Map<String, Double> ageWeightedDecisions) {
	this.ageWeightedDecisions = ageWeightedDecisions;
}

public boolean isMunicipal() {
	return municipal;
}

public void setMunicipal(boolean municipal) {
	this.municipal = municipal;
}

public boolean isLargeSim() {
	return largeSim;
}

public void setLargeSim(boolean largeSim) {
	this.largeSim = largeSim;
}

public boolean isDegradeQuality() {
	return degradeQuality;
}

public void setDegradeQuality(boolean degradeQuality) {
	this.degradeQuality = degradeQuality;
}

public double getTolerableDistanceToSource() {
	return tolerableDistanceToSource;
}

public void setTolerableDistanceToSource(double tolerableDistanceToSource) {
	this.tolerableDistanceToSource = tolerableDistanceToSource;
}

public Map<String, Double> getSourceWeightedPerceptions() {
	return sourceWeightedPerceptions;
}

public void setSourceWeightedPerceptions(Map<String, Double> sourceWeightedPerceptions) {
	this.sourceWeightedPerceptions = sourceWeightedPerceptions;
}

public double getMunicipalConsumptionRate() {
	return municipalConsumptionRate;
}

public void setMunicipalConsumptionRate(double municipalConsumptionRate) {
	this.municipalConsumptionRate = municipalConsumptionRate;
}

public double getNonMunicipalConsumptionRate() {
	return nonMunicipalConsumptionRate;
}

public void setNonMunicipalConsumptionRate(double nonMunicipalConsumptionRate) {
	this.nonMunicipalConsumptionRate = nonMunicipalConsumptionRate;
}

public Map<Object, Double> getStatusWeightedDecisions() {
	return statusWeightedDecisions;
}

public void setStatusWeightedDecisions(Map<Object, Double> statusWeightedDecisions) {
	this.statusWeightedDecisions = statusWeightedDecisions;
}



}
