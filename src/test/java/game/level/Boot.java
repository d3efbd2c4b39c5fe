package game.level;

import java.lang.reflect.Field;
import java.util.Vector;

/** Starts GameEngine as the runner does, without a window, and reads the spawner's lists. */
final class Boot {
	static GameEngine start(int width, int height) {
		// Set first, because Layout.flipped is read from these when Layout is loaded.
		engine.Screen.width = width;
		engine.Screen.height = height;
		GameEngine game = new GameEngine();
		game.loadData();
		// A fixed seed makes the spawn sequence the same on every run.
		engine.Random.setSeed(7);
		// Four loading steps, as the loading test counts them; the third loads the mummy.
		for (int step = 0; step < 4; step++) game.openStream("/data.txt");
		game.start();
		return game;
	}

	static Vector spawnerList(String name) throws Exception {
		Field field = Spawner.class.getDeclaredField(name);
		// The spawner's lists are private, so they are read by reflection.
		field.setAccessible(true);
		return (Vector) field.get(null);
	}

	/** Spawns until a ground item of the given kind exists; its index in the ground lists. */
	static int spawnUntil(int kind) throws Exception {
		Vector items = spawnerList("groundItems");
		// Capped at 10000 spawns, so a kind that never appears fails rather than loops.
		for (int tries = 0; tries < 10000; tries++) {
			for (int i = 0; i < items.size(); i++) if (((Cursor) items.elementAt(i)).kind == kind) return i;
			Spawner.spawn();
		}
		throw new AssertionError("no item of kind " + kind);
	}

	static void placeMummyAt(float x, float y) {
		Game.mummy.posX = x;
		Game.mummy.posY = y;
	}
}
