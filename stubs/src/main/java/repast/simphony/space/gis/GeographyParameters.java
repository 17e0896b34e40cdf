package repast.simphony.space.gis;

/**
 * Stand-in for Repast Simphony's geography parameters; the stand-in geography takes none.
 */
public class GeographyParameters<T> {
}
