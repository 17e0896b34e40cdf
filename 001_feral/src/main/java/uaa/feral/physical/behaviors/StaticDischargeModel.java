package uaa.feral.physical.behaviors;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.parameter.Parameters;

/**
 * This model is a static discharge model that applies the stored monthly
 * discharge values, indexed by the current tick.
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
			// The tick count, cast to int, indexes the month's array, so each array needs more
			// entries than the highest tick reached. A month with no entry makes discharge null.
			double currentDischarge = discharge[(int)RunEnvironment.getInstance().getCurrentSchedule().getTickCount()];
			dischargeByRivers.put(riverN, currentDischarge);
		}
	}
}
