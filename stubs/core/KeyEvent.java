// Stand-in for the game engine, which can't be had: a key press or release.
package core;

public final class KeyEvent {
	public final boolean pressed;
	public final int keyCode;

	public KeyEvent(boolean pressed, int keyCode) {
		this.pressed = pressed;
		this.keyCode = keyCode;
	}
}
