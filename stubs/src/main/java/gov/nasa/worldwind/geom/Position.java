package gov.nasa.worldwind.geom;

/**
 * Stand-in for WorldWind's position: a latitude, longitude and elevation in metres.
 */
public class Position extends LatLon {

	private final double elevation;

	public Position(Angle latitude, Angle longitude, double elevation) {
		super(latitude, longitude);
		this.elevation = elevation;
	}

	public static Position fromDegrees(double latitude, double longitude, double elevation) {
		return new Position(Angle.fromDegrees(latitude), Angle.fromDegrees(longitude), elevation);
	}

	public double getElevation() {
		return elevation;
	}
}
