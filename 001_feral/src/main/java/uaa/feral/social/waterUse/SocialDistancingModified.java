package uaa.feral.social.waterUse;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.environment.RunState;
import repast.simphony.engine.schedule.IAction;
import repast.simphony.engine.schedule.ISchedule;
import repast.simphony.engine.schedule.ScheduleParameters;
import repast.simphony.parameter.Parameters;
import repast.simphony.random.RandomHelper;

import uaa.feral.context.FeralContextBuilder;
import uaa.feral.context.OutputContext;
import uaa.feral.physical.HydrologicalSetting;
import uaa.feral.physical.HydrologicalUnit;
import uaa.feral.social.Community;
import uaa.feral.social.Person;
import uaa.feral.social.data.AppliedSocialModelData;
import uaa.feral.util.SpatialHydrologyCalculations;
import uaa.feral.util.Statistics;

/**
 * Water-use behaviour in which each person picks a source by distance-weighted preferences that
 * shift with visits, and keeps bounded histories of perceived quantity and quality for each
 * source.
 */
public class SocialDistancingModified extends WaterUseBehaviors{
	
	Point homeCoordinate;
	List<HydrologicalUnit>  waterSourceContexts; // List of all water sources
	List<HydrologicalUnit> waterSourcesSorted;
	List<Person> people; // list of agents
	Map<HydrologicalUnit,Double> waterQuantity;
	// One sampled person per age, used when running a large simulation
	Map<Integer, Person> ageCategory;
	
	boolean isMunicipalXCor;
	boolean isMunicipalyCor;
	boolean municipalUse = false;
	boolean start = true;
	
	int historyLength,min_max_Length;
	double qualityThreshold,weightFactor;
	double acceptableDistanceLevel;
	// MAPs
	Map<Person,Boolean> municipalPreference;
	Map<Person,int[]>    sourceVisits;
	Map<Person,double[]> sourceWeights,	sourcePreferences;
	Map<Person,Map<HydrologicalUnit,double[]>> quantityHistory,
											   quantityMinimum,
											   quantityMaximum,
											   qualityHistory,
											   qualityMinimum,
											   qualityMaximum;
	Map<Person,double[]> 	   quantityBelief,
							   qualityBelief,
							   biasedQuantityBelief;
	Map<Person,Double>   	  globalQuantityBelief;
	
	Map<Person,double[]> quantityChangeBelief,
						 qualityChangeBelief,
						 biasedQuantityChangeBelief;
	Map<Person,Double>	globalQuantityChangeBelief;
	Map<Person,HydrologicalUnit> currentWaterSource;
	
	/**
	 * Length of every per-person array; fixed once initializeWater has run.
	 */
	private int waterSize; //The length of water source

	private Community community;
	
	private double mean_min;
	private double meanMax;
	
	private double endTick;
	private OutputContext outputContext;
	private double tickNow;
	private AppliedSocialModelData socialDistancingModelData;
	private double ticksPerYear;
	private double mean_minQ;
	private double meanMaxQ;
	
	private double totalWaterConsumed;
	private class RunWaterUse implements IAction { 
		@Override 
		public void execute() {
			// runs the model every time the schedule invokes this action
			runModel();
		}
	}
	public SocialDistancingModified(Community community) {
		this.community = community;
	}
	//Degrade Quality
	public void degradeWaterQuality(){
		// Quality shrinks by a factor of 0.99995 per call; after 10,000 calls it is about 0.61 of
		// its start value. Only sources within reach of the town are affected.
		Iterator<HydrologicalUnit> ic = waterSourcesSorted.iterator();
		while(ic.hasNext()){
			HydrologicalUnit hu = ic.next();
			hu.setQuality(hu.getQuality()*0.99995); //TODO: Parameter
			
		}
	}
	//end Degrade Quality 
	private void toWaterCycle() {
		// call calc water functions: quantity, quality, etc
		if(degradeQualityMode){
			degradeWaterQuality();
		}
	}
	
	private void updateWorld(){
		toWaterCycle();
	}
	
