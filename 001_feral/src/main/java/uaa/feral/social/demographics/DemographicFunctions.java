package uaa.feral.social.demographics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.environment.RunState;
import repast.simphony.engine.schedule.IAction;
import repast.simphony.engine.schedule.ISchedule;
import repast.simphony.engine.schedule.ScheduleParameters;
import repast.simphony.parameter.Parameters;
import repast.simphony.random.RandomHelper;
import repast.simphony.visualization.IDisplay;
import repast.simphony.visualization.gis3D.DisplayGIS3D;

import uaa.feral.social.Community;
import uaa.feral.social.Person;

/**
 * class handles demographic functions of a given city
 * Handles simulated migration and birth rates
 */
public class DemographicFunctions {
	
	StandardDemographicTable table;
	double fertilityRate;				//births per person per year
	double migrationRate;				//net migration per person per year, negative values mean emigration
	Community community;				//default community this function is modifying 
	int targetSize;						//target population size if this function is growing the population
	double modifier = 1;                //birth rate modifier
	double townSize = 1;                //current relative town size shown by the icon
	Double popRateCeiling;              //scalar that sets the maximum population size that the town can grow to
	DisplayGIS3D gis;                   //display object to remove and add people from the WWGL layer 
	boolean initial = true;             //true until the first demographic step has set the targets
	double initialSize = 0;             //initial size used to denote the relative growth or decline in city size
	Map<Integer, List<Person>> birthMap = new HashMap<>(); //Map for handling scheduling of births of new people that are calculated once a year
	Map<Integer, List<Person>> deathMap = new HashMap<>(); //Map for handling agents that are leaving the simulation when they die or emigrate.
	double tickYearly;                  //The number of ticks in a year
	double townScale;                   //relative size change needed to resize the town icon

	/**
	 * Leaves every field unset. The community, table and parameters must be set before
	 * demographicSteps runs.
	 */
	public DemographicFunctions() {
		
	}

	public DemographicFunctions(Community community, double fertilityRate, double migrationRate) {
		Parameters p = RunEnvironment.getInstance().getParameters();
		this.community = community;
		// Rates arrive per 1000 people per year and are stored per person; for example, 12 becomes
		// 0.012. The setters store values as given, without this scaling.
		this.fertilityRate = fertilityRate/1000;
		this.migrationRate = migrationRate/1000;
		this.popRateCeiling = Double.parseDouble((String) p.getValue("populationTargetSize"));
		double daysPerTick = Double.parseDouble((String) p.getValue("daysPerTick"));
		// For example, daysPerTick 7 gives about 52.18 ticks per year.
		tickYearly = 365.25/daysPerTick;
		this.townScale = Double.parseDouble((String) p.getValue("townSizeScale"));
	}
	
	/*
	 * A class to manage scheduling the birth and death functions for the population
	 */
	private class ScheduledPeople implements IAction {
		
		List<Person> life,death;
		
		public ScheduledPeople(List <Person> life, List<Person> death) {
			this.life = life;
			this.death = death;
		}
		
		public void execute() {
			if (death != null) dieOrEmigrate(death);
			if (life != null) bornOrImmigrate(life);
		}
	}
	
