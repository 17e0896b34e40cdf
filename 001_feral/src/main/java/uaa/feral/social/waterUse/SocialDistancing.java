/*
 * Simulates how members of one community pick water sources, walk to them and form beliefs about
 * their quantity, one Repast tick at a time. The first runModel call loads the model data, gathers
 * and distance-sorts the hydrological units, and reads the run length; every call then updates
 * water quality, asks eligible people to act, records output and schedules the next call. Each
 * person's arrays are indexed by a unit's identification, which equals its position in
 * waterSourcesSorted. The quantity beliefs pool the latest observations of every tracked person.
 * mean_min and meanMax carry results from the belief update to the change-belief update.
 */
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
 * Water-use behavior for a single community; all per-person state lives in maps keyed by Person,
 * so one instance serves every member of that community.
 */
public class SocialDistancing extends WaterUseBehaviors {

	Point homeCoordinate;
	List<HydrologicalUnit> waterSourceContexts;
	/**
	 * Units within reach, ordered nearest first; index i here is the unit whose identification is
	 * i.
	 */
	List<HydrologicalUnit> waterSourcesSorted;
	List<Person> people;
	/**
	 * Latest discharge or volume per unit, written by initializeWater and degradeWaterQuantity.
	 */
	Map<HydrologicalUnit, Double> waterQuantity;
	/**
	 * Age to person, rebuilt every tick in large simulations so that at most one person of each
	 * age acts.
	 */
	Map<Integer, Person> ageCategory;
	// some parameters
	boolean isMunicipalXCor, isMunicipalyCor;
	boolean municipalUse = false;
	boolean start = true;
	int historyLength, min_max_Length;
	double qualityThreshold, weightFactor;
	double acceptableDistanceLevel;
	Map<Person, Boolean> municipalPreference;
	/**
	 * Visit counts per person, indexed by unit identification.
	 */
	Map<Person, int[]> sourceVisits;
	Map<Person, double[]> sourceWeights;
	/**
	 * Selection probabilities per person; selectWaterSource samples from them.
	 */
	Map<Person, double[]> sourcePreferences;
	/**
	 * Newest-first quantity observations per person and unit, at most historyLength long.
	 */
	Map<Person, Map<HydrologicalUnit, double[]>> quantityHistory;
	Map<Person, Map<HydrologicalUnit, double[]>> quantityMinimum;
	Map<Person, Map<HydrologicalUnit, double[]>> quantityMaximum;
	Map<Person, double[]> quantityBelief;
	Map<Person, double[]> biasedQuantityBelief;
	Map<Person, Double> globalQuantityBelief;
	Map<Person, double[]> quantityChangeBelief;
	Map<Person, double[]> biasedQuantityChangeBelief;
	Map<Person, Double> globalQuantityChangeBelief;
	Map<Person, HydrologicalUnit> currentWaterSource;
	private int waterSize;
	private Community community;
	/**
	 * Averages of the per-person minimum and maximum records for the unit just visited, set by
	 * updateQuantityBelief and read by updateQuantityChangeBelief.
	 */
	private double mean_min, meanMax;
	private double endTick;
	private OutputContext outputContext;
	private int tickNow;
	private AppliedSocialModelData socialDistancingModelData;
	private double ticksPerYear;

	/**
	 * Constructor for this behavior. SocialDistancing requires that the behavior
	 * contain an instance of the community because a person's distance to various
	 * water sources is calculated from a community's location.
	 *  
	 * @param the community containing this instance of the water usage behavior.
	 */
	public SocialDistancing(Community community) {
		this.community = community;
	}

	/**
	 * The noisy quantity method calculates the approximate amount of water in a
	 * hydrological unit. Municipal sources return their volume. For other sources
	 * a daily volume is computed from the discharge and a normally distributed
	 * value with that volume as mean and a spread derived from the amplitude of
	 * the flow is drawn.
	 * 
	 * @param a hydrological unit containing water.
	 * @return a double, the value of the approximate amount of water in the
	 *         hydrological unit is returned.
	 */
	public double noisyQuantity(HydrologicalUnit hu) {

		// Municipal sources skip the draw and report their exact volume.
		double noisy = 0.0;

		if (hu.isMunicipalSource()) {

			return hu.getVolume();

		}

		double wBaseline = hu.calculateDailyVolumeFromDischarge();

		double wAmplitude = hu.getAmplitude() * wBaseline;

		// The standard deviation is the amplitude share of the baseline divided by 2.5. For a
		// baseline of 100 and an amplitude of 0.05, wAmplitude is 5 and the deviation is 2, so
		// about 95% of draws fall within 96 to 104.
		noisy = RandomHelper.createNormal(wBaseline, wAmplitude / 2.5).nextDouble();

		return noisy;

	}

