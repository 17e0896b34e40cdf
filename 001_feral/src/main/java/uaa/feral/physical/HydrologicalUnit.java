/*
 * Holds the geometry, display shape and hydraulic measures of one water body, read and written
 * through plain getters and setters. The only derived value is volume, which
 * calculateDailyVolumeFromDischarge rebuilds from the current discharge, so discharge has to be
 * set before that call.
 */
package uaa.feral.physical;

import com.vividsolutions.jts.geom.Geometry;

import gov.nasa.worldwind.render.Renderable;

import uaa.feral.util.SpatialHydrologyCalculations;

/**
 * Class that represents a given blob of water on the landscape. This is the base class that 
 * can be used for any given type of hydrological representation; for example, a river or lake
 * could be represented by projected as a polyline, whereas a pond may be represented as a surface
 * polygon.
 *
 */
public class HydrologicalUnit {

	/**
	 * Starts at 0.0 and is overwritten each time the daily volume is recomputed from discharge, so
	 * a value given to setVolume does not survive that call.
	 */
	private double volume;
	private double distanceToTown;
	private Geometry geometry;
	private double amplitude;
	private int identification;
	private double averageMeanderLength;
	private double slope;
	private double waterWidth;
	private double bankfullWidth;
	private double discharge;
	private double recharge;
	private double quality;
	private int timesVisited; // used if these hydrological units become targets of agent or agent-agent interactions
	/**
	 * HydrologicalSetting.runHydro uses this flag to decide whether a model quantity is stored as
	 * volume or as discharge.
	 */
	private boolean isMunicipalSource = false;
	/**
	 * The constructor leaves this null until setName is called. HydrologicalSetting matches units
	 * to model water bodies by this value and calls endsWith on it whenever volume or discharge is
	 * positive.
	 */
	private String name;
	/**
	 * May be null at construction; HydrologicalSetting.init then builds a circle at the geometry's
	 * centroid and stores it here.
	 */
	private Renderable renderable;
	

	/**
	 * Fields not assigned here keep their Java defaults of zero, false or null; identification
	 * starts at -1 and quality at 1.0.
	 */
	public HydrologicalUnit(Geometry geometry, Renderable renderable) {
		quality = 1.0;
		this.geometry = geometry;
		this.volume = 0.0;
		this.discharge = 0.0;
		this.amplitude = 0.05;
		this.identification = -1;
		this.renderable = renderable;
		this.timesVisited = 0;
		
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}
	
	public double getDischarge() {
		return discharge;
	}

	public void setDischarge(double discharge) {
		this.discharge = discharge;
	}

	public double getRecharge() {
		return recharge;
	}

	public void setRecharge(double recharge) {
		this.recharge = recharge;
	}

	public double getVolume() {
		return volume;
	}


	public void setVolume(double volume) {
		this.volume = volume;
	}


	public int getIdentification() {
		return identification;
	}


	public void setIdentification(int id) {
		this.identification = id;
	}

	public double getQuality() {
		return quality;
	}

	public void setQuality(double quality) {
		this.quality = quality;
	}

	public double getAmplitude() {
		return this.amplitude;
	}


	public void setAmplitude(double amplitude) {
		this.amplitude = amplitude;
	}

	public Renderable getRenderable() {
		return this.renderable;
	}

	public void setRenderable(Renderable shape) {
		this.renderable = shape;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isMunicipalSource() {
		return isMunicipalSource;
	}

	public void setMunicipalSource(boolean isMunicipalSource) {
		this.isMunicipalSource = isMunicipalSource;
	}

	/**
	 * RemoteSensingEstimator replaces a value of zero or less with an estimate from the bankfull
	 * width, which it writes back here.
	 */
	public double getAverageMeanderLength() {
		return averageMeanderLength;
	}

	public void setAverageMeanderLength(double averageMeanderLength) {
		this.averageMeanderLength = averageMeanderLength;
	}

	public double getSlope() {
		return slope;
	}

	public void setSlope(double slope) {
		this.slope = slope;
	}

	public double getWaterWidth() {
		return waterWidth;
	}

	public void setWaterWidth(double channelWidth) {
		this.waterWidth = channelWidth;
	}
	
	public double getBankfullWidth() {
		return bankfullWidth;
	}

	public void setBankfullWidth(double bankfullWidth) {
		this.bankfullWidth = bankfullWidth;
	}

	/**
	 * Overwrites volume with the calculator's result for the current discharge and returns that
	 * same value.
	 */
	public double calculateDailyVolumeFromDischarge() {
		
		this.setVolume(SpatialHydrologyCalculations.DailyVolumeCalculator(this.getDischarge()));
		return volume;
	}
	
	public double getDistanceToTown() {
		return distanceToTown;
	}
	public void setDistanceToTown(double distanceToTown) {
		this.distanceToTown = distanceToTown;
	}
	public int getTimesVisited() {
		return timesVisited;
	}

	public void setTimesVisited(int timesVisited) {
		this.timesVisited = timesVisited;
	}
}