	/**
	 * Central function that runs the calculations for demographics
	 */
	public void demographicSteps() {
		// Target and baseline are fixed once, from the starting population; for example, 200
		// people with a ceiling of 1.5 gives a target of 300.
		if (initial) {
			targetSize = (int)(community.size() * popRateCeiling);
			initialSize = community.size();
			initial = false;
		}
		// Entries from last year are already on the schedule, so each step starts with empty maps.
		birthMap.clear();
		deathMap.clear();
		// Aging runs first so newborns are not aged or killed in their birth year. People marked
		// for death stay in the community until their tick, so birth and migrate still count them.
		age();
		birth();
		migrate();
		// Without a run environment the computed births and deaths are never applied.
		if (RunEnvironment.getInstance() != null) {
			scheduleDynamics();
		}
		if (community.getIcon() != null) vizPop();
	}
	/**
	 * Function handles scheduling logic to calculate what time steps events such as death and birth will occur
	 */
	private void scheduleDynamics() {
    	double currentTick = RunEnvironment.getInstance().getCurrentSchedule().getTickCount();
    	for(int i =0; i <= (int) tickYearly; i++) {
    		List<Person> death = deathMap.get(i);
    		List<Person> life = birthMap.get(i);
    		if (life != null || death != null) {
    			ISchedule schedule = RunEnvironment.getInstance().getCurrentSchedule(); 
    			if (life != null) schedule.schedule(ScheduleParameters.createOneTime(i + currentTick, Double.POSITIVE_INFINITY), new ScheduledPeople(life,null));
    			if (death != null) schedule.schedule(ScheduleParameters.createOneTime(i + currentTick, Double.POSITIVE_INFINITY), new ScheduledPeople(null,death));
    		}
    	}
  		
    }
    /**
     * Compares and visually represents city size relative to visualization
     */
    private void vizPop() {
    	double radius = community.getIcon().getSize().getWidth();
    	// The icon radius changes by at most 1 per call, and only when the size ratio crosses the
    	// next townScale band. For example, with townScale 0.1 a ratio of 1.12 grows the icon and
    	// sets townSize to 1.1.
    	if (community.size()/initialSize <= townSize - townScale) {
    		radius -= 1;
    		townSize -=townScale;
    	}
    	if (community.size()/initialSize >= townSize + townScale) {
    		radius += 1;
    		townSize += townScale;
    	}
    	community.getIcon().getSize().setSize(radius, radius);
    }
	/**
	 *  this function increases or decreases birth rates in order to help manage population size
	 */
	public void managePopulationSize() {
		
		int currentSize = community.size();				
		// Reads ages 14 to 84, so the table needs at least 85 entries.
		double mort[] = table.getProbabilities();
		double r0 = 0;
		for (int i = 14; i < 85; i++) {
			r0 += (1 - mort[i]) * fertilityRate;
		}
		// rN equals r0 at zero population, 1 at the target, and drops below 1 above it. For
		// example, r0 2, size 150 and target 300 give rN 1.5 and a modifier of 0.75.
		double rN= 1.0 + (r0 - 1.0) * (1.0 - ((double)currentSize/(double)targetSize));
		modifier = rN/r0;
	}
	
	
	/**
	 * ages the population by one year and applies necessary dynamics of mortality and migration
	 */
	private void age() {
		List<Person> forDeath = null;
		Iterator<Person> pi = community.getObjects(Person.class).iterator();
		while(pi.hasNext()) {
			Person p = pi.next();
			double probDeath = table.demographicFunction(p);
			double random = RandomHelper.nextDouble();
			// Past age 89, each extra year adds 0.048; at age 92 that adds 0.144. The sum can
			// exceed 1, which makes death certain.
			if (p.getAge()>=90) probDeath = (probDeath + (0.048 * (p.getAge()-89)));
			if (random < probDeath) {
				// Both bounds are inclusive.
				int tick = RandomHelper.nextIntFromTo(0, (int) tickYearly);
				if (deathMap.containsKey(tick)) {
					forDeath = deathMap.get(tick);
					forDeath.add(p);
				}
				else {
					forDeath = new ArrayList<>();
					forDeath.add(p);
					deathMap.put(tick,forDeath);
				}
				// The icon vanishes now, while the person leaves the community at the scheduled
				// tick. A person picked to die is not aged.
				removeVisualLayer(p);
				continue;
			} 
			
			p.setAge(p.getAge()+1);
		}
	}
	
