/*
 * Unlike Repast Simphony's geography, this stub only stores each agent's geometry and never reads
 * it back.
 */
package repast.simphony.space.gis;

import java.util.IdentityHashMap;
import java.util.Map;

import com.vividsolutions.jts.geom.Geometry;

import repast.simphony.space.Projection;

/**
 * Stand-in for Repast Simphony's geography projection: it holds each agent's geometry.
 */
public class Geography<T> implements Projection {

	private final String name;
	private final Map<T, Geometry> geometries = new IdentityHashMap<T, Geometry>();

	public Geography(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public void move(T agent, Geometry geometry) {
		geometries.put(agent, geometry);
	}
}