	/*
	 * initializeWater: Must call the function in the initialValues function, once created, we do not call this any more 
	 * 
	 */
	public void initializeWater(){
			homeCoordinate = community.getLocation() ;
			//We initialise the water source HydrologicalUnit with their distance to home
			PriorityQueue<HydrologicalUnit> unsettled = new PriorityQueue<HydrologicalUnit>(waterSourceContexts.size(),
					new Comparator<HydrologicalUnit>() {
				@Override
				public int compare(HydrologicalUnit o1, HydrologicalUnit o2) 
				{
					//Compare by distance
					double distance = SpatialHydrologyCalculations.LatLongDistance(homeCoordinate.getCoordinate(), o1.getGeometry().getCentroid().getCoordinate());
					double distance2 = SpatialHydrologyCalculations.LatLongDistance(homeCoordinate.getCoordinate(), o2.getGeometry().getCentroid().getCoordinate());
					return (distance<distance2 ? -1 : (distance==distance2 ? 0 : 1));
				}
			});
			int i = 0;
			Iterator<HydrologicalUnit> ic = waterSourceContexts.iterator();
			while(ic.hasNext()){
				HydrologicalUnit hu = ic.next();
				unsettled.add(hu);
			}
			int size = unsettled.size();
			//We put them in the waterSourcesSorted List according to distances and where it is acceptable
			while(i<size){
				HydrologicalUnit hu = unsettled.poll();
					//We compute its distance to home
					double distance = SpatialHydrologyCalculations.LatLongDistance(homeCoordinate.getCoordinate(), hu.getGeometry().getCentroid().getCoordinate());
					double longitudeDifference = homeCoordinate.getCoordinate().x - hu.getGeometry().getCentroid().getX();
					i++;
					hu.setDistanceToTown(distance);
					//We don't consider it anymore if the distance is considered unacceptable
					if(hu!=null && !(distance > acceptableDistanceLevel) && !(longitudeDifference < 0)){
						//We initialize the quantityMap
						if(hu.getVolume()>0){
							waterQuantity.put(hu, hu.getVolume());
						}else{
							waterQuantity.put(hu,hu.getDischarge());
						}
						
						waterSourcesSorted.add(hu);
						// The identification is the index into every per-person array (visits,
						// preferences, beliefs), so it must equal the position in
						// waterSourcesSorted.
						hu.setIdentification(waterSourcesSorted.size()-1);
					}
			}
			waterSize = waterSourcesSorted.size();
	}
	public void initialValues(){
		waterSourcesSorted		= new ArrayList<HydrologicalUnit>();
		municipalPreference		= new HashMap<Person,Boolean>();
		sourceVisits			= new HashMap<Person,int[]>();
		sourceWeights			= new HashMap<Person,double[]>();
		sourcePreferences		= new HashMap<Person,double[]>();
		quantityHistory 		= new HashMap<Person,Map<HydrologicalUnit,double[]>>();
		quantityMinimum 		= new HashMap<Person,Map<HydrologicalUnit,double[]>>();
		quantityMaximum  		= new HashMap<Person,Map<HydrologicalUnit,double[]>>();
		quantityBelief			= new HashMap<Person,double[]>();
		qualityHistory 			= new HashMap<Person,Map<HydrologicalUnit,double[]>>();
		qualityMinimum 			= new HashMap<Person,Map<HydrologicalUnit,double[]>>();
		qualityMaximum  		= new HashMap<Person,Map<HydrologicalUnit,double[]>>();
		qualityBelief			= new HashMap<Person,double[]>();
		biasedQuantityBelief	= new HashMap<Person,double[]>();
		globalQuantityBelief	= new HashMap<Person,Double>();
		
		quantityChangeBelief 			= new HashMap<Person,double[]>();
		qualityChangeBelief 			= new HashMap<Person,double[]>();
		biasedQuantityChangeBelief 		= new HashMap<Person,double[]>();
		globalQuantityChangeBelief		= new HashMap<Person,Double>();
		currentWaterSource 				= new HashMap<Person,HydrologicalUnit>();
		
		waterQuantity					= new HashMap<HydrologicalUnit,Double>();

		historyLength = 8;
		min_max_Length= 5;
		qualityThreshold=0.75;
		weightFactor=0.1;
	}

	public double noisyQuantity(HydrologicalUnit hu){
		
		double noisy = 0;
		//if source is municipal noise = 0
		if(hu.isMunicipalSource()){return hu.getVolume();}

		double wBaseline  = hu.getVolume();
		double wAmplitude = hu.getAmplitude()*wBaseline;
		
		// Normal noise around the volume with standard deviation amplitude × volume / 2.5; a
		// volume of 100 and an amplitude of 0.5 give a standard deviation of 20. Municipal sources
		// return their exact volume.
		noisy = RandomHelper.createNormal(wBaseline, wAmplitude/2.5).nextDouble();
		return noisy;
	}
	
	
	/** 
	 * Update and create new agents to model water use
	 * We must recreate the people coming back to the Community
	 */
	public void updatePeople(){
		// The people who took part last tick are sent home first; in a large simulation this is
		// only the sampled person of each age. The list is then rebuilt from the community's
		// current members.
		if(people==null){
			people = new ArrayList<Person>();
		}
		Iterator<Person> ic = people.iterator();
		while(ic.hasNext()){
			Person p = ic.next();
			if(largeSimulation){
				if(ageCategory.containsValue(p)){
					returnHome(p);
				}
			}else{
				returnHome(p);
			}
		}
		//People are back to the Community
		people.clear();
		people.addAll(community);
	}
	public void returnHome(Person p){
		moveToMunicipalWaterSource(p);
	}
	public void moveToMunicipalWaterSource(Person p){
		Community community = p.getCommunity();
		p.moveTo(community.getLocation());
	}
	
