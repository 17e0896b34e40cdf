/*
 * Checks that a year of demographic steps, run under a life table where every entry is 1.0, leaves
 * the community empty and each of its sixty people dead. The test sets up the run environment from
 * string parameters and a fresh run state, fills one town with identical thirty-year-old women,
 * schedules a single demographicSteps call at tick 1 and runs the schedule until a year of ticks
 * has passed.
 */
package uaa.feral.social.demographics;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import repast.simphony.context.DefaultContext;
import repast.simphony.engine.environment.GUIRegistry;
import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.environment.RunState;
import repast.simphony.engine.schedule.Schedule;
import repast.simphony.engine.schedule.ScheduleParameters;
import repast.simphony.parameter.Parameters;

import uaa.feral.social.Community;
import uaa.feral.social.Person;

public class DemographicFunctionsTest extends TestCase {

	public void testEveryDeathDrawnForTheYearTakesPlaceWithinIt() {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("populationTargetSize", "1.5");
		values.put("daysPerTick", "30");
		values.put("townSizeScale", "0.05");
		Schedule schedule = new Schedule();
		RunEnvironment.init(schedule, new Parameters(values));
		RunState.init(new DefaultContext<Object>(), new GUIRegistry());

		Point point = new GeometryFactory().createPoint(new Coordinate(-163.4, 64.7));
		Community town = new Community("Town", point);
		List<Person> people = new ArrayList<Person>();
		for (int i = 0; i < 60; i++) {
			people.add(new Person(town, 30, Sex.FEMALE, point));
		}
		town.addAll(people);
		// no births or migration, and death is certain at every age
		final DemographicFunctions df = new DemographicFunctions(town, 0, 0);
		double[] certain = new double[101];
		Arrays.fill(certain, 1.0);
		df.setTable(new StandardDemographicTable(certain));

		// demographicSteps runs only once, so the asserts hold only if every death it draws for
		// the year happens before the end tick.
		schedule.schedule(ScheduleParameters.createOneTime(1, 0), () -> df.demographicSteps());
		// a year of 30-day ticks is 365.25 / 30 ticks
		schedule.endAt(1 + 365.25 / 30);
		schedule.execute();
		assertTrue(town.isEmpty());
		for (Person p : people) {
			assertFalse(p.isAlive());
		}
	}
}
