/*
 * Boots the engine on a 768x1024 screen, where the layout turns and the run is drawn down the
 * screen.
 */
package game.level;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class PortraitTest {
	private GameEngine engine = Boot.start(768, 1024);

	@Test
	void aTallScreenTurnsTheLayoutAndTheMummyIsDrawnAcross() {
		assertTrue(Layout.flipped);
		assertTrue(Game.portrait);
		assertTrue(Game.mirrored);
		assertEquals(AnimationBank.tiles[0].width, AnimationBank.tileHeight);
		assertEquals(1024.0F, Scroller.longSide);
		for (int i = 0; i < 10; i++) engine.tick(16);
		BufferedImage frame = new BufferedImage(768, 1024, BufferedImage.TYPE_INT_RGB);
		gfx.Graphics2.target = frame.createGraphics();
		engine.render();
		// the scroll runs down the screen: the mummy's x along the run becomes the screen's y
		int x = (int) (768 - (Game.mummy.posY + Mummy.frameHeight - Game.cameraY)) + 50;
		int y = (int) (Game.mummy.posX - Game.cameraX) + 50;
		assertEquals(0xFFFFFF, frame.getRGB(x, y) & 0xFFFFFF);
	}
}
