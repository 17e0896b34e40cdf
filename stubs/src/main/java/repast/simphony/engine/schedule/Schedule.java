package repast.simphony.engine.schedule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.TreeMap;

/**
 * Stand-in for Repast Simphony's schedule. Ticks run in order; within a tick, actions run by
 * priority, higher first, and in the order they were scheduled when priorities are equal. An
 * action scheduled for the current tick runs in it. It counts the actions it has run by kind.
 */
public class Schedule implements ISchedule {

	private static class Entry {
		final double tick;
		final ScheduleParameters params;
		final IAction action;
		final String kind;
		final long order;

		Entry(double tick, ScheduleParameters params, IAction action, String kind, long order) {
			this.tick = tick;
			this.params = params;
			this.action = action;
			this.kind = kind;
			this.order = order;
		}
	}

	private final PriorityQueue<Entry> queue = new PriorityQueue<Entry>(
			Comparator.<Entry>comparingDouble(e -> e.tick)
					.thenComparing(Comparator.<Entry>comparingDouble(e -> e.params.getPriority()).reversed())
					.thenComparingLong(e -> e.order));
	private final Map<String, Integer> actionCounts = new TreeMap<String, Integer>();
	private long order;
	private double tickCount = -1;
	private double endTick = Double.POSITIVE_INFINITY;
	private boolean finishing;

	@Override
	public double getTickCount() {
		return tickCount;
	}

	@Override
	public void schedule(ScheduleParameters params, IAction action) {
		String name = action.getClass().getName();
		add(params.getStart(), params, action, name.substring(name.lastIndexOf('.') + 1));
	}

	/**
	 * Schedules each public method of the target that carries {@link ScheduledMethod}.
	 */
	public void schedule(final Object target) {
		for (final Method m : target.getClass().getMethods()) {
			ScheduledMethod sm = m.getAnnotation(ScheduledMethod.class);
			if (sm != null) {
				add(sm.start(), ScheduleParameters.createOneTime(sm.start(), sm.priority()), () -> {
					try {
						m.invoke(target);
					} catch (InvocationTargetException e) {
						throw new IllegalStateException(m + " failed", e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}, target.getClass().getSimpleName() + "." + m.getName());
			}
		}
	}

	@Override
	public void setFinishing(boolean finishing) {
		this.finishing = finishing;
	}

	/** The run ends once this tick's actions have run. */
	public void endAt(double tick) {
		this.endTick = tick;
	}

	/**
	 * Runs the ticks until the end tick, until an action sets the run finishing, or until nothing
	 * is left to run.
	 */
	public void execute() {
		while (!queue.isEmpty() && !finishing && queue.peek().tick <= endTick) {
			tickCount = queue.peek().tick;
			while (!queue.isEmpty() && queue.peek().tick == tickCount) {
				Entry e = queue.poll();
				e.action.execute();
				actionCounts.merge(e.kind, 1, Integer::sum);
				if (e.params.getInterval() > 0) {
					add(e.tick + e.params.getInterval(), e.params, e.action, e.kind);
				}
			}
		}
	}

	/** How many times each kind of action has run, by its class or method name. */
	public Map<String, Integer> getActionCounts() {
		return actionCounts;
	}

	private void add(double tick, ScheduleParameters params, IAction action, String kind) {
		queue.add(new Entry(tick, params, action, kind, order++));
	}
}
