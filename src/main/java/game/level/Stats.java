package game.level;

/**
 * Counters of the current run: coins hit, and the distance run that sets the difficulty.
 */
public final class Stats {
	public static int hits = 0;
	/**
	 * Game.update rewrites this every frame from the distance run.
	 */
	public static int goal = 0;
}
