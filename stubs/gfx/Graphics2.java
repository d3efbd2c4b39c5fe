// Stand-in for the game engine, which can't be had: draws images onto the host's Java2D target.
package gfx;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public final class Graphics2 {
	/** Where drawing goes; the host sets it before each render. */
	public static Graphics2D target;

	/** Draws the image with its top-left corner at x, y, turned by rotation degrees and scaled. */
	public static void drawImage(Image2 image, float x, float y, float depth, float rotation, float scaleX, float scaleY) {
		if (target == null) return;
		AffineTransform transform = new AffineTransform();
		transform.translate(x, y);
		transform.rotate(Math.toRadians(rotation));
		transform.scale(scaleX, scaleY);
		target.drawImage(image.pixels, transform, null);
	}
}