	/** 
	 * RunModel method is called by the scheduled action in step();
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void runModel() {
		tickNow = RunEnvironment.getInstance().getCurrentSchedule().getTickCount();
		if( outputContext == null ){
			outputContext = (OutputContext) RunState.getInstance().getMasterContext().getSubContext("output");
		}
		// On the first call people is still empty, so ageCategory, which is created only in the
		// block below, is not read yet.
		updatePeople();
		
		// Order matters: setupModelData sets acceptableDistanceLevel, determineSize fills
		// waterSourceContexts, and initialValues creates the lists and maps, all before
		// initializeWater uses them.
		if(start){
			// String          representing   the location  of xml
			setupModelData( scenarioData.getSocialModelDataFile());
			ageCategory = new HashMap<Integer, Person>();
			
			waterSourceContexts = new ArrayList<HydrologicalUnit>();
			Iterator<Object> ic = RunState.getInstance().getMasterContext().getSubContexts().iterator();
			while(ic.hasNext())
			{				
				Object c = ic.next();
				if(c instanceof HydrologicalSetting)
				{
					determineSize((HydrologicalSetting) c);
				}
			}
			
			initialValues(); 
			initializeWater();

			Parameters p = RunEnvironment.getInstance().getParameters();
	        double numberYears = Double.parseDouble((String)p.getValue("numberOfYears"));
	        double daysPerTick = Double.parseDouble((String)p.getValue("daysPerTick"));
			// With daysPerTick = 1 and numberOfYears = 10, endTick = 3652.5 and one year is 365.25
			// ticks.
			endTick = (365.25/daysPerTick)*numberYears;
			ticksPerYear = (365.25/daysPerTick);
			start = false ;
		}
				
		updateWorld();
		askAgents();
		
		outputContext.recordWaterUseOutput();
		
		if((tickNow + 1) > endTick) { 
			// Typically, we need to finish the model output with this call.
			outputContext.compileOutput();
			return;
		}
		
		// Schedules the next run one tick ahead; could be replaced by a recurring schedule
		ISchedule schedule = RunEnvironment.getInstance().getCurrentSchedule();
		// Only one run is scheduled at a time; once endTick is passed, no further run is scheduled
		// and the output is compiled instead.
		schedule.schedule(ScheduleParameters.createOneTime(tickNow + 1, 0 ) , new RunWaterUse());
		
	}
	

	public void moveToNaturalWaterSource(Person p){
		HydrologicalUnit hu = currentWaterSource.get(p);
		// Tick counts divisible by 3 send the person to a random vertex of the source, so a tick
		// of 6 takes this branch rather than the halfway one. Even ticks move halfway there, and
		// all other ticks send the person back to town.
		if(RunEnvironment.getInstance().getCurrentSchedule().getTickCount() % 3 == 0){
			// Natural sources must have a MultiLineString geometry.
			Coordinate[] coords = ((MultiLineString) hu.getGeometry()).getCoordinates();
			Coordinate c = coords[RandomHelper.nextIntFromTo(0,coords.length-1)];
			// The vertex is cloned so that moving the person, and the halfway change of x and y
			// below, leave the source geometry untouched.
			Coordinate coord = (Coordinate) c.clone();
			GeometryFactory f = new GeometryFactory();
			p.moveTo(f.createPoint(coord));
		}else if(RunEnvironment.getInstance().getCurrentSchedule().getTickCount() % 2 == 0){
			// move halfway between the current location and a random point of the source
			Coordinate[] coords = ((MultiLineString) hu.getGeometry()).getCoordinates();
			Coordinate c = coords[RandomHelper.nextIntFromTo(0,coords.length-1)];
			Coordinate coord = (Coordinate) c.clone();
			double x = p.getLocation().getX();
			double y = p.getLocation().getY();
			coord.x =  (coord.x + x)/2 ;
			coord.y =  (coord.y + y)/2 ;
			GeometryFactory f = new GeometryFactory();
			p.moveTo(f.createPoint(coord));
		}else{
			p.moveTo(community.getLocation());
		}
	}
	
	/**
	 * A person with no source, or a municipal one, goes to the town location.
	 */
	public void moveToWaterSource(Person p){
		//Person has a HydroUnit, so whether a particular one is municipal or not is the question.
		if(currentWaterSource.get(p)!=null&&!currentWaterSource.get(p).isMunicipalSource()){
			moveToNaturalWaterSource(p);
		}else{
			moveToMunicipalWaterSource(p);
		}
	}
	
