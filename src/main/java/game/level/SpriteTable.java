/*
 * Builds the sixteen shared AnimatedSprite slots used by the level and advances all of them
 * together each tick. initSprites must run before advanceAll, because the slots start null. It
 * must also run after the screen size is known, because each shrink call sizes its hit box from
 * it.
 */
package game.level;

public final class SpriteTable {
	/**
	 * Each slot's use is fixed by the images loaded into it below: coin, rocket, walls, items,
	 * trap and lasers.
	 */
	public static AnimatedSprite[] sprites = new AnimatedSprite[16];

	public static void initSprites() {
		for (int i = 0; i < sprites.length; ++i) {
			sprites[i] = new AnimatedSprite();
		}

		// The width and height given here are replaced by the first image's size once it loads.
		sprites[0].setupWithSpeed("/gameplay/coin/1.png", 0, 42.0F, 42.0F, 8.0F);
		sprites[0].addFrameFromFile("/gameplay/coin/2.png");
		sprites[0].addFrameFromFile("/gameplay/coin/3.png");
		sprites[0].addFrameFromFile("/gameplay/coin/4.png");
		sprites[0].addFrameFromFile("/gameplay/coin/5.png");
		sprites[0].addFrameFromFile("/gameplay/coin/6.png");

		// Pad the coin animation with repeats of its first frame.
		for (int i = 0; i < 9; ++i) {
			// Six drawn frames plus nine copies make 15. At 8 frames per second one cycle takes
			// 1.875 s, of which 0.75 s is motion and the rest stays on the first frame.
			sprites[0].addFrame(sprites[0].getFrame(0));
		}

		sprites[0].resetShrink();
		sprites[1].setupWithSpeed("/gameplay/rocket.png", 0, 80.0F, 80.0F, 16.0F);
		sprites[1].setShrink(0.8F);
		sprites[2].setup("/gameplay/obstacle/wall_up.png", 0, 256.0F, 512.0F);
		sprites[2].setShrink(1.0F);
		sprites[3].setup("/gameplay/obstacle/wall_down.png", 0, 256.0F, 512.0F);
		sprites[3].setShrink(1.0F);
		sprites[4].setup("/gameplay/item_02.png", 0, 80.0F, 80.0F);
		sprites[4].setShrink(1.0F);
		sprites[5].setup("/gameplay/item_01.png", 0, 80.0F, 80.0F);
		sprites[5].setShrink(1.0F);
		sprites[6].setup("/gameplay/item_03.png", 0, 80.0F, 80.0F);
		sprites[6].setShrink(1.0F);
		sprites[7].setupWithSpeed("/gameplay/obstacle/trap/1.png", 0, 128.0F, 128.0F, 16.0F);
		sprites[7].addFrameFromFile("/gameplay/obstacle/trap/2.png");
		sprites[7].addFrameFromFile("/gameplay/obstacle/trap/3.png");
		sprites[7].applyDefaultShrink(0.8F);
		// Shares the trap images with slot 7 but keeps its own frame timing and hit box.
		sprites[8].setupFrames(sprites[7].frames, 0, 64.0F, 400.0F, 16.0F);
		sprites[8].applyDefaultShrink(0.8F);
		sprites[9].setupWithSpeed("/gameplay/obstacle/laser/L1_0.png", 0, 64.0F, 512.0F, 16.0F);
		sprites[9].addFrameFromFile("/gameplay/obstacle/laser/L1_1.png");
		sprites[9].addFrameFromFile("/gameplay/obstacle/laser/L1_2.png");
		sprites[9].setShrink(1.0F);
		sprites[10].setupWithSpeed("/gameplay/obstacle/laser/L2_0.png", 0, 64.0F, 256.0F, 16.0F);
		sprites[10].addFrameFromFile("/gameplay/obstacle/laser/L2_1.png");
		sprites[10].addFrameFromFile("/gameplay/obstacle/laser/L2_2.png");
		sprites[10].setShrink(1.0F);
		// Slots 11 to 15 reuse the images of slot 9 or 10 in the same way.
		sprites[11].setupFrames(sprites[9].frames, 0, 64.0F, 512.0F, 16.0F);
		sprites[11].setShrink(1.0F);
		sprites[12].setupFrames(sprites[10].frames, 0, 64.0F, 256.0F, 16.0F);
		sprites[12].setShrink(1.0F);
		sprites[13].setupFrames(sprites[9].frames, 0, 64.0F, 512.0F, 16.0F);
		sprites[13].setShrink(1.0F);
		sprites[14].setupFrames(sprites[9].frames, 0, 64.0F, 512.0F, 16.0F);
		sprites[14].setShrink(1.0F);
		sprites[15].setupFrames(sprites[9].frames, 0, 64.0F, 512.0F, 16.0F);
		sprites[15].setShrink(1.0F);
	}

	/**
	 * Every slot advances by the same elapsed milliseconds, so slots with equal speed and start
	 * stay in step.
	 */
	public static void advanceAll(int elapsed) {
		for (int i = 0; i < sprites.length; ++i) {
			sprites[i].animate(elapsed);
		}

	}
}
