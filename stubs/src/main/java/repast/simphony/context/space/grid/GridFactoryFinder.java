package repast.simphony.context.space.grid;

import java.util.Map;

/**
 * Stand-in for Repast Simphony's grid factory finder.
 */
public class GridFactoryFinder {

	/** The hints are taken as the toolkit takes them; this stand-in has one kind of factory. */
	public static GridFactory createGridFactory(Map<String, Object> hints) {
		return new GridFactory();
	}
}