	public void askAgents() {
		// updatePeople has already used last tick's ageCategory to send those people home, so
		// clearing it here is safe.
		ageCategory.clear();
		totalWaterConsumed = 0;
		for(int i = 0; i < people.size(); i++) {
			Person p = people.get(i);
			if(!p.isAlive()){community.remove(p);}
			else{
				// Only ages 15 to 84 collect water.
				if(p.getAge()>=15 && p.getAge() <85 ){
					if(largeSimulation){
						// only one person per age takes part
						if(ageCategory.containsKey(p.getAge())){
							if(!ageCategory.containsValue(p)){
								continue;
							}else{
								ageCategory.put(p.getAge(), p);
							}
						}else{
							ageCategory.put(p.getAge(), p);
						}
					}
					checkPerson(p);
					HydrologicalUnit hu = selectWaterSource(p);
					currentWaterSource.put(p,hu);
					moveToWaterSource(p);
					collectWater( p, hu );
					source(p);
					if(!outputContext.contains(p) ) {
						outputContext.add(p);
					}
					if(!outputContext.contains(hu) ) {
						outputContext.add(hu);
					} 
				}
			}
		}
	}
	//Initialize the values
	public int[] createValues(int size, int initValue){
		int[] values = new int [size];
		for(int i = 0; i<size;i++){
			values[i] = initValue;
		}
		return values;
	}
	public double[] createValues(int size, double initValue){
		double[] values = new double [size];
		
		for(int i = 0; i<size;i++){
			values[i] = initValue;
		}
		return values;
	}
	
	/**
	 * Per-person arrays are created on the first sighting only, sized waterSize and indexed by
	 * source identification.
	 */
	public void checkPerson(Person p){
		if (!sourceVisits.containsKey(p)){
			
			sourceVisits.put(p, createValues(waterSize,0)); 
			sourceWeights.put(p, createValues(waterSize,1.0d)); 
			sourcePreferences.put(p, weightWaterByDistance(p, waterSize));
			
			quantityBelief.put(p, createValues(waterSize,0.0d));
			qualityBelief.put(p, createValues(waterSize,0.0d));
			biasedQuantityBelief.put(p, createValues(waterSize,0.0d));
			
			quantityChangeBelief.put(p, createValues(waterSize,0.0d));
			qualityChangeBelief.put(p, createValues(waterSize,0.0d));
			biasedQuantityChangeBelief.put(p, createValues(waterSize,0.0d));
			
			organizeWaterForPeople(p);
		}
	}
	
	// Once, the waterList order created, we organize the knowledge about water for people
	public void organizeWaterForPeople(Person person){
		//The initialization of person of waterList knowledges
		Iterator<HydrologicalUnit> ic = waterSourcesSorted.iterator();
		while(ic.hasNext()){
			HydrologicalUnit unit = ic.next();
			Map<HydrologicalUnit,double[]> qH = new HashMap<HydrologicalUnit,double[]>();
			Map<HydrologicalUnit,double[]> qM = new HashMap<HydrologicalUnit,double[]>();
			Map<HydrologicalUnit,double[]> qMi = new HashMap<HydrologicalUnit,double[]>();
			qH.put(unit,null);
			qM.put(unit,null);
			qMi.put(unit,null);
			quantityHistory.put(person,qH);
			quantityMinimum.put(person,qM);
			quantityMaximum.put(person,qMi);
		}
	}
	
	// Uses the pre-calculated distance to town stored on each hydrological unit
	public double[] weightWaterByDistance(Person person, int size){
		double[] weights = new double[size];
		double w = 0;
		double sum = 0;
		for(int i = 0; i < waterSourcesSorted.size(); i++) {
			HydrologicalUnit hu = waterSourcesSorted.get(i);
			//Power law on the distance
			w = 0;
			// Weight falls with distance as d^-0.63; a distance of 100 gives about 0.055. A
			// distance of zero would give infinity, so it is set to 0 below.
			w = 1/Math.pow(hu.getDistanceToTown(),0.63);
			if (hu.getDistanceToTown() == 0) {
				w = 0;
			}
			weights[i] = w;
			sum +=weights[i];		
		}

		// The closest source lies at the town itself: weight it by the person's age group
		if(weights[0] == 0 ){
			// The age bounds grow by the number of years elapsed (tickNow / ticksPerYear), so the same
			// birth cohorts stay in each age group as the run goes on.
			if (person.getAge() <= (39 + tickNow/ticksPerYear)){
				weights[0] = sum * socialDistancingModelData.getAgeWeightedDecisions().get("young");
			}
			else if (person.getAge() <= (59 + tickNow/ticksPerYear)){
				weights[0] = sum * socialDistancingModelData.getAgeWeightedDecisions().get("middle");
			}
			else {
				weights[0] = sum * socialDistancingModelData.getAgeWeightedDecisions().get("old");
			}
			for(int i = 1; i < weights.length;i++){
				weights[i] = ((1 - (weights[0]/sum)) * weights[i]);
			}
		}
		
		//making sure weights are "normalized"
		for(int i = 0; i < weights.length;i++){
			weights[i] = weights[i]/sum;
		}
		return weights;
	}
	
	public void source(Person p) {
		if(updatePreferences) {
			updateSourcePreferences(p);
		}
	}

