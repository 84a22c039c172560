/*
 * Stand-in for RePast 3 (not the toolkit itself): the model's random numbers, Colt distributions
 * on one Mersenne Twister. The seed is taken from the clock until one is set.
 */
package uchicago.src.sim.util;

import cern.jet.random.Normal;
import cern.jet.random.Uniform;
import cern.jet.random.engine.MersenneTwister;

public class Random {

	public static Uniform uniform;
	public static Normal normal;

	private static long seed = System.currentTimeMillis();
	private static MersenneTwister generator = new MersenneTwister((int) seed);

	/** Starts the generator anew from this seed; create the distributions again to draw from it. */
	public static void setSeed(long newSeed) {
		seed = newSeed;
		generator = new MersenneTwister((int) newSeed);
	}

	public static long getSeed() {
		return seed;
	}

	/** Uniform on [0, 1); nextDoubleFromTo and nextIntFromTo draw from other ranges. */
	public static void createUniform() {
		uniform = new Uniform(generator);
	}

	public static void createNormal(double mean, double standardDeviation) {
		normal = new Normal(mean, standardDeviation, generator);
	}
}
