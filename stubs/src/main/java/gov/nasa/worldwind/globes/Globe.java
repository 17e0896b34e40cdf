package gov.nasa.worldwind.globes;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.Vec4;

/**
 * Stand-in for WorldWind's globe, as the style classes' render code calls it. Nothing renders, so
 * nothing implements it.
 */
public interface Globe {

	Vec4 computePointFromPosition(Angle latitude, Angle longitude, double metersElevation);
}
