package gov.nasa.worldwind.geom;

/**
 * Stand-in for WorldWind's angle, held in degrees.
 */
public class Angle {

	public final double degrees;

	private Angle(double degrees) {
		this.degrees = degrees;
	}

	public static Angle fromDegrees(double degrees) {
		return new Angle(degrees);
	}
}
