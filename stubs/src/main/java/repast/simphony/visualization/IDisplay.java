package repast.simphony.visualization;

/**
 * Stand-in for Repast Simphony's display, as the GUI registry lists it.
 */
public interface IDisplay {
}
