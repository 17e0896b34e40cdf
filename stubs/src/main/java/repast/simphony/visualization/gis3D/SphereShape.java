package repast.simphony.visualization.gis3D;

import com.vividsolutions.jts.geom.Point;

import gov.nasa.worldwind.render.Renderable;

/**
 * Stand-in for Repast Simphony's sphere shape on the 3D globe: it holds the point it stands at.
 * Nothing renders.
 */
public class SphereShape implements Renderable {

	private final Point point;

	public SphereShape(Point point) {
		this.point = point;
	}
}
