package repast.simphony.space.grid;

/**
 * Stand-in for Repast Simphony's border rule that keeps moves inside the grid.
 */
public class StickyBorders implements GridPointTranslator {
}