	/**
	 * Updates people's preferences for water sources, using a 
	 * visit weighted preference, where people are more likely to
	 * select a source that they have already previously selected
	 * @param p - a person
	 */
	public void updateSourcePreferences(Person p) {
		HydrologicalUnit hu = currentWaterSource.get(p);
		//source visits is updated
		int[] visits =  sourceVisits.get(p);
		// The visit is counted before the preferences are recomputed, so the current choice
		// already counts toward them.
		visits[hu.getIdentification()]++;
		
		visitWeightedPreference(p);
		hu.setTimesVisited(hu.getTimesVisited() + 1);
		p.setSourceVisited(hu.getIdentification());	
	}
	
	public HydrologicalUnit selectWaterSource(Person person) { 
		HydrologicalUnit unit = null;
		 //Select water source

		double s = 0;
		double r = RandomHelper.nextDouble();
		int i = -1;
		double[] sourcePref = sourcePreferences.get(person);
		// Roulette-wheel choice: preferences are summed in order until the running total reaches
		// the random draw. With preferences {0.5, 0.3, 0.2} and r = 0.6, the sum is 0.5 after
		// index 0 and 0.8 after index 1, so index 1 is chosen. If rounding leaves the total below
		// r, the catch picks the last source.
		while (s < r) {
			i++;
			//Catch index out of bounds and go to end of array if out of bounds
			try {
				s += sourcePref[i];
			} catch (ArrayIndexOutOfBoundsException e) {
				i = waterSourcesSorted.size()-1;
				break;
			}
		}
	
		unit = waterSourcesSorted.get(i);
		return unit;
	}
	
	/**
	 * The agent consumes water from the chosen source and records
	 * the perceived quantity of that source
	 * @param person - the agent collecting (& consuming) water
	 * @param hu - the HydrologicalUnit the agent will collect water from
	 */
	public void collectWater(Person person, HydrologicalUnit hu ) {

		consumeWater(person, hu );
		updateQuantityRecord(hu, person, noisyQuantity(hu));
		
	}

	/**
	 * Sets the water consumed by the agent, using the consumption rate
	 * obtained from the model data
	 * @param p - the agent consuming the water
	 * @param hu - water source to be consumed from
	 */
	private void consumeWater(Person p, HydrologicalUnit hu ){
		
		double consumed = 0;
		if( hu.isMunicipalSource() ){
			consumed = socialDistancingModelData.getMunicipalConsumptionRate();
		}else{
			consumed = socialDistancingModelData.getNonMunicipalConsumptionRate();
		}
		// This replaces the person's consumption for the tick rather than adding to it.
		p.setWaterConsumed( consumed );
	} //END consumeWater()

	/**
	 * Update the quantity map to store the perception of quantity and quality levels in the HydrologicalUnit
	 * updates the person's knowledge of water quantity and quality in a respective HydrologicalUnit water source
	 * @param hu - the water source
	 * @param person - agent
	 * @param quantity - the perceived quantity of water in the source
	 */
	public void updateQuantityRecord(HydrologicalUnit hu, Person person, double quantity){ //TODO: is this where control goes for source switching or only waterQuantity update?
		// Order matters: the history, minimum and maximum records must be updated before the
		// belief, and the belief before the change belief, which reads the mean minimum and
		// maximum it leaves in the fields.
		updateQuantityHistory(hu,person,quantity);
		updateQuantityMinimum(hu,person,quantity);
		updateQuantityMaximum(hu,person,quantity);
		updateQuantityBelief(person,hu);
		updateQuantityChangeBelief(person,hu);
		
		adjustViewsOfOtherSources(person, hu);
	}

	/**
	 * Assigns the person a random belief, between 0.4 and 0.6, about the
	 * quantity change of the other sources
	 */
	public void adjustViewsOfOtherSources(Person person, HydrologicalUnit hu){
		
		double qChangeBelief = RandomHelper.nextDoubleFromTo(0.4, 0.6);
		person.setOtherSourceQuantityChangeBelief(qChangeBelief);
	}

