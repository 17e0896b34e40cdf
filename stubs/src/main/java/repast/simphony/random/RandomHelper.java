package repast.simphony.random;

import cern.jet.random.Beta;
import cern.jet.random.Normal;
import cern.jet.random.Poisson;
import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister;
import cern.jet.random.engine.RandomEngine;

/**
 * Stand-in for Repast Simphony's random helper: Colt distributions on one shared Mersenne
 * Twister stream, usable before any run with Colt's default seed.
 */
public class RandomHelper {

	private static RandomEngine engine = new MersenneTwister();
	private static Uniform uniform = new Uniform(engine);
	private static Normal normal;

	/** Restarts the shared stream from the seed. */
	public static void setSeed(int seed) {
		engine = new MersenneTwister(seed);
		uniform = new Uniform(engine);
		normal = null;
	}

	public static Uniform createUniform() {
		return new Uniform(engine);
	}

	public static Uniform createUniform(double min, double max) {
		return new Uniform(min, max, engine);
	}

	public static Normal createNormal(double mean, double standardDeviation) {
		return new Normal(mean, standardDeviation, engine);
	}

	/** The default normal distribution, with mean 0 and standard deviation 1. */
	public static Normal getNormal() {
		if (normal == null) {
			normal = createNormal(0, 1);
		}
		return normal;
	}

	public static Poisson createPoisson(double mean) {
		return new Poisson(mean, engine);
	}

	public static Beta createBeta(double alpha, double beta) {
		return new Beta(alpha, beta, engine);
	}

	/** A uniform draw in [0, 1). */
	public static double nextDouble() {
		return uniform.nextDouble();
	}

	/** A uniform draw from from to to, both included. */
	public static int nextIntFromTo(int from, int to) {
		return uniform.nextIntFromTo(from, to);
	}

	public static double nextDoubleFromTo(double from, double to) {
		return uniform.nextDoubleFromTo(from, to);
	}
}
