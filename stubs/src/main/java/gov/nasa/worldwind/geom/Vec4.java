/*
 * Holds x, y and z only, unlike WorldWind's Vec4, which also carries w, set to 1 by this
 * constructor.
 */
package gov.nasa.worldwind.geom;

/**
 * Stand-in for WorldWind's vector.
 */
public class Vec4 {

	public final double x;
	public final double y;
	public final double z;

	public Vec4(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
