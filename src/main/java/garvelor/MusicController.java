package garvelor;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: sets the game canvas going on its own thread and keeps the music player.
 */
public final class MusicController extends MIDlet {
	public static Player player;
	public static VolumeControl volumeControl;

	private PandaCanvas canvas;
	private boolean destroyed;

	protected void startApp() {
		// startApp runs again after every pause, but the canvas and its thread are made only the
		// first time.
		if (canvas == null) {
			canvas = new PandaCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(canvas).start();
		}
		PandaCanvas.setPaused(false);
	}

	protected void pauseApp() {
		PandaCanvas.setPaused(true);
	}

	protected void destroyApp(boolean unconditional) {
		// Set first, so a later exit() does not notify the host again.
		destroyed = true;
		PandaCanvas.setRunning(false);
	}

	/** Once the host has destroyed the MIDlet, it is not told so again. */
	public void exit() {
		if (destroyed) return;
		destroyApp(true);
		notifyDestroyed();
	}
}
