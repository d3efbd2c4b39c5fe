// Stand-in for the game engine, which can't be had: a loaded image.
package gfx;

import java.awt.image.BufferedImage;

public final class Image2 {
	final BufferedImage pixels;

	Image2(BufferedImage pixels) {
		this.pixels = pixels;
	}

	public int getWidth() {
		return pixels.getWidth();
	}

	public int getHeight() {
		return pixels.getHeight();
	}
}