	/**
	 * A method to degrade water quantity. Discharge, or volume for municipal
	 * sources, is reduced by 0.5% at every call and the amplitude of flow is
	 * redrawn.
	 */
	public void degradeWaterQuantity() {

		Iterator<HydrologicalUnit> ic = waterSourcesSorted.iterator();

		while (ic.hasNext()) {

			// obtain a water source from the list by iteration.

			HydrologicalUnit hu = ic.next();

			double volume = hu.getVolume();

			if (!hu.isMunicipalSource()) {

				volume = hu.getDischarge();

				volume *= 0.995;

				hu.setDischarge(volume);

			} else {

				volume *= 0.995;

				hu.setVolume(volume);

			}
			// update the amplitude of flow.

			double minV1 = Math.min(0.05, Double.MAX_VALUE - volume);

			// The upper bound is the smaller of 0.05 and the new quantity. For a volume of 0.02
			// the amplitude is drawn from 0 to 0.02, and for any larger volume it is drawn from 0
			// to 0.05.
			double minV2 = Math.min(minV1, volume);

			hu.setAmplitude(RandomHelper.nextDoubleFromTo(0.0, minV2));

			// The map keeps the reduced discharge or volume, whichever was scaled.
			waterQuantity.put(hu, volume);

		}

	}

	/**
	 * The method used to degrade water quality. Currently degrades it 0.005 percent
	 * at every iteration.
	 */
	public void degradeWaterQuality() {

		Iterator<HydrologicalUnit> ic = waterSourcesSorted.iterator();

		while (ic.hasNext()) {

			HydrologicalUnit hu = ic.next();

			// Multiplying by 0.99995 removes 0.005% per call, so quality only falls and never
			// reaches zero in finite calls.
			hu.setQuality(hu.getQuality() * 0.99995);

		}

	}

	/**
	 * A method to control the water module in the simulation. Degrades water
	 * quality when the quality degradation mode is enabled.
	 * 
	 */
	private void toWaterCycle() {
		// control water quality.

		if (degradeQualityMode) {

			degradeWaterQuality();

		}

	}

	/**
	 * This is the main methodical body where water related aspect conditions are
	 * controlled and updated.
	 * 
	 */
	private void updateWorld() {
		// water cycle
		toWaterCycle();

	}

	/**
	 * Sorts the known water sources by their distance to the community and keeps
	 * those within the acceptable distance that do not lie east of it.
	 * 
	 */

	public void initializeWater() {

		homeCoordinate = community.getLocation();

		// The comparator recomputes both centroid distances on every comparison, so the queue
		// yields units nearest first without caching distances.
		PriorityQueue<HydrologicalUnit> unsettled = new PriorityQueue<HydrologicalUnit>(waterSourceContexts.size(),
				new Comparator<HydrologicalUnit>() {

					@Override
					public int compare(HydrologicalUnit o1, HydrologicalUnit o2) {

						double distance = SpatialHydrologyCalculations.LatLongDistance(
								homeCoordinate.getCoordinate(), o1.getGeometry().getCentroid().getCoordinate());

						double distance2 = SpatialHydrologyCalculations.LatLongDistance(
								homeCoordinate.getCoordinate(), o2.getGeometry().getCentroid().getCoordinate());

						return distance < distance2 ? -1 : distance == distance2 ? 0 : 1;

					}

				});

		int i = 0;

		Iterator<HydrologicalUnit> ic = waterSourceContexts.iterator();

		// iterate using an iterator.
		while (ic.hasNext()) {

			HydrologicalUnit hu = ic.next();

			unsettled.add(hu);

		}

		// The size is taken once before polling, because poll shrinks the queue and the loop must
		// run once per unit.
		int size = unsettled.size();

		while (i < size) {

			HydrologicalUnit hu = unsettled.poll();

			// check location of water and put location in specified list

			double distance = SpatialHydrologyCalculations.LatLongDistance(homeCoordinate.getCoordinate(),
					hu.getGeometry().getCentroid().getCoordinate());

			// Units whose centroid longitude (x) exceeds the home longitude are left out.
			double longitudeDifference = homeCoordinate.getCoordinate().x - hu.getGeometry().getCentroid().getX();

			i++;

			// Every unit gets its distance, including units the filter below rejects.
			hu.setDistanceToTown(distance);

			// A unit is kept only if its distance is at most acceptableDistanceLevel and its
			// centroid is not east of home.
			if (hu != null && !(distance > acceptableDistanceLevel) && !(longitudeDifference < 0)) {

				// A positive volume is used as the quantity; otherwise the discharge is used.
				if (hu.getVolume() > 0) {

					waterQuantity.put(hu, hu.getVolume());

				} else {

					waterQuantity.put(hu, hu.getDischarge());

				}
				waterSourcesSorted.add(hu);

				// Identification equals the list index, and every per-person array relies on that
				// for lookups.
				hu.setIdentification(waterSourcesSorted.size() - 1);

			}

		}

		// waterSize sets the length of the arrays checkPerson creates, so it must be fixed before
		// any person is checked.
		waterSize = waterSourcesSorted.size();

	}

	/**
	 * Resets every per-person map and the sorted list; it must run before initializeWater, which
	 * fills waterSourcesSorted and waterQuantity.
	 */
	public void initialValues() {

		waterSourcesSorted = new ArrayList<HydrologicalUnit>();

		municipalPreference = new HashMap<Person, Boolean>();

		sourceVisits = new HashMap<Person, int[]>();

		sourceWeights = new HashMap<Person, double[]>();

		sourcePreferences = new HashMap<Person, double[]>();

		quantityHistory = new HashMap<Person, Map<HydrologicalUnit, double[]>>();

		quantityMinimum = new HashMap<Person, Map<HydrologicalUnit, double[]>>();

		quantityMaximum = new HashMap<Person, Map<HydrologicalUnit, double[]>>();

		quantityBelief = new HashMap<Person, double[]>();

		biasedQuantityBelief = new HashMap<Person, double[]>();

		globalQuantityBelief = new HashMap<Person, Double>();

		quantityChangeBelief = new HashMap<Person, double[]>();

		biasedQuantityChangeBelief = new HashMap<Person, double[]>();

		globalQuantityChangeBelief = new HashMap<Person, Double>();

		currentWaterSource = new HashMap<Person, HydrologicalUnit>();

		waterQuantity = new HashMap<HydrologicalUnit, Double>();

		// Keeps 8 newest observations per unit, and 5 entries in each minimum and maximum record.
		historyLength = 8;

		min_max_Length = 5;

		qualityThreshold = 0.75;

		weightFactor = 0.1;

	}

