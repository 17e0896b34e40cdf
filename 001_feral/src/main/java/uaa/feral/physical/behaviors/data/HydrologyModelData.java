/*
 * Holds hydrology model settings, read from and written to XML through XStream under the element
 * name HydroModelData. setupModelData parses a file into a new instance and returns it, so callers
 * must use the returned object. If reading fails, the error is logged and the receiver itself is
 * returned unchanged. main writes a sample file with the particle transport settings filled in.
 */
package uaa.feral.physical.behaviors.data;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.FileNotFoundException;
import java.io.File;
import java.io.IOException;

import simphony.util.messages.MessageCenter;

import uaa.feral.social.data.AppliedSocialModelData;
import uaa.feral.util.loader.ScenarioXMLFileLoader;

public class HydrologyModelData implements PhysicalModelData{
	
	/**
	 * Read by VolumeEstimatorModel as the tick interval at which each river's original monthly
	 * data is restored.
	 */
	private double tickReset;
	private double degradeQuantity;
	private boolean degradeSystem;
	private String nameOfParticleTransportFile;
	private String additionalArgument;
	public static String OutputDirectory = "../FERAL/FERAL_Data/HydroModelData/";
	
	public HydrologyModelData(){}
	
	public HydrologyModelData setupModelData(String file){
		XStream xstream = new XStream(new DomDriver());
		// Setting the class loader lets XStream resolve this class even when the calling thread's
		// context loader cannot.
		xstream.setClassLoader(HydrologyModelData.class.getClassLoader());
		xstream.alias("HydroModelData", HydrologyModelData.class);
		xstream.aliasType("HydroModelData", HydrologyModelData.class);
		
		HydrologyModelData hmd = this;
		try {
			hmd = (HydrologyModelData) xstream.fromXML(new File(file));
		} catch (Exception e) {
			MessageCenter.getMessageCenter(HydrologyModelData.class).error("Problems with reading" 
					+ "input XML file for Hydrology Model Data", e);
			e.printStackTrace();
		}
		return hmd;
	}
	
	public static void main(String[] args) throws FileNotFoundException, IOException {
		XStream xstream = new XStream(new DomDriver());
		xstream.alias("HydroModelData", AppliedSocialModelData.class);

		HydrologyModelData hmd = new HydrologyModelData();
		hmd.nameOfParticleTransportFile = "C:/mt3dms5/utility/mt3dms.bat";
		hmd.additionalArgument = "";
	
		// With relative XPath references, an object that appears more than once is written as a
		// path relative to the referring element.
		xstream.setMode(XStream.XPATH_RELATIVE_REFERENCES);
		xstream.aliasType("HydroModelData", HydrologyModelData.class);
		String xml = xstream.toXML(hmd);

		String fileName = "HydroModelData2.xml";

		// OutputDirectory is a relative path, so the file is written relative to the process's
		// working directory.
		String filename = OutputDirectory + fileName;
		
		ScenarioXMLFileLoader.Output(xml, filename);
	}

	public double getDegradeQuantity(){
		return degradeQuantity;
	}
	
	public void setDegradeQuantity(double degradeQuantity){
		this.degradeQuantity = degradeQuantity;
	}

	public boolean isDegradeSystem() {
		return degradeSystem;
	}

	public void setDegradeSystem(boolean degradeSystem) {
		this.degradeSystem = degradeSystem;
	}

	public double getTickReset() {
		return tickReset;
	}

	public void setTickReset(double tickReset) {
		this.tickReset = tickReset;
	}

	public String getNameOfParticleTransportFile() {
		return nameOfParticleTransportFile;
	}

	public void setNameOfParticleTransportFile(String nameOfParticleTransportFile) {
		this.nameOfParticleTransportFile = nameOfParticleTransportFile;
	}

	public String getAdditionalArgument() {
		return additionalArgument;
	}

	public void setAdditionalArgument(String additionalArgument) {
		this.additionalArgument = additionalArgument;
	}
}
