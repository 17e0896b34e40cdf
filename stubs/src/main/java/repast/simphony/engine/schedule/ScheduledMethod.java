package repast.simphony.engine.schedule;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for Repast Simphony's annotation of a method that the runtime schedules once, at the
 * start tick and with the priority given, for each object it finds in the model's contexts.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ScheduledMethod {

	double start();

	double priority() default 0;

	/** How many of the annotated objects run; the stand-in runs all of them. */
	long pick() default Long.MAX_VALUE;
}
