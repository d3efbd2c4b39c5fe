package garvelor;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in the 640x480 design units, wrapped at word breaks to the given width.
 */
public final class TextRenderer {
	private static final int[] COLOURS = {0xFFFFFF, 0xFFD700, 0xFF4040, 0x202020};

	/** align 1 centres each line in the width; any other value starts it at x. */
	public void drawText(Graphics g, Font font, String text, int x, int y, int width, byte align, int colour) {
		int left = x * AnimatedSprite.screenWidth / AnimatedSprite.designWidth;
		int top = y * AnimatedSprite.screenHeight / AnimatedSprite.designHeight;
		int room = width * AnimatedSprite.screenWidth / AnimatedSprite.designWidth;
		g.setFont(font);
		// The index wraps, so colour 5 picks the second entry.
		g.setColor(COLOURS[colour % COLOURS.length]);
		String rest = text;
		while (rest.length() > 0) {
			int end = rest.length();
			// Backs up to earlier spaces until the line fits. A first word wider than the room is
			// drawn whole.
			while (font.stringWidth(rest.substring(0, end)) > room && rest.lastIndexOf(' ', end - 1) > 0) {
				end = rest.lastIndexOf(' ', end - 1);
			}
			String line = rest.substring(0, end);
			// Centring uses the screen-scaled width, not the design width.
			int lineX = align == 1 ? left + (room - font.stringWidth(line)) / 2 : left;
			g.drawString(line, lineX, top, Graphics.TOP | Graphics.LEFT);
			top += font.getHeight();
			// Trimming drops the break's space, so the next line starts at a word.
			rest = rest.substring(end).trim();
		}
	}
}
