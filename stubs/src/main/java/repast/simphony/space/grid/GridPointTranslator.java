package repast.simphony.space.grid;

/**
 * Stand-in for Repast Simphony's grid border rule.
 */
public interface GridPointTranslator {
}
