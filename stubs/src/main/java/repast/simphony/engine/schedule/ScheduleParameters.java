package repast.simphony.engine.schedule;

/**
 * Stand-in for Repast Simphony's schedule parameters: when an action first runs, how often it
 * repeats (0 for once) and its priority within a tick (higher runs first).
 */
public class ScheduleParameters {

	public static final double FIRST_PRIORITY = Double.POSITIVE_INFINITY;

	private final double start;
	private final double interval;
	private final double priority;

	private ScheduleParameters(double start, double interval, double priority) {
		this.start = start;
		this.interval = interval;
		this.priority = priority;
	}

	public static ScheduleParameters createOneTime(double start, double priority) {
		return new ScheduleParameters(start, 0, priority);
	}

	public static ScheduleParameters createRepeating(double start, double interval, double priority) {
		return new ScheduleParameters(start, interval, priority);
	}

	public double getStart() {
		return start;
	}

	public double getInterval() {
		return interval;
	}

	public double getPriority() {
		return priority;
	}
}
