package repast.simphony.context.space.grid;

import repast.simphony.context.Context;
import repast.simphony.space.grid.Grid;
import repast.simphony.space.grid.GridBuilderParameters;

/**
 * Stand-in for Repast Simphony's grid factory: makes a grid and adds it to the context as a
 * projection.
 */
public class GridFactory {

	public Grid createGrid(String name, Context<?> context, GridBuilderParameters params) {
		Grid grid = new Grid(name, params);
		context.addProjection(grid);
		return grid;
	}
}
