package repast.simphony.context.space.graph;

import repast.simphony.context.Context;
import repast.simphony.space.graph.Network;

/**
 * Stand-in for Repast Simphony's network factory: makes a network and adds it to the context as a
 * projection.
 */
public class NetworkFactory {

	public <T> Network<T> createNetwork(String name, Context<T> context, boolean directed) {
		Network<T> network = new Network<T>(name, directed);
		context.addProjection(network);
		return network;
	}
}
