package uaa.feral.util;

import com.vividsolutions.jts.geom.Coordinate;

public class SpatialHydrologyCalculations{
	public static double LatLongDistance (Coordinate beginning, Coordinate end)
	{
		double R = 6371.0;
		double dLat = Math.toRadians(beginning.y-end.y);
		double dLon = Math.toRadians(beginning.x-end.x);
		// Haversine formula on a sphere of radius 6371 km, with x as longitude and y as latitude
		// in degrees; one degree of latitude gives about 111,195 m.
		double a = Math.sin(dLat/2.0) * Math.sin(dLat/2.0) +
		        Math.cos(Math.toRadians(end.y)) * Math.cos(Math.toRadians(beginning.y)) * 
		        Math.sin(dLon/2.0) * Math.sin(dLon/2.0); 
		double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0-a)); 
		double distance = R * c *1000.0; //conversion from km to metres
		return distance;

		
	}
	public static double Distance3D (Coordinate beginning, Coordinate end){
		double xBeg = beginning.x;
		double yBeg = beginning.y;
		double zBeg = beginning.z;
		// Two-argument Coordinates carry NaN z, which is treated as 0 so planar points still give
		// a finite distance.
		if (Double.isNaN(zBeg)){
			zBeg = 0.0;
		}
		double xEnd = end.x;
		double yEnd = end.y;
		double zEnd = end.z;
		if (Double.isNaN(zEnd)){
			zEnd = 0.0;
		}
		double xDifference = xEnd - xBeg;
		double yDifference = yEnd - yBeg;
		double zDifference = zEnd - zBeg;
		
		double distance = Math.sqrt(Math.pow(xDifference, 2.0) + 
	        Math.pow(yDifference, 2.0) +
	        Math.pow(zDifference, 2.0));
		return distance;
	}
	public static double DailyVolumeCalculator(double discharge){
		// 86,400 seconds per day, so 1.0 gives 86,400.
		double volume = discharge * 24.0 * 60.0 * 60.0;
		return volume;
	}
}
