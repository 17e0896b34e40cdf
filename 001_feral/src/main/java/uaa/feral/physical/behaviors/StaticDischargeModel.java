package uaa.feral.physical.behaviors;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.parameter.Parameters;

/**
 * This model is a static discharge model that applies the stored monthly
 * discharge values, one a year, indexed by the year of the run.
 */
public class StaticDischargeModel extends EvolveHydrology{

	public StaticDischargeModel(){
		super();
		source = new HashMap<String, Map<Integer, double[]>>();
		Parameters p = RunEnvironment.getInstance().getParameters();
		daysPerTick = Double.parseDouble((String) p.getValue("daysPerTick"));
		name = "StaticDischargeModel";
	}
	
	public void setDischargeInfo(String riverN, int month, Map<Integer, double[]> sample){
		source.put(riverN, sample);
	}
		
	public void runModel(){
		Iterator<String> ic = source.keySet().iterator();
		while(ic.hasNext()){
			String riverN = ic.next();
			Map<Integer, double[]> sample = source.get(riverN);
			
			// Get the current date to determine which set of data to pull.
			int month = getCalendarMonth();
			double[] discharge = sample.get(month);
			// The month's array holds a value a year, and the run's year indexes it, starting again
			// from the first year once the record runs out. A month with no entry makes discharge
			// null.
			int year = (int) (daysPerTick * RunEnvironment.getInstance().getCurrentSchedule().getTickCount() / 365.25);
			double currentDischarge = discharge[year % discharge.length];
			dischargeByRivers.put(riverN, currentDischarge);
		}
	}
}