	/**
	 * Each person in people must already have sourceWeights and sourcePreferences entries, such as
	 * those checkPerson creates; otherwise the get calls return null and the array access throws.
	 */
	public void resetValues() {

		Iterator<Person> ic = people.iterator();

		while (ic.hasNext()) {

			Person p = ic.next();

			// The visit array gets one slot more than there are units.
			sourceVisits.put(p, createValues(waterSize + 1, 0));

			// A single random draw fills every slot of this person's belief.
			quantityBelief.put(p, createValues(waterSize, RandomHelper.nextDouble()));

			quantityChangeBelief.put(p, createValues(waterSize, 0.5));

			double[] sWeights = sourceWeights.get(p);

			double[] nSWeights = new double[sWeights.length + 1];

			double[] sPreference = sourcePreferences.get(p);

			double sum = 0.0;

			for (int i = 0; i < sWeights.length; i++) {

				sum += sWeights[i];

			}

			for (int i = 0; i < nSWeights.length; i++) {

				if (i < sWeights.length) {

					nSWeights[i] = sWeights[i];

					// Preferences are divided in place by the total of the old weights.
					sPreference[i] /= sum;

				}

				else {

					// The appended weight is sum / (waterSize + 1) × (2 − 1 / waterSize). With 4
					// units and a weight total of 4, it is 0.8 × 1.75 = 1.4.
					nSWeights[i] = (sum / (waterSize + 1)) * (1 - (1.0 / waterSize) + 1);

				}

			}

			sourceWeights.put(p, nSWeights);

			organizeWaterForPeople(p);

		}

	}

	/**
	 * Gives the person fresh history, minimum and maximum maps. Each pass replaces all three maps,
	 * so afterwards they hold only the last unit in the list, mapped to null. The update methods
	 * treat null as "no record yet". With no units nothing is stored, and those methods create the
	 * maps on demand.
	 */
	public void organizeWaterForPeople(Person person) {

		Iterator<HydrologicalUnit> ic = waterSourcesSorted.iterator();

		while (ic.hasNext()) {

			HydrologicalUnit unit = ic.next();

			Map<HydrologicalUnit, double[]> qH = new HashMap<HydrologicalUnit, double[]>();

			Map<HydrologicalUnit, double[]> qM = new HashMap<HydrologicalUnit, double[]>();

			Map<HydrologicalUnit, double[]> qMi = new HashMap<HydrologicalUnit, double[]>();

			qH.put(unit, null);

			qM.put(unit, null);

			qMi.put(unit, null);

			quantityHistory.put(person, qH);

			quantityMinimum.put(person, qM);

			quantityMaximum.put(person, qMi);

		}

	}

	/**
	 * A person whose current source is null, or whose source name contains "Municipal", goes to
	 * the community location.
	 */
	public void moveToWaterSource(Person p) {

		if ((currentWaterSource.get(p) != null) && !(currentWaterSource.get(p).getName().contains("Municipal"))) {

			moveToNaturalWaterSource(p);

		} else {

			moveToMunicipalWaterSource(p);

		}

	}

	/**
	 * Bayes update in which the unit's quality is the likelihood for that unit and (1 − quality) /
	 * (n − 1) is the likelihood for each other unit. With preferences [0.5, 0.5], quality 0.8 and
	 * unit 0 chosen, the denominator is 0.4 + 0.1 = 0.5, giving [0.8, 0.2].
	 */
	public void bayesianPreference(HydrologicalUnit hu, Person p) {

		double quality = hu.getQuality();

		double[] sourcePref = sourcePreferences.get(p);

		double prefValue = 0.0;

		if (hu != null) {

			prefValue = sourcePref[hu.getIdentification()];

		}

		double denomPart = (quality * prefValue);

		double sumSourcePrefValue = 0.0;

		for (int i = 0; i < sourcePref.length; i++) {

			if (!(i == hu.getIdentification())) {

				sumSourcePrefValue += ((1 - quality) / (sourcePref.length - 1)) * sourcePref[i];

			}

		}

		double denom = denomPart + sumSourcePrefValue;

		// A new array is built and stored in the map, so any caller holding the old array keeps
		// the old values.
		double[] previousPref = sourcePref;

		sourcePref = new double[sourcePref.length];

		List<Double> tempList = new ArrayList<Double>();

		for (int i = 0; i < previousPref.length; i++) {

			double addItem = 0.0;

			if (hu.getIdentification() == i) {

				addItem = ((quality * previousPref[i]) / denom);

			} else {

				addItem = (((1 - quality) / (previousPref.length - 1)) * previousPref[i] / denom);

			}
			tempList.add(addItem);

		}

		for (int i = 0; i < tempList.size(); i++) {

			sourcePref[i] = tempList.get(i);

		}
		sourcePreferences.put(p, sourcePref);

	}