	/**
	 * Update the quantity and quality belief of the person agent
	 * Estimates depend on the records of all agents for the water source
	 * @param person - Agent which will be consuming the water
	 * @param hu - The water source where an agent will get their water
	 */
	public void updateQuantityBelief(Person person, HydrologicalUnit hu){
		double sumV = 0;
		double sumMin = 0;
		double sumMax = 0;
		double sumQ = 0;
		double sumQm = 0;
		double sumQi = 0;
		double qMean = 0;

		double[] qBelief = quantityBelief.get(person);
		double[] quBelief = qualityBelief.get(person);
		Iterator<Person> ic = quantityHistory.keySet().iterator();
		int size = 0;
		while(ic.hasNext()){
			//PEOPLE
			Person p = ic.next();
			// removeAgent removes p from quantityHistory, which would break the running iterator,
			// so iteration and the sums restart from the beginning after every removal.
			if(!p.isAlive()){removeAgent(p); ic = quantityHistory.keySet().iterator();
				sumV = sumMin = sumMax = sumQ = sumQm = sumQi = 0; size = 0; continue;}
			Map<HydrologicalUnit,double[]> qHistoryMap = quantityHistory.get(p);
			Map<HydrologicalUnit,double[]> qMinimumMap = quantityMinimum.get(p);
			Map<HydrologicalUnit,double[]> qMaximumMap = quantityMaximum.get(p);
			Map<HydrologicalUnit,double[]> quHistoryMap = qualityHistory.get(p);
			Map<HydrologicalUnit,double[]> quMinimumMap = qualityMinimum.get(p);
			Map<HydrologicalUnit,double[]> quMaximumMap = qualityMaximum.get(p);
			if(qHistoryMap.containsKey(hu)&&qHistoryMap.get(hu)!=null ){
				double[] qH = qHistoryMap.get(hu);
				sumV +=qH[0];
				double[] qMin = qMinimumMap.get(hu);
				double[] qMax = qMaximumMap.get(hu);
				sumMin +=qMin[0];
				sumMax +=qMax[0];
				double[] quH = quHistoryMap.get(hu);
				sumQ +=quH[0];
				double[] quMin = quMinimumMap.get(hu);
				double[] quMax = quMaximumMap.get(hu);
				sumQm +=quMin[0];
				sumQi +=quMax[0];
				
				size ++;
			}
		}
		// size counts every person holding a record for this source; the caller's own record was
		// just written, so it is at least 1. The min and max means take element 0, the smallest
		// stored minimum and the largest stored maximum, and are kept in fields because
		// updateQuantityChangeBelief reads them next.
		double mean = sumV/size;
		qMean = sumQ/size;
		mean_min = sumMin/size;
		mean_minQ = sumQm/size;
		meanMax = sumMax/size;
		meanMaxQ = sumQi/size;
		qBelief[hu.getIdentification()]= mean;
		quBelief[hu.getIdentification()]= qMean;
		double[] bBelief = preferenceWeighted(person, qBelief);
		biasedQuantityBelief.put(person, bBelief);
		
		//Preference weighted sum of the quantity beliefs
		double sumQBelief = 0;
		double[] sourcePref = sourcePreferences.get(person);
		for(int i = 0;i < qBelief.length;i++){
			sumQBelief += qBelief[i]*sourcePref[i];
		}
		person.setQuantityBelief(qBelief[hu.getIdentification()]);
		person.setQualityBelief(quBelief[hu.getIdentification()]);
		globalQuantityBelief.put(person, sumQBelief);
	}
	public void updateQuantityChangeBelief(Person person, HydrologicalUnit hu){
		
		double recent = quantityBelief.get(person)[hu.getIdentification()]; 
		double recentQ = qualityBelief.get(person)[hu.getIdentification()];
		double[] qCB = quantityChangeBelief.get(person);
		double[] quCB = qualityChangeBelief.get(person);
		// Places the current belief within the range of the mean minimum and maximum; with min 10,
		// max 30 and belief 25 this gives 0.75. Equal bounds give 0.5 to avoid a division by zero.
		if(meanMax == mean_min) {
			qCB[hu.getIdentification()] = 0.5;
		} else {
			qCB[hu.getIdentification()] = Math.abs((recent - mean_min) / (meanMax - mean_min));
		}
		
		if(meanMaxQ == mean_minQ) 
			quCB[hu.getIdentification()] = 0.5;
		else
			quCB[hu.getIdentification()] = Math.abs((recentQ - mean_minQ) / (meanMaxQ - mean_minQ));
		
		double[] bBelief = preferenceWeighted(person, qCB);
		biasedQuantityChangeBelief.put(person, bBelief);
		
		double[] sourcePref = sourcePreferences.get(person);
		
		double sumVG = 0;
		for(int i = 0; i <  sourcePref.length; i++) {
			sumVG +=  sourcePref[i]*qCB[i];
		}
		person.setQuantityChangeBelief(qCB[hu.getIdentification()]);
		person.setQualityChangeBelief(quCB[hu.getIdentification()]);
		
		// Whether the person perceives the source accurately depends on the source type
		double probP = 0;
		// The perception is accurate with probability probP, taken from the data for the source
		// type.
		double r = RandomHelper.nextDouble();
		if (hu.isMunicipalSource()){
			probP = socialDistancingModelData.getSourceWeightedPerceptions().get("municipal");
		}else{
			probP= socialDistancingModelData.getSourceWeightedPerceptions().get("non-municipal");
		}
		
		if (probP>=r){
			person.setAccuratePerception(true);
		} else{
			person.setAccuratePerception(false);
		}

		globalQuantityChangeBelief.put(person,sumVG);
	}
	public double[] preferenceWeighted(Person person,double[] belief){
		//Parameter will be the weight of your own preference and the preference of others
		double j = 0;
		double[] sourcePref = sourcePreferences.get(person);
		double[] weightedBelief = new double[sourcePref.length];
		for(int i =0;i<belief.length;i++){
			if(belief[i]!=0){	
				j+=belief[i]*sourcePref[i];
			}
		}
		for(int i =0;i<belief.length;i++){
			if(belief[i]!=0){			
				weightedBelief[i] = sourcePref[i]* belief[i]+(1-sourcePref[i])*j;
			}
		}
		return weightedBelief;
	}
	public void updateQuantityHistory(HydrologicalUnit hu, Person person,  double waterToCollect){
		//Variable
		int length = 0;
		
		Map<HydrologicalUnit,double[]> inputMap   = quantityHistory.get(person);
		Map<HydrologicalUnit,double[]> qualityMap = qualityHistory.get(person);
		if(inputMap==null){
			inputMap = new HashMap<HydrologicalUnit,double[]>();
			quantityHistory.put(person, inputMap);
		} 
		if(qualityMap==null){
			qualityMap = new HashMap<HydrologicalUnit,double[]>();
			qualityHistory.put(person, qualityMap);
		} 
		if(inputMap.get(hu)==null){
			double[] q = {waterToCollect};
			double[] qu = {hu.getQuality()};
			inputMap.put(hu,q);
			qualityMap.put(hu,qu);
			
			return;
		} 
		double[] qHistory = inputMap.get(hu);
		double[] quHistory = qualityMap.get(hu);
		
		if(qHistory.length < historyLength){
			length = qHistory.length+1;
		}else{length = historyLength;}
		double[] tempA = new double[length];
		double[] tempB = new double[length];
		// newest value first, older values shifted back
		for(int i = 0;i<tempA.length;i++){
			if(i==0){
				tempA[i] = waterToCollect;
				tempB[i] = hu.getQuality();
			} else {
				tempA[i] = qHistory[(i-1)];
				tempB[i] = quHistory[(i-1)];
			}
		}
		qHistory  = tempA;
		quHistory = tempB;
		inputMap.put(hu, qHistory);
		qualityMap.put(hu, quHistory);
	}
	public void updateQuantityMinimum(HydrologicalUnit hu, Person person,  double waterToCollect){
		int length = 0;
		Map<HydrologicalUnit,double[]> inputMap = quantityMinimum.get(person);
		Map<HydrologicalUnit,double[]> qualityMap = qualityMinimum.get(person);
		if(inputMap==null){
			inputMap = new HashMap<HydrologicalUnit,double[]>();
			quantityMinimum.put(person, inputMap);
		}
		if(qualityMap==null){
			qualityMap = new HashMap<HydrologicalUnit,double[]>();
			qualityMinimum.put(person, qualityMap);
		}
		if(inputMap.get(hu)==null){
			double[] q = {waterToCollect};
			inputMap.put(hu,q);
			//Quality
			double[] qu = {hu.getQuality()};
			qualityMap.put(hu,qu);
			return;
		}
		double[] quantityM = inputMap.get(hu);
		double[] qualityM  = qualityMap.get(hu);
		
		List<Double> sortList = new ArrayList<Double>();
		List<Double> sortList2 = new ArrayList<Double>();
		for(int i = 0; i < quantityM.length;i++){
			sortList.add(quantityM[i]);
			sortList2.add(qualityM[i]);
		}
		//Adding new value
		sortList.add(waterToCollect);
		sortList2.add(hu.getQuality());
		
		if(quantityM.length < min_max_Length){length = quantityM.length+1;}
		else{length = min_max_Length;}
		double[] mHistory  = new double[length];
		double[] qHistory  = new double[length];
		Collections.sort(sortList);
		Collections.sort(sortList2);
		// keep the smallest values
		for(int i =0; i < length;i++){
			mHistory[i] = sortList.get(i).doubleValue();
			qHistory[i] = sortList2.get(i).doubleValue();
		}
		inputMap.put(hu, mHistory);
		qualityMap.put(hu, qHistory);
	}
	public void updateQuantityMaximum(HydrologicalUnit hu, Person person,  double waterToCollect){
		int length = 0;
		
		Map<HydrologicalUnit,double[]> inputMap = quantityMaximum.get(person);
		Map<HydrologicalUnit,double[]> qualityMap = qualityMaximum.get(person);
		if(inputMap==null){
			inputMap = new HashMap<HydrologicalUnit,double[]>();
			quantityMaximum.put(person, inputMap);
		}
		if(qualityMap==null){
			qualityMap = new HashMap<HydrologicalUnit,double[]>();
			qualityMaximum.put(person, qualityMap);
		}
		if(inputMap.get(hu)==null){
			double[] q = {waterToCollect};
			inputMap.put(hu,q);
			//Quality
			double[] qu = {hu.getQuality()};
			qualityMap.put(hu,qu);
			return;
		}
		
		double[] quantityM = inputMap.get(hu);
		double[] qualityM  = qualityMap.get(hu);
		List<Double> sortedList = new ArrayList<Double>();
		List<Double> sortedList2 = new ArrayList<Double>();
		for(int i = 0; i < quantityM.length;i++){
			sortedList.add(quantityM[i]);
			sortedList2.add(qualityM[i]);
		}
		//Adding new value
		sortedList.add(waterToCollect);
		sortedList2.add(hu.getQuality());
		if(quantityM.length < min_max_Length){length = quantityM.length+1;}
		else{length = min_max_Length;}
		double[] mHistory  = new double[length];
		double[] qHistory  = new double[length];
		Collections.sort(sortedList);
		Collections.sort(sortedList2);
		int i = sortedList.size()-1;
		int j = 0;
		// fill with the largest values until the history array is full
		try{
			// Fills from the largest value downward; the loop has no exit condition and ends only
			// when either the history array is full or the sorted list runs out, and the result is
			// stored in the catch block. With {9,7,5,3,2} stored and a new 8, the kept values are
			// {9,8,7,5,3}.
			while(true){
				mHistory[j] = sortedList.get(i).doubleValue();
				qHistory[j] = sortedList2.get(i).doubleValue();
		
				i--;j++;
			}
		}catch(IndexOutOfBoundsException e){
			inputMap.put(hu, mHistory);
			//Quality
			qualityMap.put(hu, qHistory);
			return;
		}
	}
	
