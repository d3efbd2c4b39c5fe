package garvelor;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A sprite sheet cut into frames laid out left to right, top to bottom. Positions are in the
 * 640x480 design units; a sheet pixel is two design units, and the whole is scaled to the screen.
 */
public final class AnimatedSprite {
	/**
	 * Set before any sprite is built, because the constructor bakes the scale into the frame size.
	 */
	public static int screenWidth = 640;
	public static int screenHeight = 480;
	public static int screenOffset = 0;
	public static final int designWidth = 640;
	public static final int designHeight = 480;

	private final Image sheet;
	private final int frameWidth;
	private final int frameHeight;
	private final int columns;
	private final int frameCount;
	private int frame;
	private int animation;
	private int x;
	private int y;

	public AnimatedSprite(String file, int frameWidth, int frameHeight) throws IOException {
		Image source = Image.createImage("/" + file);
		// Sheet pixels past the last whole frame are ignored.
		columns = source.getWidth() / frameWidth;
		frameCount = columns * (source.getHeight() / frameHeight);
		// Integer scaling truncates. For example, a 32-pixel frame on a 320-wide screen is 32 * 2
		// * 320 / 640 = 32 pixels.
		this.frameWidth = frameWidth * 2 * screenWidth / designWidth;
		this.frameHeight = frameHeight * 2 * screenHeight / designHeight;
		// Scaled once at load, so draw only copies regions.
		sheet = scale(source, columns * this.frameWidth, frameCount / columns * this.frameHeight);
	}

	/** Nearest-neighbour copy of the image at the given size. */
	private static Image scale(Image source, int width, int height) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int[] pixels = new int[sourceWidth * sourceHeight];
		source.getRGB(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		int[] scaled = new int[width * height];
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				// Picks the nearest source pixel. Scaling 10 rows to 20 makes row 7 read source
				// row 3.
				scaled[row * width + column] = pixels[row * sourceHeight / height * sourceWidth + column * sourceWidth / width];
			}
		}
		return Image.createRGBImage(scaled, width, height, true);
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	/** The animation's first frame, added to the frame set with setFrame. */
	public void setAnimation(int animation) {
		this.animation = animation;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void draw(Graphics g) {
		// The double modulo keeps a negative sum in range, so -1 with 8 frames shows frame 7.
		int shown = ((animation + frame) % frameCount + frameCount) % frameCount;
		// Design-unit positions are scaled to the screen, then shifted by screenOffset
		// horizontally.
		g.drawRegion(sheet, shown % columns * frameWidth, shown / columns * frameHeight, frameWidth, frameHeight, Sprite.TRANS_NONE,
			x * screenWidth / designWidth + screenOffset, y * screenHeight / designHeight, Graphics.TOP | Graphics.LEFT);
	}
}