	/**
	 * Blends visit counts into the stored preference array in place. Each entry becomes (visits +
	 * preference) divided by the combined totals from Statistics.computeSum. The person then
	 * receives the new preference of the current source.
	 */
	public void visitWeightedPreference(Person p) {

		int[] sWeights = sourceVisits.get(p);

		double[] sPreferences = sourcePreferences.get(p);

		HydrologicalUnit hu = currentWaterSource.get(p);

		double sumValue = Statistics.computeSum(sWeights);

		double sumPref = Statistics.computeSum(sPreferences);

		for (int i = 0; i < sPreferences.length; i++) {

			sPreferences[i] = (sWeights[i] + sPreferences[i]) / (sumValue + sumPref);

		}

		// The current source must have been set in currentWaterSource first; askAgents does this
		// before source runs.
		p.setSourcePreference(sPreferences[hu.getIdentification()]);

	}

	public void moveToMunicipalWaterSource(Person p) {

		Community community = p.getCommunity();

		p.moveTo(community.getLocation());

	}

	/**
	 * Moves to a position tied to the geometry of the person's current source, which must be a
	 * MultiLineString or the cast throws.
	 */
	public void moveToNaturalWaterSource(Person p) {

		// The tick picks the move. A multiple of 3 (for example 6) goes to a random vertex.
		// Another even tick (for example 4) goes halfway between a random vertex and the current
		// position. Any other tick (for example 5) goes back to the community location.
		HydrologicalUnit hu = currentWaterSource.get(p);
		// and select a random coordinate point of the multilinestring

		if ((RunEnvironment.getInstance().getCurrentSchedule().getTickCount() % 3) == 0) {

			Coordinate[] coords = ((MultiLineString) hu.getGeometry()).getCoordinates();
			// might have to check coord is not null
			Coordinate c = coords[RandomHelper.nextIntFromTo(0, coords.length - 1)];

			// The vertex is cloned so that moving x and y below does not write into the coordinate
			// returned from the geometry.
			Coordinate coord = (Coordinate) c.clone();

			GeometryFactory f = new GeometryFactory();

			p.moveTo(f.createPoint(coord));

		} else if ((RunEnvironment.getInstance().getCurrentSchedule().getTickCount() % 2) == 0) {

			Coordinate[] coords = ((MultiLineString) hu.getGeometry()).getCoordinates();

			Coordinate c = coords[RandomHelper.nextIntFromTo(0, coords.length - 1)];

			Coordinate coord = (Coordinate) c.clone();

			double x = p.getLocation().getX();

			double y = p.getLocation().getY();

			// The midpoint of the vertex and the person's current position.
			coord.x = (coord.x + x) / 2;

			coord.y = (coord.y + y) / 2;

			GeometryFactory f = new GeometryFactory();

			p.moveTo(f.createPoint(coord));

		} else {

			p.moveTo(community.getLocation());

		}

	}

	/**
	 * Returns a new array of the given size with every slot set to initValue; a size of 0 gives an
	 * empty array.
	 */
	public int[] createValues(int size, int initValue) {

		int[] values = new int[size];

		for (int i = 0; i < size; i++) {

			values[i] = initValue;

		}
		return values;
	}

	public double[] createValues(int size, double initValue) {

		double[] values = new double[size];

		for (int i = 0; i < size; i++) {

			values[i] = initValue;

		}
		return values;
	}

	public double getWeightFactor() {
		return weightFactor;
	}

	public void setWeightFactor(double weightFactor) {
		this.weightFactor = weightFactor;
	}

	@Override
	public void runModel() {

		// The tick is truncated to an int; it is used for the end test and for the next
		// scheduling.
		tickNow = (int) RunEnvironment.getInstance().getCurrentSchedule().getTickCount();

		// Looked up once and then reused on every later tick.
		if (outputContext == null) {

			outputContext = ((OutputContext) RunState.getInstance().getMasterContext().getSubContext("output"));

		}

		updatePeople();

		// Setup runs only on the first call. On that call people starts empty, so updatePeople
		// above has returned no one home and has not read the still-null ageCategory.
		if (start) {

			// Loads the tolerable distance and the mode flags, which determineSize and
			// initializeWater depend on.
			setupModelData(scenarioData.getSocialModelDataFile());

			ageCategory = new HashMap<Integer, Person>();

			waterSourceContexts = new ArrayList<HydrologicalUnit>();

			// Every sub-context that is a HydrologicalSetting contributes its units to
			// waterSourceContexts.
			Iterator<Object> ic = RunState.getInstance().getMasterContext().getSubContexts().iterator();

			while (ic.hasNext()) {

				Object c = ic.next();

				if (c instanceof HydrologicalSetting) {

					determineSize((HydrologicalSetting) c);

				}

			}

			// The order matters: initialValues creates the list and maps that initializeWater
			// fills.
			initialValues();

			initializeWater();

			Parameters p = RunEnvironment.getInstance().getParameters();

			// Both parameters must be stored as Strings; the cast throws for any other type.
			double numberYears = Double.parseDouble((String) p.getValue("numberOfYears"));

			double daysPerTick = Double.parseDouble((String) p.getValue("daysPerTick"));

			// Example: 7 days per tick and 10 years give 365.25 / 7 * 10 ≈ 521.8, and the run
			// finishes at tick 521. ticksPerYear is about 52.2.
			endTick = (365.25 / daysPerTick) * numberYears;

			ticksPerYear = (365.25 / daysPerTick);

			start = false;

		}

		updateWorld();

		askAgents();

		outputContext.recordWaterUseOutput();

		// On the final tick the output is compiled and nothing is scheduled, which ends this
		// behavior's run.
		if (tickNow == (int) endTick) {

			// run output
			outputContext.compileOutput();

			return;

		}

		ISchedule schedule = RunEnvironment.getInstance().getCurrentSchedule();

		// Schedules the next call as a one-time action at the next tick with priority 0, so the
		// model keeps running only by rescheduling itself.
		schedule.schedule(ScheduleParameters.createOneTime(tickNow + 1, 0), new RunWaterUse());

	}

