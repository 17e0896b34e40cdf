package repast.simphony.space.grid;

/**
 * Stand-in for Repast Simphony's grid adder: the rule that places new agents on a grid.
 */
public interface GridAdder {
}
