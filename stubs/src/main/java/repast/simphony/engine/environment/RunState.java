package repast.simphony.engine.environment;

import repast.simphony.context.Context;

/**
 * Stand-in for Repast Simphony's run state: the master context of the current run and its GUI
 * registry.
 */
public class RunState {

	private static RunState instance;

	private final Context masterContext;
	private final GUIRegistry guiRegistry;

	private RunState(Context masterContext, GUIRegistry guiRegistry) {
		this.masterContext = masterContext;
		this.guiRegistry = guiRegistry;
	}

	public static void init(Context masterContext, GUIRegistry guiRegistry) {
		instance = new RunState(masterContext, guiRegistry);
	}

	public static RunState getInstance() {
		return instance;
	}

	public Context getMasterContext() {
		return masterContext;
	}

	public GUIRegistry getGUIRegistry() {
		return guiRegistry;
	}
}