	@Override
	public void setupModelData(String file){
		AppliedSocialModelData sdmd = new AppliedSocialModelData();
		socialDistancingModelData = sdmd.setupModelData( FeralContextBuilder.PathToData + file );
		
		acceptableDistanceLevel = socialDistancingModelData.getTolerableDistanceToSource();
		largeSimulation = socialDistancingModelData.isLargeSim();
		municipalUse = socialDistancingModelData.isMunicipal();
		degradeQualityMode = socialDistancingModelData.isDegradeQuality();
		
	}
	
		// Collects the non-municipal sources and the municipal source of this community
		public void determineSize(HydrologicalSetting hs) {
			Iterator<HydrologicalUnit> hi = hs.getObjects(HydrologicalUnit.class).iterator();
	 		while(hi.hasNext())
	 		{
	 			HydrologicalUnit h = hi.next();
	 			// Of the municipal sources, only the one whose name contains this community's id
	 			// is kept. Because this runs after setupModelData, it sets municipalUse to true
	 			// whatever the data file gave.
	 			if(h.isMunicipalSource()&&h.getName().contains((String) community.getId())){				
	 				waterSourceContexts.add(h);
					municipalUse=true;
	 			}
	 			else if(h.isMunicipalSource()){
	 				continue;
	 			}
	 			if (!h.isMunicipalSource()){
	 				waterSourceContexts.add(h);
	 			}
					
	 		}
		}
	
