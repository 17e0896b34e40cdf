package uaa.feral.physical;

import gov.nasa.worldwind.awt.WorldWindowGLCanvas;
import gov.nasa.worldwind.geom.LatLon;
import gov.nasa.worldwind.layers.RenderableLayer;
import gov.nasa.worldwind.render.Polyline;
import gov.nasa.worldwind.render.Renderable;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import repast.simphony.context.DefaultContext;
import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.environment.RunState;
import repast.simphony.engine.schedule.IAction;
import repast.simphony.engine.schedule.ISchedule;
import repast.simphony.engine.schedule.ScheduleParameters;
import repast.simphony.engine.schedule.ScheduledMethod;
import repast.simphony.query.PropertyEquals;
import repast.simphony.space.gis.Geography;
import repast.simphony.visualization.IDisplay;
import repast.simphony.visualization.gis3D.DisplayGIS3D;

import uaa.feral.physical.behaviors.EvolveHydrology;
import uaa.feral.physical.behaviors.HydroBehavior;
import uaa.feral.style.WWSurfaceCircleFERAL;
import uaa.feral.util.data.ScenarioData;

/**
 * Class that controls the updates  of the spatial data of a given hydrological system
 * It works as a mini-model within the context of the main model. 
 * 
 *  Each tick the hydrological model of this setting is run, and the resulting water quantity of
 *  each named water body is given to the hydrological units of that name. The units are then
 *  colored on the 3D GIS display by how much their amount has changed.
 *
 */
public class HydrologicalSetting extends DefaultContext<HydrologicalUnit> {

	/**
	 * Model run every tick by runHydro; it must be set before the first scheduled run.
	 */
	public HydroBehavior hydroBehavior;

	// The key is each given river
	private Map<HydrologicalUnit, Double> priorAmount;
	/**
	 * First 3D GIS display found in init; circles for units without a shape are made on its globe.
	 */
	private DisplayGIS3D gis;

	private double riverScale;
	private double municipalScale;

	/**
	 * Leaves hydroBehavior null, so runHydro needs it assigned first. Each parameter must be a
	 * String holding a number, or this constructor throws.
	 */
	public HydrologicalSetting() {
		super("hydroSetting", "Hydro Setting");
		priorAmount = new HashMap<HydrologicalUnit, Double>();
		this.riverScale  = Double.parseDouble((String) RunEnvironment.getInstance().getParameters().getValue("riverScaleFactor"));
		this.municipalScale = Double.parseDouble((String)RunEnvironment.getInstance().getParameters().getValue("municipalScaleFactor"));

	}
	/**
	 * Sets only the context id and name; the scale factors stay 0 and priorAmount stays null.
	 */
	public HydrologicalSetting(String test) {
		super(test, test);
	}

	/**
	 * The setting number becomes the context id. The hydro model is built by name, so an unknown
	 * name fails here.
	 */
	public HydrologicalSetting(ScenarioData sd, int number, String hydroModel) {
		
		super(Integer.toString(number), "Hydro Setting");
		priorAmount = new HashMap<HydrologicalUnit, Double>();
		this.hydroBehavior = EvolveHydrology.CreateHydroModel(sd, hydroModel);

		this.riverScale  = Double.parseDouble((String) RunEnvironment.getInstance().getParameters().getValue("riverScaleFactor"));
		this.municipalScale = Double.parseDouble((String)RunEnvironment.getInstance().getParameters().getValue("municipalScaleFactor"));
		
	}

	/**
	 * Adapter so runHydro can be put on the Repast schedule.
	 */
	private class RunHydrologics implements IAction {

		@Override
		public void execute() {
			runHydro();

		}

	}

	/**
	 * Runs once at tick 0 ahead of other actions. It schedules runHydro every tick from tick 1 and
	 * puts each unit's shape on the 3D globe.
	 */
	@ScheduledMethod(start = 0, pick = Long.MAX_VALUE, priority = ScheduleParameters.FIRST_PRIORITY)
	public void init() {
		ISchedule schedule = RunEnvironment.getInstance().getCurrentSchedule();
		Geography geography = (Geography) RunState.getInstance().getMasterContext().getProjection("Geography");

		schedule.schedule(ScheduleParameters.createRepeating(1, 1, ScheduleParameters.FIRST_PRIORITY), new RunHydrologics());

		List<IDisplay> displays = RunState.getInstance().getGUIRegistry().getDisplays();
		Iterator<IDisplay> ic = displays.iterator();
		while(ic.hasNext()) {
			IDisplay display = ic.next();
			if(display instanceof DisplayGIS3D) {

				if(this.gis == null) {
					this.gis = (DisplayGIS3D) display;
				}
				WorldWindowGLCanvas canvas = ((DisplayGIS3D) display).getWwglCanvas();

				Iterator<HydrologicalUnit> hui = this.getObjects(HydrologicalUnit.class).iterator();
				while(hui.hasNext()) {
					HydrologicalUnit hu = hui.next();
					Renderable shape = hu.getRenderable();
					// If no renderable shape has been created yet, create it
					if(shape == null) {

						// Centroid Y is passed as latitude and X as longitude.
						shape = new WWSurfaceCircleFERAL(gis.getWwglCanvas().getModel().getGlobe(), LatLon.fromDegrees(hu.getGeometry().getCentroid().getY(), 
								hu.getGeometry().getCentroid().getX()), 100, 100, Color.BLUE, Color.BLUE);
						hu.setRenderable(shape);
					}

					// Place on layer and get presence on screen
					RenderableLayer rl = new RenderableLayer();
					// Each unit gets its own layer, added once per 3D display found.
					rl.addRenderable(shape);
					canvas.getModel().getLayers().add(rl);
				}
			}
		}
	}

