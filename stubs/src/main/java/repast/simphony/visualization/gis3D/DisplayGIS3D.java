package repast.simphony.visualization.gis3D;

import gov.nasa.worldwind.awt.WorldWindowGLCanvas;

import repast.simphony.visualization.IDisplay;

/**
 * Stand-in for Repast Simphony's 3D globe display: it holds the globe canvas whose layers the
 * model fills. Nothing renders.
 */
public class DisplayGIS3D implements IDisplay {

	private final WorldWindowGLCanvas wwglCanvas = new WorldWindowGLCanvas();

	public WorldWindowGLCanvas getWwglCanvas() {
		return wwglCanvas;
	}
}
