package uaa.feral.physical.behaviors;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.parameter.Parameters;
import repast.simphony.random.RandomHelper;

import uaa.feral.physical.HydrologicalSetting;
import uaa.feral.physical.HydrologicalUnit;

/**
 * This class estimates discharge values from the width, slope and meander length of each river.
 * This should be regarded as a "macro"-level, coarse estimate of discharge for a given set of river systems. 
 * 
 * This is part of the hydrological module to FERAL. The hydrological setting whose units are
 * estimated is given with setHydrologicalSetting.
 *
 */
public class RemoteSensingEstimator extends EvolveHydrology  {

	/**
	 * Must be set with setHydrologicalSetting before either runModel, which iterate it directly.
	 */
	private HydrologicalSetting hs;

	/**
	 * Constructor that reads the days per tick from the run parameters
	 */
	public RemoteSensingEstimator() {
		Parameters p = RunEnvironment.getInstance().getParameters();
		this.daysPerTick = Double.parseDouble((String) p.getValue("daysPerTick"));
		this.name = "RemoteSensingEstimator";

	}
	
	/**
	 * Reads no parameters: daysPerTick stays 0 and name stays null.
	 */
	public RemoteSensingEstimator(String text) {
	}
	
	// Map that holds (parametrized) hydrological width of a given river by month
	private Map<HydrologicalUnit, Map<Integer, Double>> hydrologicalWidth = new HashMap<HydrologicalUnit, Map<Integer, Double>>();

	/**
	 * Determines the gravity based off of how far you are from the equator 
	 * @param latitude in degrees
	 */
	public double determineGravity(double latitude) {
		// Example: latitude 0 gives 9.7803267714; latitude 90 gives about 9.8322.
		double rad = Math.toRadians(latitude);
		double g = 9.7803267714 * ((1 + (.00193185138639 * (Math.pow(Math.sin(rad), 2)))) /
				(Math.sqrt(1 - (.00669437999013 * (Math.pow(Math.sin(rad), 2))))) );
		return g;
	}

	/**
	 * Determine the meander fraction (length).
	 * If no meander length is set, it is estimated from the bankfull width and stored.
	 */
	public  double determineLengthFraction(HydrologicalUnit hu) {
		double slope = hu.getSlope();
		double meanderLength = hu.getAverageMeanderLength();
		// The estimate is stored on the unit. Example: bankfull width 10 gives 10.2 * 10^1.12,
		// about 134.5.
		if(meanderLength <= 0) {
			meanderLength = 10.2 * Math.pow(hu.getBankfullWidth(), 1.12);
			hu.setAverageMeanderLength(meanderLength);
		}
		// Example: slope 0.001 and meander length 134.5 give about 4.70. A slope of 0 gives 0.
		double m =  9.67 * Math.pow(slope * meanderLength, .36);

		return m;
	}

	/**
	 * Factor the velocity (in m/s) from gravity, meander length, slope and the meander fraction
	 */
	public double factorVelocity(HydrologicalUnit hu, double g, double m) {
		// Reads the meander length stored by determineLengthFraction, so that must run first.
		// Example: g 9.78, length 134.5, slope 0.001 and m 4.70 give about 0.75 m/s. A slope of 0
		// gives 0/0, which is NaN.
		double numerator = (2.0* g * hu.getAverageMeanderLength() * hu.getSlope());
		return Math.sqrt(numerator/m);

	}


	/**
	 * hydrologicalWidth needs an entry for this unit and this zero-based month, or this throws.
	 * The width is a Poisson draw around the monthly mean, so it is a whole number.
	 */
	public void setupWidthValue(HydrologicalUnit hu, int month) {
		Map<Integer, Double> wValues = hydrologicalWidth.get(hu);
		double width = wValues.get(month);
		
		double currentWidth = RandomHelper.createPoisson(width).nextDouble();
		hu.setWaterWidth(currentWidth);
	}


	/**
	 * Method to determine the velocity from the slope and meander length.
	 */
	public double determineVelocity(HydrologicalUnit hu) {
		double s = hu.getSlope();
		double l = hu.getAverageMeanderLength();
		double v = 1.37 * Math.pow(s, .31) * Math.pow(l, .32);

		return v;
	}

	/**
	 * Remotely sensed method for discharge estimation:
	 * Average Discharge [m^3/s] = 
	 * 0.09*(width^1.21)*((velocity)^1.53)*(slope^-0.3)
	 */
	public double determineDischarge(HydrologicalUnit hu, double velocity) {
		// Example: width 20, velocity 0.75 and slope 0.001 give about 17.3 m^3/s. A slope of 0
		// makes the last factor infinite.
		double q = .09 * Math.pow(hu.getWaterWidth(), 1.21) * Math.pow(velocity, 1.53) * Math.pow(hu.getSlope(), -.3);

		return q;
	}


	@Override
	public void setDischargeInfo(String river, int month, Map<Integer, double[]> sample) {
		
	}
	
	@Override
	public void runModel() {
		Iterator<HydrologicalUnit> hi = this.hs.iterator();
		// The month comes from the tick and daysPerTick. Step order matters: velocity needs the
		// stored meander length, and discharge needs this month's width.
		int month = getCalendarMonth();
		while(hi.hasNext()) {
			HydrologicalUnit hu = hi.next();
			// gets the corresponding width at this month of the year
			setupWidthValue(hu, month);
			// gets the gravity
			double g = determineGravity(hu.getGeometry().getCentroid().getY());
			// gets the curved length
			double m = determineLengthFraction(hu);
			// gets the velocity 
			double v = factorVelocity(hu, g, m);
			// sets the discharge
			double discharge = determineDischarge(hu, v);
			hu.setDischarge(discharge);
		}
	}
	

	/**
	 * Method that sets the discharge of each unit of the current river system for the given month.
	 */
	public void runModel(int month) {
		// Same as runModel() but with the given zero-based month instead of one derived from the
		// tick.
		Iterator<HydrologicalUnit> hi = this.hs.iterator();
		while(hi.hasNext()) {
			HydrologicalUnit hu = hi.next();
			// gets the corresponding width at this month of the year
			setupWidthValue(hu, month);
			// gets the gravity
			double g = determineGravity(hu.getGeometry().getCentroid().getY());
			// gets the curved length
			double m = determineLengthFraction(hu);
			// gets the velocity 
			double v = factorVelocity(hu, g, m);
			// sets the discharge
			double discharge = determineDischarge(hu, v);
			hu.setDischarge(discharge);
		}
	}

	public HydrologicalSetting getHydrologicalSetting() {
		return hs;
	}

	public void setHydrologicalSetting(HydrologicalSetting hs) {
		this.hs = hs;
	}


	public Map<HydrologicalUnit, Map<Integer, Double>> getHydrologicalWidth() {
		return hydrologicalWidth;
	}

	public void setHydrologicalWidth(Map<HydrologicalUnit, Map<Integer, Double>> hydrologicalWidth) {
		this.hydrologicalWidth = hydrologicalWidth;
	}
}