	/**
	 * Updates the hydrologic units in this context.
	 */
	public void runHydro() {

		// Run Hydro Model
		this.hydroBehavior.runModel();

		// Pull water-data from model
		Map<String, Double> waterMap = this.hydroBehavior.getWaterQuantityByBody();
		// The model must have run before this map is read. A body name that matches no unit yields
		// an empty query and changes nothing.
		Iterator<String> ic = waterMap.keySet().iterator();
		while(ic.hasNext()) {

			String river = ic.next();
			// every unit with the given name receives the same amount
			PropertyEquals<HydrologicalUnit> hus = new PropertyEquals<HydrologicalUnit>(this, "name", river);
			Iterator<HydrologicalUnit> hi = hus.query().iterator();
			while(hi.hasNext()) {

				HydrologicalUnit hu = hi.next();

				double waterQ = waterMap.get(river);

				// first model run, save as initial amount. Used to determine color pallete settings
				if(!priorAmount.containsKey(hu)) {
					// The baseline must exist before setWaterColorScale, which unboxes it and
					// would throw on a missing key.
					priorAmount.put(hu,  waterQ);
				}

				// Municipal sources take the quantity as a volume. Others take it as a discharge,
				// from which a daily volume is derived.
				if(!hu.isMunicipalSource()) {
					hu.setDischarge(waterQ);
					hu.calculateDailyVolumeFromDischarge();
				} else {
					hu.setVolume(waterQ);
				}


				setWaterColorScale(hu);
			
			}
		}
	}


	/**
	 * Sets the color on the given hydrological unit. It's color is determined by how much the amount has decreased (or increased)
	 * such that a unit that has seen the same amount through out the model run will be colored blue (going down or up).
	 * As values decrease, to cyan, green, magenta, orange, and then red.
	 * @param hu
	 */
	public void setWaterColorScale(HydrologicalUnit hu) {

		// Determine the color of the hydrological unit
		double high = priorAmount.get(hu);
		// Stays the quality when neither volume nor discharge is positive. Scale then stays 0, so
		// every band threshold is 1.0.
		double v = hu.getQuality();
		double scale = 0;
		// Volume or discharge is chosen by a name ending in "Municipal", independent of
		// isMunicipalSource.
		if((hu.getVolume() > 0) || (hu.getDischarge() > 0)) {
			// municipal
			if(hu.getName().endsWith("Municipal")) {
				v = hu.getVolume();
				scale = this.municipalScale;
				
			} else {
				v = hu.getDischarge();
				scale = this.riverScale;
			}

		}

		// unchanged
		Color c = Color.BLUE;

		// Bands are cumulative: each later test overwrites the color. Example: scale 0.1, high 100
		// and v 65 give ratio 0.65, below 0.9, 0.8 and 0.7 but not 0.6, so magenta. A high of 0
		// makes the ratio infinite or NaN, which leaves blue.
		if((v/high) < (1.0 - (scale))) {
			// low
			c = Color.CYAN;
		}
		if((v/high) < (1.0- ((scale*2)))) {
			// Low 2
			c = Color.GREEN;
		} 
		if((v/high) < (1.0- ((scale*3)))) {
			// mid
			c = Color.MAGENTA;
		} 
		if((v/high) < (1.0- ((scale*4)))) {
			// high low
			c = Color.ORANGE;
		}

		// High
		if((v/high) < (1.0- ((scale*5)))) {
			// high
			c = Color.RED;
		} 

		// too high, new max amount
		if(v > high) {
			// The baseline only rises. It is raised after the color is chosen, so on this tick the
			// ratio is above 1 and the unit stays blue.
			priorAmount.put(hu, v);
		}

		// Set the color of the given shape
		if(hu.getRenderable() instanceof Polyline) {
			((Polyline) hu.getRenderable()).setColor(c);
		} else if(hu.getRenderable() instanceof WWSurfaceCircleFERAL) {
			((WWSurfaceCircleFERAL) hu.getRenderable()).setPaint(c);
		}
	}

	public HydroBehavior getHydroBehavior() {
		return hydroBehavior;
	}

	public void setHydroBehavior(HydroBehavior hydroBehavior) {
		this.hydroBehavior = hydroBehavior;
	}


}