	/**
	 * Sends last tick's people home, then refills the list from the community. In large
	 * simulations only the people chosen in ageCategory are sent home, because only they moved.
	 */
	public void updatePeople() {
		// need to check to ensure that the RepastCommunity is up to date.
		if (people == null) {

			people = new ArrayList<Person>();

		}

		Iterator<Person> ic = people.iterator();

		while (ic.hasNext()) {

			Person p = ic.next();

			if (largeSimulation) {

				// should only run if large simulation is in effect.

				if (ageCategory.containsValue(p)) {

					returnHome(p);

				}

			} else {

				returnHome(p);

			}

		}

		// Rebuilding the list means askAgents iterates a copy, so removing dead people from the
		// community does not disturb the loop.
		people.clear();

		people.addAll(community);

	}

	/**
	 * Collects every natural unit, plus the municipal units whose names contain this community's
	 * id.
	 */
	public void determineSize(HydrologicalSetting hs) {

		Iterator<HydrologicalUnit> hi = hs.getObjects(HydrologicalUnit.class).iterator();

		while (hi.hasNext()) {

			HydrologicalUnit h = hi.next();

			if (h.isMunicipalSource()) {

				if (h.getName().contains((String) community.getId())) {

					waterSourceContexts.add(h);

					// Finding a matching municipal unit sets municipalUse to true, even after
					// setupModelData has set it from the data.
					municipalUse = true;

				}
				continue;
			}

			if (!h.isMunicipalSource()) {

				waterSourceContexts.add(h);

			}

		}

	}

	public void returnHome(Person p) {

		moveToMunicipalWaterSource(p);

	}

	/**
	 * Runs one decision step for each living person aged 15 to 84 with an even id, and removes
	 * dead people from the community.
	 */
	public void askAgents() {

		// Cleared every tick, so a different person of the same age can be chosen next tick.
		ageCategory.clear();

		for (int i = 0; i < people.size(); i++) {

			Person p = people.get(i);

			if (!p.isAlive()) {

				community.remove(p);

			} else if (p.getAge() >= 15 && p.getAge() < 85 && (p.getId() % 2) == 0) {

				if (largeSimulation) {

					// If a different person already holds this age, this person sits out the tick.
					if (ageCategory.containsKey(p.getAge()) && !ageCategory.containsValue(p)) {

						continue;

					}

					ageCategory.put(p.getAge(), p);

				}

				// The order is required: records must exist before sampling, and the chosen source
				// must be stored before moving and observing, since those steps read
				// currentWaterSource.
				checkPerson(p);

				HydrologicalUnit hu = selectWaterSource(p);

				currentWaterSource.put(p, hu);

				moveToWaterSource(p);

				collectWater(p, hu);

				source(p);

				// Each person and each chosen unit is added to the output context only once.
				if (!outputContext.contains(p)) {

					outputContext.add(p);

				}

				if (!outputContext.contains(hu)) {

					outputContext.add(hu);

				}

			}

		}

	}

	/**
	 * Creates a person's arrays on first sight, all sized waterSize, with preferences starting
	 * from distance weights.
	 */
	public void checkPerson(Person p) {

		if (!sourceVisits.containsKey(p)) {

			sourceVisits.put(p, createValues(waterSize, 0));

			sourceWeights.put(p, createValues(waterSize, 1.0));

			sourcePreferences.put(p, weightWaterByDistance(p, waterSize));

			quantityBelief.put(p, createValues(waterSize, 0.0));

			biasedQuantityBelief.put(p, createValues(waterSize, 0.0));

			quantityChangeBelief.put(p, createValues(waterSize, 0.0));

			biasedQuantityChangeBelief.put(p, createValues(waterSize, 0.0));

			organizeWaterForPeople(p);

		}

	}

