/*
 * Tests the agent-types leadership model on four people parsed from rows of text values. build()
 * starts a fresh run each time: a master context holding a directed Population network and an
 * output subcontext, the people parsed into that network by SocialNetworkBuilder, and the model
 * made through the factory. step() then runs runModel once at tick 1. Tests that read compliance
 * call build and then step. The impact and response test needs neither and makes its model with a
 * null community.
 */
package uaa.feral.social.leadership;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import repast.simphony.context.DefaultContext;
import repast.simphony.context.space.graph.NetworkFactoryFinder;
import repast.simphony.engine.environment.GUIRegistry;
import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.environment.RunState;
import repast.simphony.engine.schedule.Schedule;
import repast.simphony.engine.schedule.ScheduleParameters;
import repast.simphony.parameter.Parameters;
import repast.simphony.space.graph.Network;
import repast.simphony.space.graph.RepastEdge;

import uaa.feral.context.OutputContext;
import uaa.feral.context.SocialNetworkBuilder;
import uaa.feral.social.Community;
import uaa.feral.social.Person;
import uaa.feral.social.network.AgentType;
import uaa.feral.util.data.ScenarioData;

/**
 * The rules of the leadership model, on a network of one leader, one follower and two others.
 */
public class AgentTypesModelTest extends TestCase {

	/**
	 * Set anew by each build call, so no test sees another test's network, people or model.
	 */
	private Network<Object> network;
	private List<Person> people;
	private AgentTypesModel model;

	/** Builds the network as a scenario does, in a run set up as the runtime sets one up. */
	private void build() {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("ticks", "5");
		RunEnvironment.init(new Schedule(), new Parameters(values));
		DefaultContext<Object> master = new DefaultContext<Object>("master", "master");
		// The final true makes the network directed, so the edges a to b and b to a are separate,
		// as the first test checks.
		network = NetworkFactoryFinder.createNetworkFactory(null).createNetwork("Population", master, true);
		OutputContext output = new OutputContext("output", "output");
		master.addSubContext(output);
		RunState.init(master, new GUIRegistry());

		// Values follow the keys in order; weights are written as two numbers split by a slash.
		// The fourth row writes its type as Gamma while the others are lower case, and the first
		// test checks that it still parses to AgentType.Gamma.
		String[] rows = { "67,male,alpha,0.9,0.1,8/2,6/4,5/5", "45,female,beta,0.6,0.3,7/3,5/5,4/6",
				"24,male,gamma,0.2,0.6,5/5,4/6,6/4", "31,female,Gamma,0.3,0.5,4/6,4/6,6/4" };
		String[] keys = "Age,Sex,Type,Importance,DecisionCost,WeightA,WeightB,WeightC".split(",");
		List<Map> data = new ArrayList<Map>();
		for (String row : rows) {
			Map<String, String> point = new HashMap<String, String>();
			String[] v = row.split(",");
			for (int i = 0; i < keys.length; i++) {
				point.put(keys[i], v[i]);
			}
			data.add(point);
		}
		Community community = new Community("Town", new GeometryFactory().createPoint(new Coordinate(-163.4, 64.7)));
		// The static counter is reset before parsing, so each build starts people from the same
		// value whatever earlier tests made.
		Person.Id = 0;
		people = new SocialNetworkBuilder(network, output).parseSocialNetworkData(data, community);
		community.addAll(people);
		ScenarioData sd = new ScenarioData();
		sd.setSocialModelDataFile("SocialData/ModelData/LeadershipData.xml");
		// The cast holds only if the factory returns an AgentTypesModel for this name.
		model = (AgentTypesModel) AbstractLeadershipModel.CreateLeadershipModel("AgentTypesModel", sd, community);
	}

