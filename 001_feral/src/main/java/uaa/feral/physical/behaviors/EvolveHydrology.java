package uaa.feral.physical.behaviors;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import repast.simphony.engine.environment.RunEnvironment;

import uaa.feral.context.FeralContextBuilder;
import uaa.feral.physical.behaviors.data.HydrologyModelData;
import uaa.feral.util.data.ScenarioData;

/**
 * Abstract class that represents a template for a given hydrology model. It holds the water quantity
 * per water body, the model data and calendar helpers, and creates the concrete models by name.
 *
 */
public abstract class EvolveHydrology implements HydroBehavior {

	/**
	 * Keyed by water body name. getWaterQuantityByBody returns this same map, so callers see later
	 * updates.
	 */
	protected Map<String, Double> dischargeByRivers;

	// River is the given model id, map.
	// data per river replaced each time with the month being requested
	// integer is the tick as a culmination of daily repeats. double is:
	// 	double[] {monthlyDischarge, monthlyWidth};
	//  double[] {volume, width};
	// If it is a municipal model, only volume and length holds meaning. It will be mapped down to
	// a single water shape. 
	protected Map<String, Map<Integer, double[]>> source; 
	/**
	 * Set by subclasses. Left at 0, every tick maps to day 0, which the lenient calendar rolls
	 * back to December.
	 */
	protected double daysPerTick;
	protected String name;
	protected HydrologyModelData hmd;
	protected boolean degradeQuantity;
	/**
	 * 1 means no degradation. A degrading system gets 1 minus its degrade quantity, e.g. 0.02
	 * gives 0.98.
	 */
	protected double degradeAmount = 1;
	protected int count = 0;
	protected ScenarioData scenarioData;

	/**
	 * Creates the empty water quantity map
	 */
	public EvolveHydrology() {
		dischargeByRivers = new HashMap<String, Double>();
	}

	/**
	 * Does nothing by default; subclasses run their model here.
	 */
	@Override
	public void runModel() { }

	@Override
	public String getName() {
		return name ;
	}

	/**
	 * Month is zero-based (0 = January). Example: 1 day per tick at tick 400 gives 400 % 365.25 =
	 * 34.75, truncated to day 34, month 1. Day 0 rolls back to December of the previous year.
	 */
	protected int getCalendarMonth() {
		Calendar cal = new GregorianCalendar();
		double tick = RunEnvironment.getInstance().getCurrentSchedule().getTickCount();
		double day = daysPerTick * tick;

		if(day > 365.25) {
			day = (day % 365.25);
		}
		cal.set(Calendar.DAY_OF_YEAR, (int) day);
		int month = cal.get(Calendar.MONTH);

		return month;
	}

	/**
	 * True when the day seven days ahead falls in another month, i.e. during the last week of a
	 * month.
	 */
	protected boolean withinOneWeek() {
		Calendar cal = new GregorianCalendar();
		double tick = RunEnvironment.getInstance().getCurrentSchedule().getTickCount();
		double day = daysPerTick * tick;
		if(day > 365.25) {
			day = (day % 365.25);
		}
		cal.set(Calendar.DAY_OF_YEAR, (int) day);
		
		int month = cal.get(Calendar.MONTH);

		cal.clear();
		cal.set(Calendar.DAY_OF_YEAR, (int) day + 7);
		if(cal.get(Calendar.MONTH)!= month) {
			return true;
		}

		return false;
	}
	
	/**
	 * Reads in the data file associated with the hydrological model of the scenario and
	 * sets the degrade amount if the system degrades.
	 */
	public void setupModelData() {
		HydrologyModelData hmd = new HydrologyModelData();
		// The file path is the data directory followed by the scenario's hydro data file name.
		this.hmd = hmd.setupModelData(FeralContextBuilder.PathToData + this.scenarioData.getHydroModelDataFile());
		if(this.hmd.isDegradeSystem()) {
			this.degradeAmount = 1 - this.hmd.getDegradeQuantity();
		}
	}

	public Map<String, Double> getWaterQuantityByBody() {
		return this.dischargeByRivers;
	}

	@Override
	public void setData(Map<String, Map<Integer, double[]>> data) {
		this.source = data;
	}

	@Override
	public Map<String, Map<Integer, double[]>> getWaterBodyData() {
		return this.source;
	}
	
	@Override 
	public void setTickReset(double tickReset) {
		// Needs setupModelData to have run; hmd is null before that.
		this.hmd.setTickReset(tickReset);
	}
	
	/**
	 * Names must match exactly. An unrecognized name leaves hb null and a null name fails on
	 * equals, so both throw NullPointerException.
	 */
	public static HydroBehavior CreateHydroModel(ScenarioData sd, String modelType) {
		HydroBehavior hb = null;
		// Different models
		if(modelType.equals("VolumeEstimatorModel")) {
			hb = new VolumeEstimatorModel();
		} else if (modelType.equals("StaticDischargeModel")) {
			hb = new StaticDischargeModel();
		} else if (modelType.equals("RemoteSensingEstimator")) {
			hb = new RemoteSensingEstimator();
		} else if (modelType.equals("GroundWaterModelWrapper")) {
			hb = new GroundWaterModelWrapper();
		}
		
		hb.setScenarioData(sd);
		return hb;
	}

	public boolean isDegradeQuantity() {
		return degradeQuantity;
	}

	public void setDegradeQuantity(boolean degradeQuantity) {
		this.degradeQuantity = degradeQuantity;
	}

	public ScenarioData getScenarioData() {
		return scenarioData;
	}

	public void setScenarioData(ScenarioData scenarioData) {
		this.scenarioData = scenarioData;
	}

	public double getDegradeAmount() {
		return degradeAmount;
	}

	public void setDegradeAmount(double degradeAmount) {
		this.degradeAmount = degradeAmount;
	}
}
