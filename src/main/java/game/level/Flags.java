/*
 * A single shared static switch, false until code sets it.
 */
package game.level;

public final class Flags {
	public static boolean deathFlag = false;
}
