package game.level;

/**
 * The score shown on screen and the highest score milestone reached.
 */
public final class Screen {
	public static int score = 0;
	/**
	 * Game.start clears score but not this, so milestones carry across runs.
	 */
	private static int milestone = 0;

	/**
	 * A milestone at or below the one already reached changes nothing.
	 */
	public static void reachMilestone(int value) {
		if (value <= milestone) return;
		milestone = value;
		core.Log.print(4, "Milestone " + value + " reached at score " + score);
	}
}
