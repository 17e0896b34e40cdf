/*
 * Holds a latitude and a longitude as two Angle objects.
 */
package gov.nasa.worldwind.geom;

/**
 * Stand-in for WorldWind's latitude and longitude pair.
 */
public class LatLon {

	private final Angle latitude;
	private final Angle longitude;

	/**
	 * Null angles are stored as given in this stub, unlike WorldWind, which throws
	 * IllegalArgumentException.
	 */
	public LatLon(Angle latitude, Angle longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public static LatLon fromDegrees(double latitude, double longitude) {
		return new LatLon(Angle.fromDegrees(latitude), Angle.fromDegrees(longitude));
	}

	public Angle getLatitude() {
		return latitude;
	}

	public Angle getLongitude() {
		return longitude;
	}
}
