package gov.nasa.worldwind;

import gov.nasa.worldwind.globes.Globe;
import gov.nasa.worldwind.layers.LayerList;

/**
 * Stand-in for WorldWind's model: the layers on the globe. No globe is modelled, since nothing
 * renders: shapes hold the null globe they are given.
 */
public class Model {

	private final LayerList layers = new LayerList();

	public Globe getGlobe() {
		return null;
	}

	public LayerList getLayers() {
		return layers;
	}
}