	/**
	 * Recomputes the person's source preferences from their source visits
	 * @param p - a person
	 */
	public void visitWeightedPreference(Person p) {
		
		int[] sWeights = sourceVisits.get(p);
		double[] sPreferences = sourcePreferences.get(p);
		HydrologicalUnit hu = currentWaterSource.get(p);
		double sumValue = Statistics.computeSum(sWeights);
		double sumPref =  Statistics.computeSum(sPreferences);
		
		for(int i = 0; i < sPreferences.length; i++) {
			// The preferences still sum to 1: new value = (visits + preference) / (total visits +
			// total preference). With preferences {0.5, 0.5} and visits {1, 0}, the result is
			// {0.75, 0.25}.
			sPreferences[i] = (sWeights[i] + sPreferences[i]) / (sumValue + sumPref);
		}
		p.setSourcePreference(sPreferences[hu.getIdentification()]);
	}
	
	/**
	 * Removes water-use agent data from the the model when agent dies
	 * Removes references to deceased agents from memory, making the model more efficient
	 * and these agents will no longer have an impact on the model
	 * 
	 * @param p - the agent instance to be removed
	 */
	public void removeAgent(Person p) {
		// Clears every per-person map so that a dead agent no longer counts in the shared means.
		municipalPreference.remove(p);
		sourceVisits.remove(p);
		sourceWeights.remove(p) ; 
	    sourcePreferences.remove(p);
		quantityHistory.remove(p);
		quantityMinimum.remove(p);
		quantityMaximum.remove(p);
		quantityBelief.remove(p);
		biasedQuantityBelief.remove(p);
		globalQuantityBelief.remove(p); 
		quantityChangeBelief.remove(p);
		qualityHistory.remove(p);
		qualityMinimum.remove(p);
		qualityMaximum.remove(p);
		qualityBelief.remove(p);
		qualityChangeBelief.remove(p);
		biasedQuantityChangeBelief.remove(p);
	    globalQuantityChangeBelief.remove(p);
	    currentWaterSource.remove(p);
	}

}
