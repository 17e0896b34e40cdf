package repast.simphony.context.space.gis;

import java.util.Map;

/**
 * Stand-in for Repast Simphony's geography factory finder.
 */
public class GeographyFactoryFinder {

	/** The hints are taken as the toolkit takes them; this stand-in has one kind of factory. */
	public static GeographyFactory createGeographyFactory(Map<String, Object> hints) {
		return new GeographyFactory();
	}
}
