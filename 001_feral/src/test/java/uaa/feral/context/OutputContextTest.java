/*
 * Tests two rules of OutputContext's social output: the values of a relationship edge are recorded
 * as whole rows joined by commas, and an agent column can be read through a getter that the agent
 * inherits, here an Organization's id taken from its Community base.
 */
package uaa.feral.context;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;

import java.util.Arrays;

import junit.framework.TestCase;

import repast.simphony.space.graph.Network;
import repast.simphony.space.graph.RepastEdge;

import uaa.feral.social.Organization;

/**
 * The rows that the output context records.
 */
public class OutputContextTest extends TestCase {

	public void testRelationshipValuesMakeWholeRows() {
		OutputContext oc = new OutputContext();
		Network<Object> population = new Network<Object>("Population", false);
		population.addEdge(new RepastEdge<Object>("a", "b", false));
		// A population network holding one edge is registered before anything is recorded.
		oc.addProjection(population);
		oc.recordRelationshipEdge(Arrays.asList(1.0, 2.0));
		assertFalse(oc.getSocialOutput().isEmpty());
		for (String row : oc.getSocialOutput()) {
			assertEquals("1.0,2.0", row);
		}
	}

	public void testAgentColumnsMayComeFromInheritedGetters() {
		OutputContext oc = new OutputContext();
		oc.setSocialTitleLine("Tick,Id");
		// an organization's id is its community's
		oc.recordAgentOutput(new Organization("Mine", new GeometryFactory().createPoint(new Coordinate(-163, 64.6))), 5);
		// The tick passed in fills the Tick column, followed by the agent's id.
		assertEquals(Arrays.asList("5,Mine"), oc.getSocialOutput());
	}
}
