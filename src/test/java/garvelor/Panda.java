package garvelor;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless device, as its users' emulator does, and drives its canvas. */
final class Panda {
	static {
		// This runs once per class load, so every Panda in a run shares the folder and a second
		// one reads what the first stored.
		try {
			// the record stores go to a folder of this test run's own
			System.setProperty("user.home", Files.createTempDirectory("panda").toString());
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	final PandaCanvas canvas;
	final GameState state;

	Panda() throws Exception {
		// The 640x480 device fixes the touch coordinates the tests use.
		Headless.main(new String[] {"--appclassloader", "system", "--rms", "file", "--resizableDevice", "640", "480", "garvelor.MusicController"});
		await(() -> MIDletBridge.getCurrentMIDlet() != null && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null);
		canvas = (PandaCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		// The private field state is read by reflection, so renaming it breaks every test.
		Field field = PandaCanvas.class.getDeclaredField("state");
		field.setAccessible(true);
		state = (GameState) field.get(canvas);
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// This polls every 20 ms for up to 10 s, so a stuck condition fails the test instead of
		// hanging it.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** Presses and releases the key of a game action, then waits for the canvas's loop to take it. */
	void press(int gameAction) throws InterruptedException {
		key(canvas.getKeyCode(gameAction));
	}

	void key(int code) throws InterruptedException {
		canvas.keyPressed(code);
		// The key is held so the canvas's loop sees it down before the release.
		Thread.sleep(150);
		canvas.keyReleased(code);
	}

	/** Goes past the splash, picks the language in the given row and waits for the main menu. */
	void toMainMenu(int language) throws InterruptedException {
		await(() -> state.stage == 3);
		for (int i = 0; i < language; i++) press(Canvas.DOWN);
		press(Canvas.FIRE);
		await(() -> state.stage == 1);
	}
}
