// Stand-in for the game engine, which can't be had: the base class a game's engine entry point
// extends, with the lifecycle the engine calls on it.
package engine;

public abstract class BaseEngine {
	public abstract int loadData();

	public abstract int close();

	/** Called by the host once a loading step, until it has run every step. */
	public abstract int openStream(String path);

	public abstract int start();

	public abstract void tick(long elapsed);

	public abstract void render();

	public abstract void onTouch(core.TouchEvent event);

	public abstract void onKey(core.KeyEvent event);
}
