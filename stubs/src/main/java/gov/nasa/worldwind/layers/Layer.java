package gov.nasa.worldwind.layers;

/**
 * Stand-in for WorldWind's layer.
 */
public interface Layer {
}
