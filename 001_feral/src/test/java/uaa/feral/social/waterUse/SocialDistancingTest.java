/*
 * Tests run SocialDistancing, and in one case SocialDistancingModified, through its per-person
 * updates and check the values they leave in the model's per-person maps and arrays. Most tests
 * call setup and then loop over every person, calling checkPerson on each before the update under
 * test. Sharing the model's package lets the tests read and set its fields directly. Two tests
 * build their own models and skip setup.
 */
package uaa.feral.social.waterUse;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import junit.framework.TestCase;

import repast.simphony.random.RandomHelper;

import uaa.feral.physical.HydrologicalSetting;
import uaa.feral.physical.HydrologicalUnit;
import uaa.feral.social.Community;
import uaa.feral.social.Person;
import uaa.feral.social.demographics.Sex;

/**
 * Tests for the SocialDistancing water use model, using a community of
 * random persons and a single water source.
 *
 */

public class SocialDistancingTest extends TestCase {

	/**
	 * The four fields are refilled by each call to setup, so every test that calls it starts from
	 * a new community, river and model.
	 */
	private Community community;
	private HydrologicalUnit hydrologicalUnit;
	private SocialDistancing sd;
	/**
	 * Read back from the river after its discharge is set, so assertions compare against exactly
	 * the random value the model was given.
	 */
	private double waterAmount;

	/**
	 * Not JUnit's setUp, so it is not run automatically and each test calls it first. It builds
	 * 100 random persons and one river west of the town, then sizes the model and sorts its water.
	 */
	public void setup() {

		GeometryFactory factory = new GeometryFactory();
		community = new Community("Test", factory.createPoint(new Coordinate(-163.4, 64.68)));

		// Ages fall between 0 and 80, which the modified-model test relies on to split persons at
		// 40.
		for (int i = 0; i < 100; i++) {
			int age = RandomHelper.nextIntFromTo(0, 80);
			double sexR = RandomHelper.nextDouble();
			Sex sex;
			// A draw of at most 0.5 gives male, anything above gives female, so the split is
			// roughly even.
			if (sexR <= 0.5)
				sex = Sex.MALE;
			else
				sex = Sex.FEMALE;
			Person p = new Person(null, age, sex, null);

			community.add(p);
		}

		hydrologicalUnit = new HydrologicalUnit(factory.createMultiLineString(new LineString[] {
				factory.createLineString(new Coordinate[] { new Coordinate(-163.5, 64.7), new Coordinate(-163.45, 64.69) }) }), null);
		hydrologicalUnit.setName("river");
		hydrologicalUnit.setIdentification(0);
		// Discharge is random between 0 and 200, so the quantity tests check that a value is
		// recorded as given, not any fixed number.
		hydrologicalUnit.setDischarge(RandomHelper.nextDoubleFromTo(0, 200));
		waterAmount = hydrologicalUnit.getDischarge();

		HydrologicalSetting hs = new HydrologicalSetting("Test");
		hs.add(hydrologicalUnit);

		sd = new SocialDistancing(community);
		sd.waterSourceContexts = new ArrayList<>();
		sd.initialValues();
		// Sizing with the setting that holds only this river, then setting the acceptable distance
		// to 20000, comes before initializeWater; testSelectWaterSource later expects that river
		// to be chosen for every person.
		sd.determineSize(hs);
		sd.setAcceptableDistanceLevel(20000);
		sd.initializeWater();
	}

	public void testCheckPerson() {
		setup();
		Iterator<Person> ic = community.getObjects(Person.class).iterator();
		while (ic.hasNext()) {
			Person p = ic.next();
			sd.checkPerson(p);
			assertTrue(sd.quantityBelief.containsKey(p));
		}
	}

	public void testSelectWaterSource() {
		setup();
		Iterator<Person> ic = community.getObjects(Person.class).iterator();
		while (ic.hasNext()) {
			Person p = ic.next();
			sd.checkPerson(p);
			HydrologicalUnit hu = sd.selectWaterSource(p);
			// Reference equality: the result must be the very unit built in setup.
			assertTrue(hydrologicalUnit == hu);
		}
	}

	public void testVisitWeightedPreference() {
		setup();
		Iterator<Person> ic = community.getObjects(Person.class).iterator();
		while (ic.hasNext()) {
			Person p = ic.next();
			// The river is made the person's current source before checkPerson, and the first
			// preference is then expected to be exactly 1.0.
			sd.currentWaterSource.put(p, hydrologicalUnit);
			sd.checkPerson(p);
			sd.visitWeightedPreference(p);
			assertTrue(sd.sourcePreferences.get(p)[0] == 1.0);
		}
	}

	public void testQuantityHistory() {
		setup();
		Iterator<Person> ic = community.getObjects(Person.class).iterator();
		while (ic.hasNext()) {
			Person p = ic.next();
			sd.checkPerson(p);
			sd.updateQuantityHistory(hydrologicalUnit, p, waterAmount);
			assertTrue(sd.quantityHistory.get(p).get(hydrologicalUnit)[0] == waterAmount);
		}
	}

	public void testQuantityMinimum() {
		setup();
		Iterator<Person> ic = community.getObjects(Person.class).iterator();
		while (ic.hasNext()) {
			Person p = ic.next();
			sd.checkPerson(p);
			sd.updateQuantityMinimum(hydrologicalUnit, p, waterAmount);
			assertTrue(sd.quantityMinimum.get(p).get(hydrologicalUnit)[0] == waterAmount);
		}
	}

