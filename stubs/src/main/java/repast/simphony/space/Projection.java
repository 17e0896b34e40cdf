package repast.simphony.space;

/**
 * Stand-in for Repast Simphony's projection: a named structure (network, geography, grid) laid
 * over the agents of a context.
 */
public interface Projection {

	String getName();
}
