package gov.nasa.worldwind.render;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import gov.nasa.worldwind.geom.LatLon;

/**
 * Stand-in for WorldWind's polygon draped on the globe: it holds its corners and colours.
 */
public class SurfacePolygon implements Renderable {

	private final List<LatLon> locations = new ArrayList<LatLon>();
	private final Color interiorColor;
	private final Color borderColor;

	public SurfacePolygon(Iterable<? extends LatLon> locations, Color interiorColor, Color borderColor) {
		for (LatLon l : locations) {
			this.locations.add(l);
		}
		this.interiorColor = interiorColor;
		this.borderColor = borderColor;
	}
}
