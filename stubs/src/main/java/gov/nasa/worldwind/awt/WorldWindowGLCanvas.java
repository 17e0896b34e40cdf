package gov.nasa.worldwind.awt;

import gov.nasa.worldwind.Model;

/**
 * Stand-in for WorldWind's globe canvas: it holds the model whose layers are shown. Nothing
 * renders, so a redraw does nothing.
 */
public class WorldWindowGLCanvas {

	private final Model model = new Model();

	public Model getModel() {
		return model;
	}

	public void redraw() {
	}
}
