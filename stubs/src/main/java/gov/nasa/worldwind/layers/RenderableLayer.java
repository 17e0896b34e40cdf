package gov.nasa.worldwind.layers;

import java.util.ArrayList;
import java.util.List;

import gov.nasa.worldwind.render.Renderable;

/**
 * Stand-in for WorldWind's layer of shapes: it holds the shapes added to it.
 */
public class RenderableLayer implements Layer {

	private final List<Renderable> renderables = new ArrayList<Renderable>();

	public void addRenderable(Renderable renderable) {
		renderables.add(renderable);
	}

	public Iterable<Renderable> getRenderables() {
		return renderables;
	}
}
