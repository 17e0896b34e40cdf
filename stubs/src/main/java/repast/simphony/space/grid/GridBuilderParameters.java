package repast.simphony.space.grid;

/**
 * Stand-in for Repast Simphony's grid parameters: the adder, the border rule, the occupancy and
 * the size of each dimension.
 */
public class GridBuilderParameters {

	private final GridAdder adder;
	private final GridPointTranslator borders;
	private final boolean singleOccupancy;
	private final int[] dimensions;

	private GridBuilderParameters(GridAdder adder, GridPointTranslator borders, boolean singleOccupancy,
			int[] dimensions) {
		this.adder = adder;
		this.borders = borders;
		this.singleOccupancy = singleOccupancy;
		this.dimensions = dimensions;
	}

	public static GridBuilderParameters singleOccupancy2D(GridAdder adder, GridPointTranslator borders,
			int... dimensions) {
		return new GridBuilderParameters(adder, borders, true, dimensions);
	}
}
