// Stand-in for the game engine, which can't be had: the engine's shared random generator.
package engine;

public final class Random {
	private static java.util.Random generator = new java.util.Random();

	public static void init() {
		generator = new java.util.Random();
	}

	public static void setSeed(int seed) {
		generator.setSeed(seed);
	}

	/** A value from 0 up to, not including, bound. */
	public static int nextInt(int bound) {
		return generator.nextInt(bound);
	}
}
