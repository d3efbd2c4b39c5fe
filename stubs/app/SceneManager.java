// Stand-in for the game engine, which can't be had: keeps the scene the engine shows.
package app;

public final class SceneManager {
	public static Object current;

	public static void show(Object scene) {
		current = scene;
	}
}
