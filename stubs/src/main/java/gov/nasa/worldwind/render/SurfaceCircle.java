/*
 * Stores the circle's globe, centre, interval count, colours and texture size, with the one radius
 * used as both axis lengths. The two shorter constructors pass white colours and a null texture
 * size down to the longest.
 */
package gov.nasa.worldwind.render;

import java.awt.Color;
import java.awt.Dimension;

import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.globes.Globe;

/**
 * Stand-in for WorldWind's circle draped on the globe: it holds its centre, axes and colours.
 * Nothing renders.
 */
public class SurfaceCircle implements Renderable {

	private final Globe globe;
	private final LatLon center;
	private final int intervals;
	private double majorAxisLength;
	private double minorAxisLength;
	private Color paint;
	private final Color borderColor;
	private final Dimension textureSize;

	public SurfaceCircle(Globe globe, LatLon center, double radius, int intervals) {
		this(globe, center, radius, intervals, Color.WHITE, Color.WHITE);
	}

	public SurfaceCircle(Globe globe, LatLon center, double radius, int intervals, Color interiorColor,
			Color borderColor) {
		this(globe, center, radius, intervals, interiorColor, borderColor, null);
	}

	public SurfaceCircle(Globe globe, LatLon center, double radius, int intervals, Color interiorColor,
			Color borderColor, Dimension textureSize) {
		this.globe = globe;
		this.center = center;
		this.majorAxisLength = radius;
		this.minorAxisLength = radius;
		this.intervals = intervals;
		this.paint = interiorColor;
		this.borderColor = borderColor;
		this.textureSize = textureSize;
	}

	/**
	 * Draws nothing in this stub, unlike WorldWind, which renders the circle through the draw
	 * context.
	 */
	public void render(DrawContext dc) {
	}

	public double getMajorAxisLength() {
		return majorAxisLength;
	}

	public void setAxisLengths(double majorAxisLength, double minorAxisLength) {
		this.majorAxisLength = majorAxisLength;
		this.minorAxisLength = minorAxisLength;
	}

	public Color getPaint() {
		return paint;
	}

	public void setPaint(Color paint) {
		this.paint = paint;
	}
}
