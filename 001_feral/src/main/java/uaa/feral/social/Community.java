package uaa.feral.social;

import com.vividsolutions.jts.geom.Point;

import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.render.UserFacingIcon;

import java.awt.Dimension;

import repast.simphony.context.DefaultContext;
import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.schedule.IAction;
import repast.simphony.engine.schedule.ScheduleParameters;
import repast.simphony.engine.schedule.ScheduledMethod;

import uaa.feral.social.demographics.DemographicFunctions;
import uaa.feral.social.leadership.LeadershipModel;
import uaa.feral.social.waterUse.WaterUseModel;

/**
 * A town and the persons living in it. Its id is its name. It runs its own social models: its
 * water use and leadership models, and its demographics once a model year.
 */
public class Community extends DefaultContext<Person> {

	private final Point location;
	protected UserFacingIcon icon;
	private WaterUseModel waterUseModel;
	private LeadershipModel leadershipModel;
	private DemographicFunctions demographicFunction;

	/**
	 * The town icon stands at the location; DemographicFunctions resizes it as the population
	 * grows or shrinks.
	 */
	public Community(String name, Point location) {
		super(name, "Community");
		this.location = location;
		this.icon = new UserFacingIcon("../FERAL/lib/town.png", Position.fromDegrees(location.getY(), location.getX(), 0.0));
		this.icon.setSize(new Dimension(44, 44));
	}

	/**
	 * Runs the demographic steps of one model year.
	 */
	private class RunDemographics implements IAction {

		@Override
		public void execute() {
			demographicFunction.demographicSteps();
		}
	}

	/**
	 * Starts the models at the first tick, after the hydrology has run. The water use and
	 * leadership models reschedule themselves; the demographic steps repeat once a model year.
	 */
	@ScheduledMethod(start = 1)
	public void startModels() {
		if (waterUseModel != null) {
			waterUseModel.runModel();
		}
		if (leadershipModel != null) {
			leadershipModel.runModel();
		}
		if (demographicFunction != null) {
			RunEnvironment.getInstance().getCurrentSchedule().schedule(
					ScheduleParameters.createRepeating(1, demographicFunction.getTickYearly(), 0), new RunDemographics());
		}
	}

	public Point getLocation() {
		return location;
	}

	public UserFacingIcon getIcon() {
		return icon;
	}

	public void setWaterUseModel(WaterUseModel waterUseModel) {
		this.waterUseModel = waterUseModel;
	}

	public void setLeadershipModel(LeadershipModel leadershipModel) {
		this.leadershipModel = leadershipModel;
	}

	public void setDemographicFunction(DemographicFunctions demographicFunction) {
		this.demographicFunction = demographicFunction;
	}
}
