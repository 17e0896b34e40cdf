package uaa.feral.context;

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
import repast.simphony.space.graph.Network;

import uaa.feral.social.Community;
import uaa.feral.social.Person;

/**
 * The rules by which a scenario's files become people and discharge data.
 */
public class ScenarioBuilderTest extends TestCase {

	private final ScenarioBuilder builder = new ScenarioBuilder(new Network<Object>("Population", true),
			new DefaultContext<Object>());

	public void testCreatePeopleReadsEachAgeFieldForm() {
		Point town = new GeometryFactory().createPoint(new Coordinate(-163.4, 64.7));
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("the_geom", town);
		data.put("NAME", "Town");
		data.put("MA20_24", 3.0); // a range
		data.put("FE85OVER", 2.0); // 85 to 100
		data.put("MA5", 2.0); // the last digit is the age
		data.put("FE3_", 1.0); // the digit before the underscore, less one
		data.put("POP", 9.0); // not an age field
		List<Person> people = builder.createPeople(data, new Community("Town", town));

		List<Integer> ages = new ArrayList<Integer>();
		for (Person p : people) {
			ages.add(p.getAge());
			assertSame(town, p.getLocation());
		}
		assertEquals(8, people.size());
		assertEquals(2, ages.stream().filter(a -> a == 5).count());
		assertEquals(1, ages.stream().filter(a -> a == 2).count());
		assertEquals(3, ages.stream().filter(a -> a >= 20 && a <= 24).count());
		assertEquals(2, ages.stream().filter(a -> a >= 85 && a <= 100).count());
	}

	public void testDischargeDataIsGroupedByWaterBodyAndMonth() {
		List<Map> rows = new ArrayList<Map>();
		String[][] flow = { { "Fish River", "1", "7.5" }, { "Fish River", "2", "6" }, { "Fish River", "1", "8.5" },
				{ "Pargon Creek", "12", "1" } };
		for (String[] f : flow) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("Water Body", f[0]);
			row.put("month_nu", f[1]);
			row.put("mean_va", f[2]);
			rows.add(row);
		}
		// a second file naming the same water bodies, as each community of the municipal system reads
		builder.returnRiverDischargeData(rows);
		Map<String, Map<Integer, double[]>> data = builder.returnRiverDischargeData(rows);
		// months are stored from 0, values in file order
		assertTrue(Arrays.equals(new double[] { 7.5, 8.5 }, data.get("Fish River").get(0)));
		assertTrue(Arrays.equals(new double[] { 6 }, data.get("Fish River").get(1)));
		assertTrue(Arrays.equals(new double[] { 1 }, data.get("Pargon Creek").get(11)));
	}
}
