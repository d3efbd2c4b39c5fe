package game.level;

/**
 * One run of the mummy: the level scrolls under a camera that follows it until it has died and
 * its body has come to rest.
 */
public final class Game {
	/**
	 * Null until load(); start() and update() need it set.
	 */
	public static Mummy mummy;
	public static float cameraX = 0.0F;
	public static float cameraY = 0.0F;
	/** Both true when the screen is taller than it is wide, as Layout.flipped. */
	public static boolean mirrored = Layout.flipped;
	public static boolean portrait = Layout.flipped;
	/** Mode 0 caps the mummy's speed. */
	public static int mode = 0;
	/** No birds appear in stage 2. */
	public static int stage = 0;
	public static int blinkTime = 0;
	/** Set by the engine once it shows the game. */
	public static boolean started = false;

	private static boolean running = false;
	private static Scroller scroller;
	private static float startX;

	public static void load() {
		mummy = new Mummy();
		mummy.loadSprites();
	}

	public static void start() {
		LevelGenerator.reset();
		Spawner.reset();
		scroller = new Scroller();
		mummy.reset(0.0F);
		// Taken after the reset so the goal counts from 0 at each run's start.
		startX = mummy.posX;
		Stats.hits = 0;
		Screen.score = 0;
		Stats.goal = 0;
		blinkTime = 0;
		// Placed before running is set, so a draw before the first update already frames the
		// mummy.
		follow();
		running = true;
	}

	public static void update(int elapsed) {
		// Nothing moves until the engine has shown the game and start() has run.
		if (!started || !running) return;
		mummy.update(elapsed);
		follow();
		Scroller.updateAll(elapsed);
		// The goal counts the distance run in tenths of the 600-unit design height.
		Stats.goal = (int) ((mummy.posX - startX) / (Scroller.maxSide / 60.0F));
		blinkTime += elapsed;
	}

	/**
	 * The camera keeps the mummy a fifth of the screen from the trailing edge.
	 */
	private static void follow() {
		// With longSide 1024, the camera sits 204.8 units behind the mummy.
		cameraX = mummy.posX - Scroller.longSide / 5.0F;
		scroller.scroll(cameraX);
	}

	public static void draw() {
		// Before start() there is no scroller, so nothing is drawn.
		if (scroller == null) return;
		scroller.render();
		mummy.draw();
	}

	public static void setRunning(boolean value) {
		running = value;
	}
}
