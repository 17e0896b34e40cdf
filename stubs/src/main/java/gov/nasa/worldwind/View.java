package gov.nasa.worldwind;

import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.geom.Vec4;
import gov.nasa.worldwind.render.DrawContext;

/**
 * Stand-in for WorldWind's view, as the style classes' render code calls it. Nothing renders, so
 * nothing implements it.
 */
public interface View {

	Position getEyePosition();

	Vec4 getEyePoint();

	void pushReferenceCenter(DrawContext dc, Vec4 referenceCenter);

	void popReferenceCenter(DrawContext dc);
}
