package repast.simphony.engine.schedule;

/**
 * Stand-in for Repast Simphony's schedule as the model calls it.
 */
public interface ISchedule {

	/** The tick being run; -1 before the first. */
	double getTickCount();

	void schedule(ScheduleParameters params, IAction action);

	/** When true, the run ends once the current tick's actions have run. */
	void setFinishing(boolean finishing);
}
