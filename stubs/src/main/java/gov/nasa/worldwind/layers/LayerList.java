package gov.nasa.worldwind.layers;

import java.util.ArrayList;

/**
 * Stand-in for WorldWind's list of the layers on the globe.
 */
public class LayerList extends ArrayList<Layer> {
}
