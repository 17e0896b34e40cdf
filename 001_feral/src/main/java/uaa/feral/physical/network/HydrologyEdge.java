package uaa.feral.physical.network;

import repast.simphony.space.graph.RepastEdge;

import uaa.feral.physical.HydrologicalUnit;

/**
 * A directed link of the hydrology network, from one hydrological unit to another.
 */
public class HydrologyEdge extends RepastEdge<HydrologicalUnit> {

	public HydrologyEdge(HydrologicalUnit source, HydrologicalUnit target) {
		super(source, target, true);
	}
}