	/**
	 * Weights each unit by 1 / distance^2.2 and normalizes. Distances 1 and 2 give weights 1 and
	 * about 0.218, which normalize to about 0.821 and 0.179. The size must be at least 1, since
	 * weights[0] is read unconditionally.
	 */
	public double[] weightWaterByDistance(Person person, int size) {

		double[] weights = new double[size];

		double sum = 0.0;

		for (int i = 0; i < waterSourcesSorted.size(); i++) {

			HydrologicalUnit hu = waterSourcesSorted.get(i);

			double w = 0;

			w = 1.0 / Math.pow(hu.getDistanceToTown(), 2.2);

			// A zero distance would make the power term infinite, so such a unit gets weight 0
			// here instead.
			if (hu.getDistanceToTown() == 0) {

				w = 0;

			}

			weights[i] = w;

			sum += weights[i];

		}

		// A zero weight at index 0 means the nearest source lies at distance zero. It receives the
		// sum times an age factor, and the others shrink by (1 - w0/sum), so the total stays equal
		// to sum. Example: sum 1 and factor 0.6 give w0 = 0.6 and the others scaled by 0.4. The
		// age bounds rise by the years elapsed, tickNow / ticksPerYear.
		if (weights[0] == 0) {

			// With 7 days per tick, ticksPerYear is about 52.2; at tick 522 the bounds are about
			// 49 and 69 years.
			if (person.getAge() <= (39.0 + (tickNow / ticksPerYear))) {

				weights[0] = (sum * socialDistancingModelData.getAgeWeightedDecisions().get("young"));

			} else if (person.getAge() <= (59.0 + (tickNow / ticksPerYear))) {

				weights[0] = (sum * socialDistancingModelData.getAgeWeightedDecisions().get("middle"));

			} else {

				// else older.

				System.out.println(tickNow);

				weights[0] = (sum * socialDistancingModelData.getAgeWeightedDecisions().get("old"));

			}

			for (int i = 1; i < weights.length; i++) {

				weights[i] = (1 - (weights[0] / sum)) * weights[i];

			}

		}
		// normalize
		for (int i = 0; i < weights.length; i++) {

			// Dividing by the original sum makes the weights total 1, because the rebalancing
			// above keeps that total.
			weights[i] /= sum;

		}

		return weights;
	}

	/**
	 * Preferences and visit counts change only when the inherited updatePreferences flag is set.
	 */
	public void source(Person p) {

		if (updatePreferences) {

			updateSourcePreferences(p);

		}
	}

	public void updateSourcePreferences(Person p) {

		HydrologicalUnit hu = currentWaterSource.get(p);

		int[] visits = sourceVisits.get(p);

		// The count is taken before visitWeightedPreference so that this visit is already part of
		// the blend.
		visits[hu.getIdentification()] += 1;

		visitWeightedPreference(p);

		hu.setTimesVisited(hu.getTimesVisited() + 1);

		p.setSourceVisited(hu.getIdentification());

	}

	/**
	 * Roulette-wheel sampling: preferences are added up until the total reaches a uniform draw r.
	 * Preferences [0.6, 0.3, 0.1] with r = 0.75 stop at index 1, since 0.6 < 0.75 ≤ 0.9.
	 */
	public HydrologicalUnit selectWaterSource(Person person) {

		HydrologicalUnit unit = null;

		double s = 0;

		double r = RandomHelper.nextDouble();

		int i = -1;

		double sourcePref[] = sourcePreferences.get(person);

		while (s < r) {

			i++;

			try {

				s += sourcePref[i];

			} catch (ArrayIndexOutOfBoundsException e) {
				// preferences exhausted, fall back to the last source
				i = waterSourcesSorted.size() - 1;
				break;
			}

		}

		// If the preferences total less than r, the index runs past the array; the catch then
		// chooses the farthest kept unit.
		unit = waterSourcesSorted.get(i);

		return unit;

	}

	public void collectWater(Person person, HydrologicalUnit hu) {

		updateQuantityRecord(hu, person, noisyQuantity(hu));

	}

	/**
	 * The order matters: the history, minimum and maximum records must hold the new observation
	 * before the beliefs pool them, and the quantity belief sets mean_min and meanMax before the
	 * change belief reads them.
	 */
	public void updateQuantityRecord(HydrologicalUnit hu, Person person, double quantity) {

		// this method updates the quantity information to the respective fields on an
		// input waterquantity,

		updateQuantityHistory(hu, person, quantity);

		updateQuantityMinimum(hu, person, quantity);

		updateQuantityMaximum(hu, person, quantity);

		updateQuantityBelief(person, hu);

		updateQuantityChangeBelief(person, hu);

	}

	public void updateQuantityHistory(HydrologicalUnit hu, Person person, double quantity) {

		Map<HydrologicalUnit, double[]> inputMap = quantityHistory.get(person);

		if (inputMap == null) {

			inputMap = new HashMap<HydrologicalUnit, double[]>();

			quantityHistory.put(person, inputMap);

		}

		// A null or missing entry starts the record with this one observation.
		if (inputMap.get(hu) == null) {

			double[] q = { quantity };

			inputMap.put(hu, q);

			return;

		}

		double qHistory[] = inputMap.get(hu);

		int length = 0;

		// The record grows by one up to historyLength. After that the oldest value drops off: [5,
		// 4] plus 6 becomes [6, 5, 4].
		if (qHistory.length < historyLength) {

			length = qHistory.length + 1;

		} else {

			length = historyLength;

		}

		double[] tempA = new double[length];

		for (int i = 0; i < tempA.length; i++) {

			if (i == 0) {

				tempA[i] = quantity;

			}
			else {

				tempA[i] = qHistory[i - 1];

			}

		}

		qHistory = tempA;

		inputMap.put(hu, qHistory);

	}

