// Stand-in for the game engine, which can't be had: the engine's log.
package core;

public final class Log {
	public static void print(int level, String message) {
		System.err.println("[" + level + "] " + message);
	}
}
