package gov.nasa.worldwind.util;

import java.util.Arrays;
import java.util.logging.Logger;

/**
 * Stand-in for WorldWind's logging: messages are their key followed by their arguments.
 */
public class Logging {

	public static String getMessage(String property, Object... args) {
		return args.length == 0 ? property : property + " " + Arrays.toString(args);
	}

	public static Logger logger() {
		return Logger.getLogger("gov.nasa.worldwind");
	}
}
