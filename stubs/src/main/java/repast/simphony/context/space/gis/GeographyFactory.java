package repast.simphony.context.space.gis;

import repast.simphony.context.Context;
import repast.simphony.space.gis.Geography;
import repast.simphony.space.gis.GeographyParameters;

/**
 * Stand-in for Repast Simphony's geography factory: makes a geography and adds it to the context
 * as a projection.
 */
public class GeographyFactory {

	public <T> Geography<T> createGeography(String name, Context<T> context, GeographyParameters<T> params) {
		Geography<T> geography = new Geography<T>(name);
		context.addProjection(geography);
		return geography;
	}
}
