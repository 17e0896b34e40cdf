/*
 * Checks Distance3D and DailyVolumeCalculator against hand-worked values.
 */
package uaa.feral.util;

import com.vividsolutions.jts.geom.Coordinate;

import junit.framework.TestCase;

public class SpatialHydrologyCalculationsTest extends TestCase {
	public void testDistance3D()
	{
		Coordinate c1 = new Coordinate(2.0, 3.0, 1.0);
		Coordinate c2 = new Coordinate(7.0, 8.0, 6.0);
		double distance = SpatialHydrologyCalculations.Distance3D(c1, c2);
		// Each axis differs by 5, so the distance is √75 ≈ 8.660.
		assertTrue(distance > 8.66 && distance < 8.67);
	}
	public void testDailyVolumeCalculator()
	{
		double volume = SpatialHydrologyCalculations.DailyVolumeCalculator(1000.100);
		// 1000.1 × 86,400 = 86,408,640.
		assertTrue(volume == 86408640.0);
	}
}
