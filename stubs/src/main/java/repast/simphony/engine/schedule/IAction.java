package repast.simphony.engine.schedule;

/**
 * Stand-in for Repast Simphony's schedulable action.
 */
public interface IAction {

	void execute();
}
