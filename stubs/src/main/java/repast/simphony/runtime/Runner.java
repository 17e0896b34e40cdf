package repast.simphony.runtime;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import repast.simphony.context.Context;
import repast.simphony.context.DefaultContext;
import repast.simphony.dataLoader.ContextBuilder;
import repast.simphony.engine.environment.GUIRegistry;
import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.environment.RunState;
import repast.simphony.engine.schedule.Schedule;
import repast.simphony.parameter.Parameters;
import repast.simphony.random.RandomHelper;
import repast.simphony.visualization.gis3D.DisplayGIS3D;

/**
 * Stand-in for the Repast Simphony runtime, as one short runner: it reads a parameters file of
 * name=value lines, sets up the run with one 3D globe display, has the model's context builder
 * fill the master context, schedules the {@code @ScheduledMethod}s of what is in it, and runs
 * the ticks. The parameter randomSeed seeds the random stream; stopAt ends the run at that tick.
 *
 * Usage: Runner &lt;ContextBuilder class&gt; &lt;parameters file&gt;
 */
public class Runner {

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: Runner <ContextBuilder class> <parameters file>");
			System.exit(2);
		}
		Schedule schedule = run(args[0], args[1]);
		System.out.println("Run ended at tick " + schedule.getTickCount() + "; actions run: "
				+ schedule.getActionCounts());
	}

	/** Runs one model run to its end and returns its schedule. */
	public static Schedule run(String builderClass, String parametersFile) throws Exception {
		Properties properties = new Properties();
		try (Reader reader = new FileReader(parametersFile)) {
			properties.load(reader);
		}
		Map<String, Object> values = new HashMap<String, Object>();
		for (String name : properties.stringPropertyNames()) {
			values.put(name, properties.getProperty(name).trim());
		}
		if (values.containsKey("randomSeed")) {
			RandomHelper.setSeed(Integer.parseInt((String) values.get("randomSeed")));
		}
		Schedule schedule = new Schedule();
		RunEnvironment.init(schedule, new Parameters(values));
		if (values.containsKey("stopAt")) {
			schedule.endAt(Double.parseDouble((String) values.get("stopAt")));
		}
		Context<Object> master = new DefaultContext<Object>("master", "master");
		GUIRegistry registry = new GUIRegistry();
		registry.getDisplays().add(new DisplayGIS3D());
		RunState.init(master, registry);

		ContextBuilder builder = (ContextBuilder) Class.forName(builderClass).getDeclaredConstructor().newInstance();
		builder.build(master);
		scheduleAll(master, schedule, Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>()));
		schedule.execute();
		return schedule;
	}

	/** Schedules the context, its members and its sub-contexts, each object once. */
	private static void scheduleAll(Context<?> context, Schedule schedule, Set<Object> seen) {
		if (seen.add(context)) {
			schedule.schedule(context);
		}
		for (Object o : context) {
			if (seen.add(o)) {
				schedule.schedule(o);
			}
		}
		for (Context<?> sub : context.getSubContexts()) {
			scheduleAll(sub, schedule, seen);
		}
	}
}
