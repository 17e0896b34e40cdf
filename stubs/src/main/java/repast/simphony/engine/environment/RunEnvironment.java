package repast.simphony.engine.environment;

import repast.simphony.engine.schedule.ISchedule;
import repast.simphony.engine.schedule.Schedule;
import repast.simphony.parameter.Parameters;

/**
 * Stand-in for Repast Simphony's run environment: the current run's schedule and parameters.
 * There is none before the runtime sets one up.
 */
public class RunEnvironment {

	private static RunEnvironment instance;

	private final Schedule schedule;
	private final Parameters parameters;

	private RunEnvironment(Schedule schedule, Parameters parameters) {
		this.schedule = schedule;
		this.parameters = parameters;
	}

	public static void init(Schedule schedule, Parameters parameters) {
		instance = new RunEnvironment(schedule, parameters);
	}

	public static RunEnvironment getInstance() {
		return instance;
	}

	public ISchedule getCurrentSchedule() {
		return schedule;
	}

	public Parameters getParameters() {
		return parameters;
	}

	public void endAt(double tick) {
		schedule.endAt(tick);
	}
}
