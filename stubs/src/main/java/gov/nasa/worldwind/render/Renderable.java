package gov.nasa.worldwind.render;

/**
 * Stand-in for WorldWind's shape that can be put on a layer. Nothing renders.
 */
public interface Renderable {
}