	/** Runs the model's first step, at tick 1. */
	private void step() {
		Schedule schedule = (Schedule) RunEnvironment.getInstance().getCurrentSchedule();
		// One-time action at tick 1 with priority 0; ending at tick 1 lets runModel run exactly
		// once.
		schedule.schedule(ScheduleParameters.createOneTime(1, 0), () -> model.runModel());
		schedule.endAt(1);
		schedule.execute();
	}

	public void testNetworkLinksEveryOrderedPairOnce() {
		build();
		assertEquals(AgentType.Gamma, people.get(3).getAgentType());
		int edges = 0;
		for (RepastEdge<Object> e : network.getEdges()) {
			edges++;
			assertTrue(e.getWeight() >= -1 && e.getWeight() <= 1);
		}
		// Four people, each linked to the other three: 4 * 3 = 12 directed edges, none of them
		// from a person to itself.
		assertEquals(4 * 3, edges);
		for (Person a : people) {
			assertNull(network.getEdge(a, a));
			for (Person b : people) {
				if (a != b) {
					assertNotSame(network.getEdge(a, b), network.getEdge(b, a));
				}
			}
		}
	}

	public void testLinearImpactAndResponse() {
		AgentTypesModel m = new AgentTypesModel(null);
		// Values of magnitude 0.1 or less map to no impact; 0.4 and -0.3 give the asserted 0.7 and
		// -0.65.
		assertEquals(0.0, m.linearImpact(0.1));
		assertEquals(0.0, m.linearImpact(-0.05));
		assertEquals(0.7, m.linearImpact(0.4), 1e-12);
		assertEquals(-0.65, m.linearImpact(-0.3), 1e-12);

		double[] sure = m.determineResponse(new double[] { 0.3, -0.3 });
		assertEquals(1.0, sure[0]);
		assertEquals(-1.0, sure[1]);
		// between -0.2 and 0.2 the answer is 1 with probability (p + 1) / 2
		double[] unsure = new double[20000];
		Arrays.fill(unsure, 0.1);
		double ones = 0;
		for (double r : m.determineResponse(unsure)) {
			assertTrue(r == 1 || r == -1);
			ones += r == 1 ? 1 : 0;
		}
		// With p = 0.1 the expected share of ones is (0.1 + 1) / 2 = 0.55; over 20000 draws its
		// standard deviation is about 0.0035, so the 0.02 tolerance is nearly six deviations wide.
		assertEquals(0.55, ones / unsure.length, 0.02);
	}

	public void testSatisfactionIsClampedAndLeadersAlwaysComply() {
		build();
		step();
		Person leader = people.get(0);
		// Person 0 is the alpha row; after one step its choice is 1 and its propensity is 1.0.
		assertEquals(1, leader.getComply());
		assertEquals(1.0, model.propensityToComply(leader));
		Person other = people.get(2);
		// Decision costs of 5 and -5 push satisfaction past its range, and the result is clamped
		// to -1 and 1.
		other.setDecisionCost(5);
		assertEquals(-1.0, model.choiceSatisfaction(other));
		other.setDecisionCost(-5);
		assertEquals(1.0, model.choiceSatisfaction(other));
	}

	public void testInfluenceIsTheMeanOfWeightedNeighbourChoices() {
		build();
		step();
		Person p = people.get(0);
		// Every out-neighbour of person 0 is given edge weight 0.4, importance 0.7 and choice 1,
		// so all three terms are equal.
		for (RepastEdge<Object> e : network.getOutEdges(p)) {
			e.setWeight(0.4);
			Person n = (Person) e.getTarget();
			n.setImportance(0.7);
			n.setComply(1);
		}
		// each neighbour gives (0.4 + 2 * 0.7) * 1 / 3
		assertEquals(0.6, model.influenceCompliance(p), 1e-12);
		people.get(1).setComply(-1);
		// Person 1 now chooses -1, so its term becomes -0.6, and the mean over three neighbours is
		// 0.6 / 3 = 0.2.
		assertEquals((0.6 + 0.6 - 0.6) / 3, model.influenceCompliance(p), 1e-12);
	}
}