	public void testQuantityMaximum() {
		setup();
		Iterator<Person> ic = community.getObjects(Person.class).iterator();
		while (ic.hasNext()) {
			Person p = ic.next();
			sd.checkPerson(p);
			sd.updateQuantityMaximum(hydrologicalUnit, p, waterAmount);
			assertTrue(sd.quantityMaximum.get(p).get(hydrologicalUnit)[0] == waterAmount);
		}
	}

	public void testQuantityBelief() {
		setup();
		Iterator<Person> ic = community.getObjects(Person.class).iterator();
		while (ic.hasNext()) {
			Person p = ic.next();
			sd.checkPerson(p);
			sd.updateQuantityHistory(hydrologicalUnit, p, waterAmount);
			sd.updateQuantityMaximum(hydrologicalUnit, p, waterAmount);
			sd.updateQuantityMinimum(hydrologicalUnit, p, waterAmount);
			sd.updateQuantityBelief(p, hydrologicalUnit);
			// With history, maximum and minimum all equal to waterAmount, the first belief must be
			// that amount, up to the rounding of averaging equal doubles.
			assertEquals(waterAmount, sd.quantityBelief.get(p)[0], 1e-9 * waterAmount);
		}
	}

	public void testQuantityChangeBelief() {
		setup();
		Iterator<Person> ic = community.getObjects(Person.class).iterator();
		while (ic.hasNext()) {
			Person p = ic.next();
			sd.checkPerson(p);
			sd.updateQuantityChangeBelief(p, hydrologicalUnit);
			// Nothing has been recorded for the person, and the first change belief is still
			// expected to be 0.5.
			assertTrue(sd.quantityChangeBelief.get(p)[0] == 0.5D);
		}
	}

	public void testBayesianPreferenceWeighsEachSourceByItsOwnPrior() {
		// A null community is enough here because the test touches only one person and one source.
		SocialDistancing model = new SocialDistancing(null);
		model.initialValues();
		Person p = new Person(null, 30, Sex.MALE, null);
		model.sourcePreferences.put(p, new double[] { 0.5, 0.3, 0.2 });
		HydrologicalUnit hu = new HydrologicalUnit(null, null);
		hu.setIdentification(0);
		hu.setQuality(0.8);
		model.bayesianPreference(hu, p);
		// quality for the source used, (1 - quality) / 2 for the others, over their sum 0.45
		double[] expected = { 0.4 / 0.45, 0.03 / 0.45, 0.02 / 0.45 };
		// With priors 0.5, 0.3, 0.2 and quality 0.8: 0.8 x 0.5 = 0.4, 0.1 x 0.3 = 0.03 and 0.1 x
		// 0.2 = 0.02, which over 0.45 give about 0.889, 0.067 and 0.044.
		for (int i = 0; i < 3; i++) {
			assertEquals(expected[i], model.sourcePreferences.get(p)[i], 1e-12);
		}
	}

	public void testQuantityBeliefCountsEachLivingRecordOnce() {
		setup();
		SocialDistancingModified model = new SocialDistancingModified(community);
		model.waterSourceContexts = new ArrayList<>(Arrays.asList(hydrologicalUnit));
		model.initialValues();
		// Set directly on the field, matching the 20000 that setup gives the other model through
		// its setter.
		model.acceptableDistanceLevel = 20000;
		model.initializeWater();
		// each person reports their age as the quantity; those over 40 have died since
		double sum = 0;
		int living = 0;
		Person someone = null;
		for (Person p : community.getObjects(Person.class)) {
			model.checkPerson(p);
			model.updateQuantityHistory(hydrologicalUnit, p, p.getAge());
			model.updateQuantityMinimum(hydrologicalUnit, p, p.getAge());
			model.updateQuantityMaximum(hydrologicalUnit, p, p.getAge());
			// The setup model gets the same records, so both models are checked against one
			// expected mean.
			sd.checkPerson(p);
			sd.updateQuantityHistory(hydrologicalUnit, p, p.getAge());
			sd.updateQuantityMinimum(hydrologicalUnit, p, p.getAge());
			sd.updateQuantityMaximum(hydrologicalUnit, p, p.getAge());
			// Records are made before a person is marked dead, so the dead still have entries and
			// the expected mean counts only persons aged 0 to 40.
			if (p.getAge() > 40) {
				p.setAlive(false);
			} else {
				sum += p.getAge();
				living++;
				someone = p;
			}
		}
		// someone is the last living person seen, yet their belief must equal the mean over all
		// living persons, not just their own age.
		model.updateQuantityBelief(someone, hydrologicalUnit);
		assertEquals(sum / living, model.quantityBelief.get(someone)[0], 1e-9);
		sd.updateQuantityBelief(someone, hydrologicalUnit);
		assertEquals(sum / living, sd.quantityBelief.get(someone)[0], 1e-9);
	}

	public void testModelDataHandsOnDegradeQuality() {
		// the sample social model data turns quality degradation on
		WaterUseBehaviors[] models = { new SocialDistancing(null), new SocialDistancingModified(null) };
		// Both model kinds load the same file, and each must then report degrade mode on, although
		// the flag starts false in WaterUseBehaviors.
		for (WaterUseBehaviors model : models) {
			model.setupModelData("SocialData/ModelData/SocialDistancingData.xml");
			assertTrue(model.isDegradeQualityMode());
		}
	}

}
