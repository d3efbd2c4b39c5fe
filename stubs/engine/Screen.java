// Stand-in for the game engine, which can't be had: the size of the screen the host opened.
package engine;

public final class Screen {
	public static int width = 1024;
	public static int height = 768;
	/** The host's surface, repainted on refresh(); null when there is none. */
	public static java.awt.Component surface;

	public static void refresh() {
		if (surface != null) surface.repaint();
	}
}
