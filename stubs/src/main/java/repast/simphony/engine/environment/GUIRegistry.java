package repast.simphony.engine.environment;

import java.util.ArrayList;
import java.util.List;

import repast.simphony.visualization.IDisplay;

/**
 * Stand-in for Repast Simphony's GUI registry: the displays of the current run.
 */
public class GUIRegistry {

	private final List<IDisplay> displays = new ArrayList<IDisplay>();

	public List<IDisplay> getDisplays() {
		return displays;
	}
}
