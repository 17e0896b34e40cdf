package uaa.feral.social.waterUse;

import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.schedule.IAction;
import repast.simphony.engine.schedule.ISchedule;
import repast.simphony.engine.schedule.ScheduleParameters;

import uaa.feral.social.Organization;

/**
 * MiningWaterUse is the water use model of an organization.<br>
 * Each run schedules the next run one tick later.
 *
 */

public class MiningWaterUse extends WaterUseBehaviors {

    /**
     * The associated organization to model.
     */
    private Organization organization;

    /**
     * Additional argument for model
     */
    private String additionalArgument;

    /**
     *  Constructor.
     */
    public MiningWaterUse(Organization organization)
    {
        super();
        this.organization = organization;
    }

    /**
     *  Run the model.
     */
    private class RunWaterUse implements IAction
    {
        /**
         * Invoked by the Repast schedule at the one-time tick queued in runModel.
         */
        public void execute()
        {
            // Calls back into the enclosing model; the action keeps no state of its own.
            runModel();
        }
    }

    /**
     * Runs the water use model at current time given current attributes.
     */
    @Override
    public void runModel() {

        // The next run is queued at tickNow + 1 with priority 0, so a run at tick 5 queues one at
        // tick 6 and the model repeats every tick once started.
        double tickNow  = RunEnvironment.getInstance().getCurrentSchedule().getTickCount();

        ISchedule schedule = RunEnvironment.getInstance().getCurrentSchedule();

        // TODO: write model detail

        schedule.schedule(ScheduleParameters.createOneTime(tickNow + 1, 0), new RunWaterUse());
    }

    /**
     * Gets the associated organization to model.
     *
     * @return
     */
    public Organization getOrganization() {
        return organization;
    }

    /**
     *  Sets the associated organization to model.
     *
     * @param organization
     */
    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    /**
     * Gets additional argument for model
     *
     * @return
     */
    public String getAdditionalArgument() {
        return additionalArgument;
    }

    /**
     * Sets additional argument for model
     *
     * @param additionalArgument
     */
    public void setAdditionalArgument(String additionalArgument) {
        this.additionalArgument = additionalArgument;
    }
}
