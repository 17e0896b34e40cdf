package uaa.feral.physical.behaviors;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.apache.commons.lang.SystemUtils;

import repast.simphony.data.analysis.PluginOutputStream;
import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.engine.schedule.IAction;
import repast.simphony.engine.schedule.ISchedule;
import repast.simphony.engine.schedule.ScheduleParameters;

import simphony.util.messages.MessageCenter;

/**
 * Drives an external groundwater model by running commands from the model data as system processes
 * on the Repast schedule.
 */
public class GroundWaterModelWrapper extends EvolveHydrology {

	
	public GroundWaterModelWrapper() {
		
		this.name = "GroundWaterModelWrapper";
		
	}
	/**
	 * Class that allows for the GWM system processes to be called from within the Repast Simphony environment
	 */
	private class RunExtra implements IAction {

		String argument;
		public RunExtra(String argument) {
			this.argument = argument;
		}
		
		@Override
		public void execute() {
			runAdditionalProcess(argument);
		}

	}
	
	@Override
	public void setDischargeInfo(String river, int month, Map<Integer, double[]> sample) {
		

	}



	/**
	 * Schedules the GWM commands from within Repast at the current tick: first the particle
	 * transport command, then the additional command. The model data is read on the first call.
	 */
	@Override
	public void runModel() {

		// Loads the model data on the first run only; count grows on every call.
		if(this.count ==0) {
			setupModelData();
		}
		
		// Run particle transport command
		ISchedule schedule = RunEnvironment.getInstance().getCurrentSchedule();
		// At the same tick, priority 2 runs before priority 1, so particle transport precedes the
		// additional command.
		schedule.schedule(ScheduleParameters.createOneTime(schedule.getTickCount(), 2), new RunExtra(this.hmd.getNameOfParticleTransportFile()));
		
		// Run GWM executable with new arguments
		schedule.schedule(ScheduleParameters.createOneTime(schedule.getTickCount(),
				1), new RunExtra(this.hmd.getAdditionalArgument()));
		this.count++;

	}

	/**
	 * Runs the given command as a system process for the GWM (or any external process) and waits
	 * for it to finish. On systems other than Windows the output of the process is streamed to
	 * a plugin output stream.
	 * 
	 * @param commandArgument
	 */
	private void runAdditionalProcess(String commandArgument) {
		Process process = null;
		try {
			
			if(SystemUtils.IS_OS_WINDOWS) {
				// exec splits the string on whitespace into the program and its arguments.
				process = Runtime.getRuntime().exec(commandArgument);
				try {
					// Blocks the schedule until the process ends. An interrupt is logged and
					// execution continues.
					process.waitFor();
				} catch (InterruptedException e) {
					MessageCenter.getMessageCenter(GroundWaterModelWrapper.class).error("GWM: Error, could not wait for execution to complete "
							+ "The execution of GWM may not have waited or finished properly.", e);
				}
			} else {
				// The string is split on whitespace into the program and its arguments, as exec does.
				// Error output is merged into standard output.
				ProcessBuilder builder = new ProcessBuilder(commandArgument.trim().split("\\s+")).redirectErrorStream(true);
				process = builder.start();
				// Output is streamed while the process runs, so a full pipe cannot stall it.
				final PluginOutputStream pos = new PluginOutputStream(process.getInputStream());
				pos.start();
				try {
					process.waitFor();
				} catch (InterruptedException e) {
					MessageCenter.getMessageCenter(GroundWaterModelWrapper.class).error("GWM: Error, could not wait for execution to complete "
							+ "The execution of GWM may not have waited or finished properly.", e);
				}
				
				OutputStream s = process.getOutputStream();
				s.flush();
			}
			process.getInputStream().close();
			process.getErrorStream().close();
			process.getOutputStream().close();
		} catch (IOException e) {
			MessageCenter.getMessageCenter(GroundWaterModelWrapper.class).error("GWM: Error, preparing GWM execution. "
					+ "The execution of GWM may not occur properly.", e);
			// the process is null if it could not be started
			if(process != null) {
				final PluginOutputStream pos2 = new PluginOutputStream(process.getErrorStream());
				pos2.start();
			}
		}
	}

}