	/**
	 * Keeps the min_max_Length smallest observations in ascending order, so index 0 is the
	 * smallest. [2, 3, 5, 7, 9] plus 1 sorts to [1, 2, 3, 5, 7, 9] and keeps [1, 2, 3, 5, 7].
	 */
	public void updateQuantityMinimum(HydrologicalUnit hu, Person person, double waterToCollect) {

		Map<HydrologicalUnit, double[]> inputMap = quantityMinimum.get(person);

		if (inputMap == null) {

			inputMap = new HashMap<HydrologicalUnit, double[]>();

			quantityMinimum.put(person, inputMap);

		}

		if (inputMap.get(hu) == null) {

			double[] q = { waterToCollect };

			inputMap.put(hu, q);

			return;

		}

		double[] quantityM = inputMap.get(hu);

		List<Double> sortList = new ArrayList<Double>();

		for (int i = 0; i < quantityM.length; i++) {

			sortList.add(quantityM[i]);

		}

		sortList.add(waterToCollect);

		int length = 0;

		if (quantityM.length < min_max_Length) {

			length = quantityM.length + 1;

		} else {

			length = min_max_Length;

		}

		double[] mHistory = new double[length];

		// use an internal sorting method

		Collections.sort(sortList);

		for (int i = 0; i < length; i++) {

			mHistory[i] = sortList.get(i).doubleValue();

		}

		// updated record for min_Qbelief
		inputMap.put(hu, mHistory);

	}

	/**
	 * Keeps the min_max_Length largest observations in descending order, so index 0 is the
	 * largest. [9, 7, 5, 3, 2] plus 8 keeps [9, 8, 7, 5, 3].
	 */
	public void updateQuantityMaximum(HydrologicalUnit hu, Person person, double waterToCollect) {

		Map<HydrologicalUnit, double[]> inputMap = quantityMaximum.get(person);

		if (inputMap == null) {

			inputMap = new HashMap<HydrologicalUnit, double[]>();

			quantityMaximum.put(person, inputMap);

		}

		if (inputMap.get(hu) == null) {

			double[] q = { waterToCollect };

			inputMap.put(hu, q);

			return;

		}

		double[] quantityM = inputMap.get(hu);

		List<Double> sortedList = new ArrayList<Double>();

		for (int i = 0; i < quantityM.length; i++) {

			sortedList.add(quantityM[i]);

		}

		sortedList.add(waterToCollect);

		int length = 0;

		if (quantityM.length < min_max_Length) {

			length = quantityM.length + 1;

		} else {

			length = min_max_Length;

		}

		double[] mHistory = new double[length];

		// use an internal sorting method

		Collections.sort(sortedList);

		int i = sortedList.size() - 1;

		int j = 0;
		// Copies from the end of the sorted list. The loop ends on whichever overflows first, the
		// array or the list index below 0; both exceptions are IndexOutOfBoundsException
		// subclasses, and the catch stores the result.
		while (true) {
			try {
				mHistory[j] = sortedList.get(i);

				i--;

				j++;

			}

			// catch an IndexOutofBound exception and
			// catch ArrayOutofBoundsException
			catch (IndexOutOfBoundsException e) {

				inputMap.put(hu, mHistory);

				return;
			}

		}

	}

	/**
	 * Every term gets the same factor, because the factor depends only on the last element. The
	 * result is the plain mean whenever that factor is finite and nonzero: [2, 4] gives 3. An
	 * empty array gives 0/0.
	 */
	public double ageWeighted(double[] timeSeries) {

		double sumN = 0;

		double sumD = 0;

		double tickCount = RunEnvironment.getInstance().getCurrentSchedule().getTickCount();

		for (int i = 0; i < timeSeries.length; i++) {

			sumN += timeSeries[i] * (1.0 / ((tickCount - timeSeries[timeSeries.length - 1]) + 1));

			sumD += 1.0 / ((tickCount - timeSeries[timeSeries.length - 1]) + 1);

		}
		return sumN / sumD;
	}

	/**
	 * j is the preference-weighted total of the nonzero beliefs. Each nonzero belief is blended
	 * toward j by (1 − its preference); zero beliefs stay 0. Beliefs [10, 0] with preferences
	 * [0.8, 0.2] give j = 8 and [9.6, 0].
	 */
	public double[] preferenceWeighted(Person person, double[] belief) {

		double j = 0.0;

		double[] sourcePref = sourcePreferences.get(person);

		double[] weightedBelief = new double[sourcePref.length];

		for (int i = 0; i < belief.length; i++) {

			if (belief[i] != 0.0) {

				j += belief[i] * sourcePref[i];

			}

		}

		for (int i = 0; i < belief.length; i++) {

			if (belief[i] != 0.0) {

				weightedBelief[i] = (sourcePref[i] * belief[i]) + (1 - sourcePref[i]) * j;

			}

		}

		return weightedBelief;

	}