	/**
	 * calculates and adds births based on fertility rate and population age structure
	 */
	private void birth() {
		List<Person> births = null;
		int size = community.size();
		// Each year spent above the target lowers the modifier by a further 0.1. Once the modifier
		// is zero or negative, no births occur.
		if (this.targetSize < size) {
			this.modifier -= 0.1; 
		}
		// For example, 500 people at a rate of 0.012 with modifier 1 give 6 births.
		double number = size * (fertilityRate * modifier);
		number = Math.round(number);
		for (int i = 0; i < number; i++) {
			Person p = new Person(community, 0, table.determineSex(), community.getLocation());
			int tick = RandomHelper.nextIntFromTo(0, (int) tickYearly);
			if (birthMap.containsKey(tick)) {
				births = birthMap.get(tick);
				births.add(p);
			}
			else {
				births = new ArrayList<>();
				births.add(p);
				birthMap.put(tick,births);
			}
		}
	}
	/**
	 * function for converting migration numbers into appropriate people
	 * @param number
	 */
	private void immigrate(int number) {
		List<Person> immigrate = null;
		for (int i = 0; i< number; i++) {
			// Immigrant ages are uniform from 0 to 80 inclusive.
			int age = RandomHelper.nextIntFromTo(0, 80);
			Person p = new Person(community, age, table.determineSex(), community.getLocation());
			int tick = RandomHelper.nextIntFromTo(0, (int) tickYearly);
			if (birthMap.containsKey(tick)) {
				immigrate = birthMap.get(tick);
				immigrate.add(p);
			}
			else {
				immigrate = new ArrayList<>();
				immigrate.add(p);
				birthMap.put(tick,immigrate);
			}
		}
	}
	/** 
	 * Function adds new people to the environment being both known to the model and visually displayed
	 * @param list
	 */
	private void bornOrImmigrate(List<Person> list) {
		this.community.addAll(list);		
	}
	/**
	 * Helper function for removing the visual layer 
	 * @param p
	 */
	private void removeVisualLayer(Person p) {
		// The first DisplayGIS3D found is cached. If there is none, icons are left in place.
		if (gis == null) {
			for (IDisplay display : RunState.getInstance().getGUIRegistry().getDisplays()) {
    			if (display instanceof DisplayGIS3D) {
    				gis = (DisplayGIS3D)display;
    				break;
    			}
    		}
		}
		if (gis != null) {
        	gis.getWwglCanvas().getModel().getLayers().remove(p.getIcon());
        	gis.getWwglCanvas().redraw();
		}
	}
	/**
	 * Function for executing the disappearance of individuals within the population
	 * @param deathMigration
	 */
	private void dieOrEmigrate(List<Person>deathMigration) {
		Iterator<Person> pi = deathMigration.iterator();
		while (pi.hasNext()) {
			Person p = pi.next();
			p.setAlive(false);
		}
		this.community.removeAll(deathMigration);
	}
	
	
	/**
	 * function for migrating people in and out
	 */
	private void migrate() {
		int size = community.size();
		// The cast truncates toward zero; for example, 150 people at -0.005 gives -0.75, which
		// becomes 0, so no migration happens.
		int number = (int) (size * migrationRate);
		if (number < 0) {
			List<Person>migration = null;
			for (int i = number; i < 0; i++) {
				int remove = RandomHelper.createUniform().nextIntFromTo(0, community.size()-1);
				Person p = community.getObjects(Person.class).get(remove);
				int tick = RandomHelper.nextIntFromTo(0, (int) tickYearly);
				if (deathMap.containsKey(tick)) {
					migration = deathMap.get(tick);
					migration.add(p);
				}
				else {
					migration = new ArrayList<>();
					migration.add(p);
					deathMap.put(tick,migration);
				}
				removeVisualLayer(p);
			}
		}
		else if (number > 0) this.immigrate(number);
	}

	/**
	 * @return the table
	 */
	public StandardDemographicTable getTable() {
		return table;
	}

	/**
	 * @param table the table to set
	 */
	public void setTable(StandardDemographicTable table) {
		this.table = table;
	}

	/**
	 * @return the fertilityRate
	 */
	public double getFertilityRate() {
		return fertilityRate;
	}

	/**
	 * @param fertilityRate the fertilityRate to set
	 */
	public void setFertilityRate(double fertilityRate) {
		this.fertilityRate = fertilityRate;
	}

	/**
	 * @return the migrationRate
	 */
	public double getMigrationRate() {
		return migrationRate;
	}

	/**
	 * @param migrationRate the migrationRate to set
	 */
	public void setMigrationRate(double migrationRate) {
		this.migrationRate = migrationRate;
	}

	/**
	 * @return the community
	 */
	public Community getCommunity() {
		return community;
	}

	/**
	 * @param community the community to set
	 */
	public void setCommunity(Community community) {
		this.community = community;
	}

	/**
	 * @return the targetSize
	 */
	public int getTargetSize() {
		return targetSize;
	}

	/**
	 * @param targetSize the targetSize to set
	 */
	public void setTargetSize(int targetSize) {
		this.targetSize = targetSize;
	}

	/**
	 * @return the number of ticks in a year
	 */
	public double getTickYearly() {
		return tickYearly;
	}

	/**
	 * @param gis the display to set
	 */
	public void setGis(DisplayGIS3D gis) {
		this.gis =gis;
		
	}

}
