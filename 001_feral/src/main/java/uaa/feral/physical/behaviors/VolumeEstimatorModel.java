/*
 * Estimates each river's discharge on every tick by sampling around the current month's stored
 * values. On the first run it loads model data and snapshots each river's month arrays. For each
 * river, runModel draws 5000 Metropolis samples from a normal whose mean is scaled by the degrade
 * amount. It then stores either those samples or, on tick-reset ticks, the snapshot arrays. The
 * rate reported is the median of the samples, or, when withinOneWeek() holds, the mean of this
 * month's and next month's data.
 */
package uaa.feral.physical.behaviors;

import cern.jet.random.Normal;
import cern.jet.random.Uniform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.parameter.Parameters;
import repast.simphony.random.RandomHelper;

import uaa.feral.physical.HydrologicalUnit;
import uaa.feral.util.Statistics;

public class VolumeEstimatorModel extends EvolveHydrology{

	List<HydrologicalUnit> units;
	/**
	 * Normal target density used by metrop. estimateDischargeValue rebuilds it just before each
	 * sampling run, so metrop must be called after it.
	 */
	Normal distribution;
	Uniform uniform;
	private int currentMonth;
	private HashMap<String, Map<Integer, double[]>> historical;
	
	/**
	 * Sets only the uniform source and leaves source, units and daysPerTick unset, which is enough
	 * for calling estimateDischargeValue directly.
	 */
	public VolumeEstimatorModel(String test){
		uniform = RandomHelper.createUniform();
	}
		
	public VolumeEstimatorModel(){
		super();
		source = new HashMap<String, Map<Integer, double[]>>();
		units = new ArrayList<HydrologicalUnit>();
		Parameters p = RunEnvironment.getInstance().getParameters();
		uniform = RandomHelper.createUniform();
		daysPerTick = Double.parseDouble((String) p.getValue("daysPerTick"));
		name = "VolumeEstimatorModel";
	}

	public void setDischargeInfo(String riverN, int month, Map<Integer, double[]> sample){
		source.put(riverN, sample);
	}
	
	/**
	 * Performs initial indexing of the initial data to pull for a tick.
	 */
	public double[] divideMonthlyInfo(Map<Integer, double[]> sample){
		double[] currentMonthData = sample.get(currentMonth);
		return currentMonthData;
	}
		
	/**
	 * The mean is scaled by the degrade amount; the deviation is the month's own, taken around its
	 * unscaled mean. Returns 5000 samples drawn from a normal with that mean and deviation.
	 */
	public double[] estimateDischargeValue(double[] currentMonthData){
		double monthMean = Statistics.computeMean(currentMonthData);
		double mean = monthMean * getDegradeAmount();
		double deviation = Statistics.computeStandardDeviation(currentMonthData, monthMean);
		distribution = RandomHelper.createNormal(mean, deviation);
		
		double[] points = new double[5000];
		points = metrop(points.length, deviation, points, mean);
		
		return points;
	}
	
	/**
	 * Random-walk Metropolis chain of n values starting at 0. Each step proposes x plus a uniform
	 * offset in [-alpha, alpha] and moves there with probability pdf(candidate)/pdf(x), capped at
	 * 1; otherwise it repeats x. vec is filled in place and returned.
	 */
	public double[] metrop(int n, double alpha, double[] vec, double mean){		
		double aprob, u, can;
		double x = 0;
		vec[0] = x; 
			
		for(int i = 1; i < n; i++){
			can = x + uniform.nextDoubleFromTo(-alpha, alpha);
			aprob = Math.min(1, distribution.pdf(can) / distribution.pdf(x));
			u = uniform.nextDouble();
			if(aprob <= 1){
				if(u < aprob){
					x = can;
				} 
				vec[i] = x;
			} else {
				vec[i] = mean + can;
			}
		}
		return vec;
	}
	
	/**
	 * Stores a copy of the source collection so each river's monthly data
	 * can be restored when the tick reset is reached.
	 */
	@SuppressWarnings("unchecked")
	private void createHistorical() {
		historical = new HashMap<String, Map<Integer, double[]>>();
		Iterator<String> si = source.keySet().iterator();
		while(si.hasNext()){
			String s = si.next();
			Map<Integer, double[]> sample = source.get(s);
			
			Map<Integer, double[]> newSample = new HashMap<Integer, double[]>();
			Iterator<Integer> ii = sample.keySet().iterator();
			while(ii.hasNext()){
				int i = ii.next();
				// The month arrays are shared, not copied. The snapshot still holds the originals
				// because runModel swaps in new arrays rather than writing into the existing ones.
				newSample.put(i, sample.get(i));
			}
			historical.put(s, newSample);
		}
	}

	@SuppressWarnings("unchecked")
	public void runModel(){
		if(this.count == 0){
			this.setupModelData();
			createHistorical();
		}
		
		//Update and store the current month
		currentMonth = this.getCalendarMonth();
		
		//Set up our distribution and estimator if needed.
		if(distribution == null || uniform == null){
			distribution = RandomHelper.getNormal();
			uniform = RandomHelper.createUniform();
		}
		
		//Go through each river.
		Iterator<String> ic = source.keySet().iterator();
		while(ic.hasNext()){
			String riverN = ic.next();
			Map<Integer, double[]> sample = source.get(riverN);
			double[] currentMonthData = divideMonthlyInfo(sample);
			double[] currentDischarge = estimateDischargeValue(currentMonthData);
			// The modulus is taken in double arithmetic, and count 0 always matches. For example,
			// tickReset 12 restores the snapshot on ticks 0, 12 and 24. Between resets the month's
			// entry becomes the 5000 samples, so the next estimate for that month starts from
			// them.
			if(count % hmd.getTickReset() == 0){
				Map<Integer, double[]> origSample = historical.get(riverN);
				for(int i=0; i<12; i++){
					sample.put(i, origSample.get(i));
				}
				source.put(riverN, sample);
			} else {
				sample.put(currentMonth, currentDischarge);
			}
			double currentDischargeRate = 0.0;
			
			if(withinOneWeek()){
				currentDischargeRate = refactorResults(sample, currentMonthData);
			} else {
				currentDischargeRate = Statistics.computeMedian(currentDischarge, 0, currentDischarge.length - 1);
			}
			dischargeByRivers.put(riverN, currentDischargeRate);
		}
		count ++;
	}
	
	public double refactorResults(Map<Integer, double[]> sample, double[] currentMonthData){
		//Should get the next month's data to help with statistics.
		
			double[] newData;
			// Months run 0 to 11: month 11 wraps to 0 (11 - 11), and any other month adds 1.
			int nextMonth = -11;
			if(currentMonth != 11){
				nextMonth = 1;
			}
			
			double[] nextMonthData = sample.get(currentMonth + nextMonth);
			// If this month has over 100 more values than next month, for example 5000 samples
			// against 7 records, next month is expanded to 5000 estimated samples before the two
			// are combined.
			if(currentMonthData.length - nextMonthData.length> 100){
				nextMonthData = this.estimateDischargeValue(nextMonthData);
			}			
			newData = Statistics.combineData(currentMonthData, nextMonthData);
			return Statistics.computeMean(newData, 0, newData.length - 1);
	}
	
}