	/**
	 * Pools the newest observation, the smallest kept minimum and the largest kept maximum of this
	 * unit across every tracked person. Their averages become the person's belief for the unit and
	 * set mean_min and meanMax. Two people whose latest readings are 4 and 6 give a belief of 5.
	 */
	public void updateQuantityBelief(Person person, HydrologicalUnit hu) {

		double sumV = 0;

		double sumM = 0;

		double sumMi = 0;

		double[] qBelief = quantityBelief.get(person);

		// while loop using iterator

		Iterator<Person> ic = quantityHistory.keySet().iterator();

		int size = 0;

		while (ic.hasNext()) {

			Person p = ic.next();

			if (!p.isAlive()) {

				removeAgent(p);

				// The iterator and the sums are restarted after a removal so the key set is never
				// walked after it was changed, which would throw a ConcurrentModificationException,
				// and no record is counted twice.
				ic = quantityHistory.keySet().iterator();

				sumV = sumM = sumMi = 0;

				size = 0;

				continue;

			}

			Map<HydrologicalUnit, double[]> historyMap = quantityHistory.get(p);

			Map<HydrologicalUnit, double[]> minimumMap = quantityMinimum.get(p);

			Map<HydrologicalUnit, double[]> maximumMap = quantityMaximum.get(p);

			// Only people who have observed this unit count. The calling person has just recorded
			// it, so size is at least 1 when that person is alive.
			if (historyMap.containsKey(hu) && historyMap.get(hu) != null) {

				double[] qH = historyMap.get(hu);

				sumV += qH[0];

				double[] qM = minimumMap.get(hu);

				double[] qMi = maximumMap.get(hu);

				sumM += qM[0];

				sumMi += qMi[0];

				size++;

			}

		}

		double mean = sumV / size;

		mean_min = sumM / size;

		meanMax = sumMi / size;

		// The belief array from the map is changed in place, so quantityBelief sees the new value
		// without a put.
		qBelief[hu.getIdentification()] = mean;

		double[] bBelief = preferenceWeighted(person, qBelief);

		biasedQuantityBelief.put(person, bBelief);

		double sumQBelief = 0.0;

		double[] sourcePref = sourcePreferences.get(person);

		for (int i = 0; i < qBelief.length; i++) {

			sumQBelief += qBelief[i] * sourcePref[i];

		}

		person.setQuantityBelief(qBelief[hu.getIdentification()]);

		globalQuantityBelief.put(person, sumQBelief);

	}

	/**
	 * Drops the person from every per-person map. The people list and the community are not
	 * touched.
	 */
	public void removeAgent(Person p) {

		municipalPreference.remove(p);

		sourceVisits.remove(p);

		sourceWeights.remove(p);

		sourcePreferences.remove(p);

		quantityHistory.remove(p);

		quantityMinimum.remove(p);

		quantityMaximum.remove(p);

		quantityBelief.remove(p);

		biasedQuantityBelief.remove(p);

		globalQuantityBelief.remove(p);

		quantityChangeBelief.remove(p);

		biasedQuantityChangeBelief.remove(p);

		globalQuantityChangeBelief.remove(p);

		currentWaterSource.remove(p);

	}

	/**
	 * Sets the change belief from where the pooled belief lies between the averaged minimum and
	 * maximum. With mean_min 2, meanMax 10 and a belief of 6, the value is 0.5.
	 */
	public void updateQuantityChangeBelief(Person person, HydrologicalUnit hu) {

		double recent = quantityBelief.get(person)[hu.getIdentification()];

		double[] qCB = quantityChangeBelief.get(person);

		// water quantity change for MunicipalSources are assumed to be 1.0.

		// assumed change rate

		if (hu.isMunicipalSource()) {

			// Municipal sources are fixed at 1.0, whatever their records show.
			qCB[hu.getIdentification()] = 1.0;

		} else {

			// Equal bounds would divide by zero, so the neutral value 0.5 is used.
			if (meanMax == mean_min) {

				qCB[hu.getIdentification()] = 0.5;

			} else {

				qCB[hu.getIdentification()] = Math.abs((recent - mean_min) / (meanMax - mean_min));

			}

		}

		double[] bBelief = preferenceWeighted(person, qCB);

		biasedQuantityChangeBelief.put(person, bBelief);

		double[] sourcePref = sourcePreferences.get(person);

		double sumVG = 0.0;

		for (int i = 0; i < sourcePref.length; i++) {

			sumVG += sourcePref[i] * qCB[i];

		}

		person.setQuantityChangeBelief(qCB[hu.getIdentification()]);

		globalQuantityChangeBelief.put(person, sumVG);

	}

	/**
	 * Reads the file under FeralContextBuilder.PathToData and copies the distance limit and the
	 * mode flags into this behavior.
	 */
	@Override
	public void setupModelData(String file) {

		AppliedSocialModelData modelData = new AppliedSocialModelData();

		socialDistancingModelData = modelData
				.setupModelData(FeralContextBuilder.PathToData + file);

		acceptableDistanceLevel = socialDistancingModelData.getTolerableDistanceToSource();

		largeSimulation = socialDistancingModelData.isLargeSim();

		municipalUse = socialDistancingModelData.isMunicipal();

		degradeQualityMode = socialDistancingModelData.isDegradeQuality();

	}

	public List<HydrologicalUnit> getWaterSourceContexts() {
		return waterSourceContexts;
	}

	public void setWaterSourceContexts(List<HydrologicalUnit> waterSourceContexts) {
		this.waterSourceContexts = waterSourceContexts;
	}

	public double getAcceptableDistanceLevel() {
		return acceptableDistanceLevel;
	}

	public void setAcceptableDistanceLevel(double acceptableDistanceLevel) {
		this.acceptableDistanceLevel = acceptableDistanceLevel;
	}

	/**
	 * Schedule action that calls runModel again; runModel schedules a new instance of it for each
	 * next tick.
	 */
	private class RunWaterUse implements IAction {

		public void execute() {
			runModel();
		}

	}

}
