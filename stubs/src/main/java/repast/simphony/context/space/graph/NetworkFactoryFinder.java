package repast.simphony.context.space.graph;

import java.util.Map;

/**
 * Stand-in for Repast Simphony's network factory finder.
 */
public class NetworkFactoryFinder {

	/** The hints are taken as the toolkit takes them; this stand-in has one kind of factory. */
	public static NetworkFactory createNetworkFactory(Map<String, Object> hints) {
		return new NetworkFactory();
	}
}
