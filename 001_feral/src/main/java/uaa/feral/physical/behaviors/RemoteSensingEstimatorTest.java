/*
 * Runs fifty independent trials of RemoteSensingEstimator. Each trial uses a fresh estimator,
 * setting and hydrological unit, and prints the unit's discharge after runModel(7). The unit's
 * width data goes into the estimator's width map before the unit joins the setting, so the entry
 * is already present when the model runs.
 */
package uaa.feral.physical.behaviors;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;

import java.util.HashMap;
import java.util.Map;

import repast.simphony.random.RandomHelper;

import uaa.feral.physical.HydrologicalSetting;
import uaa.feral.physical.HydrologicalUnit;

public class RemoteSensingEstimatorTest {

	public static void main(String[] args) {
		
		for(int i=0; i<50; i++){
			RemoteSensingEstimatorTest rset = new RemoteSensingEstimatorTest();
			RemoteSensingEstimator rse = new RemoteSensingEstimator("testing");
			HydrologicalUnit hu = rset.createHydrologicalUnit();
			HydrologicalSetting hs = new HydrologicalSetting("test");
			rse.setHydrologicalSetting(hs);
			rset.setupWidthData(rse, hu);
			hs.add(hu);
			rse.runModel(7);
			System.out.println("Hydrological Discharge: " + hu.getDischarge());
		}
	}
	
	public HydrologicalUnit createHydrologicalUnit(){
		HydrologicalUnit hu = null;
		Coordinate c = new Coordinate(165.5, 64.7, 0.0);
		
		Coordinate[] coords = new Coordinate[1];
		coords[0] = c;
		Point p = new Point(new CoordinateArraySequence(coords), new GeometryFactory());
		hu = new HydrologicalUnit(p, null);
		hu.setWaterWidth(135);
		hu.setBankfullWidth(160);
		hu.setAverageMeanderLength(0);
		hu.setSlope(0.0011);
		return hu;
	}
	
	public void setupWidthData(RemoteSensingEstimator rse, HydrologicalUnit hu){
		Map<Integer, Double> data = new HashMap<Integer, Double>();
		for(int i=0; i<12; i++){
			// Keys 0 to 11 each get one width. Keys 4 through 7 draw from 135 to 145, close to the
			// water width of 135 set on the unit, and the rest draw from 3 to 8.
			if(i>=4 && i<=7){
				data.put(i, RandomHelper.nextDoubleFromTo(135, 145));
			} else {
				data.put(i, RandomHelper.nextDoubleFromTo(3, 8));
			}
		}
		rse.getHydrologicalWidth().put(hu, data);
	}

}
