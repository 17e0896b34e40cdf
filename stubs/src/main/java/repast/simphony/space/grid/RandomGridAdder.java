package repast.simphony.space.grid;

/**
 * Stand-in for Repast Simphony's adder that places new agents in random cells.
 */
public class RandomGridAdder implements GridAdder {
}
