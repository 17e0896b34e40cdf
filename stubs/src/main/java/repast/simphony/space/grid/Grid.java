package repast.simphony.space.grid;

import repast.simphony.space.Projection;

/**
 * Stand-in for Repast Simphony's grid projection: it holds its name and parameters; nothing in the
 * model places agents on it.
 */
public class Grid implements Projection {

	private final String name;
	private final GridBuilderParameters parameters;

	public Grid(String name, GridBuilderParameters parameters) {
		this.name = name;
		this.parameters = parameters;
	}

	@Override
	public String getName() {
		return name;
	}
}
