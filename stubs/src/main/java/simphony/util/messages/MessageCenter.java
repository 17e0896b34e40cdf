package simphony.util.messages;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for Repast Simphony's message center: errors go to the Java log of the calling class.
 */
public class MessageCenter {

	private final Logger logger;

	private MessageCenter(Logger logger) {
		this.logger = logger;
	}

	public static MessageCenter getMessageCenter(Class<?> clazz) {
		return new MessageCenter(Logger.getLogger(clazz.getName()));
	}

	public void error(Object message, Throwable throwable, Object... args) {
		logger.log(Level.SEVERE, String.valueOf(message), throwable);
	}
}
