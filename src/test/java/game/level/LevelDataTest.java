/*
 * Checks the tables that loading reads, on one engine booted at 1024x768 by a static initializer
 * that every test in the class shares.
 */
package game.level;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class LevelDataTest {
	static {
		Boot.start(1024, 768);
	}

	private static int piece(Track track, int i) {
		return track.patterns.elementAt(i);
	}

	@Test
	void trackPiecesAreLocalToTheirLevel() {
		Track second = Track.tracks[3];
		assertEquals(1, second.kind);
		assertEquals(5, second.patternCount);
		assertEquals(8, piece(second, 0));
		assertEquals(13, piece(second, 1));
		// The sixth track's first piece must be 17.
		assertEquals(19, piece(Track.tracks[5], 0) + 2);
	}

	@Test
	void obstaclePartsAreScaledFromTheDesignSpaceAndFlippedAroundItsMiddle() {
		Obstacle obstacle = Obstacle.obstacles[3];
		assertEquals(2, obstacle.minLevel);
		assertEquals(2, obstacle.partCount);
		Cursor second = obstacle.parts.elementAt(1);
		assertEquals(3, second.sprite);
		assertEquals(300 * Scroller.maxSide / 800, second.offsetX, 0.01);
		// playTop plus 400/600 of the band is the same point as playBottom less 200/600 of it.
		assertEquals(Scroller.playTop + 400 * (Scroller.playHeight / 600), second.offsetY, 0.01);
		// file y 0 to 600 spans the play area from its floor up
		assertEquals(Scroller.playBottom - 100 * (Scroller.playHeight / 600), Obstacle.obstacles[0].parts.elementAt(0).offsetY, 0.01);
		float padding = SpriteTable.sprites[2].width;
		// minX is -padding, and width runs from there to the right edge of the second part, which
		// is its offsetX plus sprite 3's width.
		assertEquals(-padding, obstacle.minX, 0.01);
		assertEquals(second.offsetX + SpriteTable.sprites[3].width + padding, obstacle.width, 0.01);
	}

	@Test
	void everyObstacleLeavesTheMummySomeHeightOfTheBandClearOfAllItsParts() {
		for (int i = 0; i < Obstacle.count; i++) {
			Obstacle obstacle = Obstacle.obstacles[i];
			boolean clear = false;
			// The mummy is placed at each part's x for every height from playTop down to the
			// floor, one unit at a time; a height is clear only if no part's hit test returns 1
			// there.
			for (float y = Scroller.playTop; !clear && y <= Scroller.playBottom - Mummy.frameHeight; y += 1) {
				clear = true;
				for (int p = 0; p < obstacle.partCount; p++) {
					Cursor part = obstacle.parts.elementAt(p);
					Boot.placeMummyAt(part.offsetX, y);
					if (SpriteTable.sprites[7 + part.sprite].hits(part.offsetX, part.offsetY) == 1) clear = false;
				}
			}
			assertTrue(clear, "obstacle_" + (i + 1) + " walls off the play band");
		}
	}

	@Test
	void theLevelChangesOnlyThroughAnExitPiece() {
		LevelGenerator.reset();
		int[] pieces = new int[600];
		for (int i = 0; i < pieces.length; i++) pieces[i] = LevelGenerator.advancePiece();
		// After reset the first five pieces are fixed. Across 600 pieces, each change of tile
		// layer must come right after one of the listed pieces, with at least two changes.
		assertArrayEquals(new int[] {0, 5, 6, 7, 2}, Arrays.copyOf(pieces, 5));
		int changes = 0;
		for (int i = 1; i < pieces.length; i++) {
			if (AnimationBank.tiles[pieces[i]].layer != AnimationBank.tiles[pieces[i - 1]].layer) {
				changes++;
				assertTrue(Arrays.asList(3, 4, 11, 12, 20, 21).contains(pieces[i - 1]), "left level at piece " + pieces[i - 1]);
			}
		}
		assertTrue(changes >= 2);
	}
}
