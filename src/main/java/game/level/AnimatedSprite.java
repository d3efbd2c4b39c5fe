/*
 * Holds one on-screen object's frame list, advances a frame counter from elapsed time, and tests
 * and draws it against the player and the camera in Game. The setup calls load frames and take the
 * size from the first frame. A shrink call must follow to fill the hit box, which animate never
 * touches. draw shows the frame that animate chose, while drawAt wraps any frame number it is
 * given.
 */
package game.level;

import java.util.Vector;

public final class AnimatedSprite {
	public int index;
	public int minLevel;
	public float width;
	public float height;
	private float speed = 1.0F;
	private float scale = 1.0F;
	/**
	 * Frames are held by reference, so setupFrames can copy another sprite's list and both sprites
	 * then share the same image objects.
	 */
	public Vector<gfx.Image2> frames = new Vector<>();
	private int currentFrame = 0;
	private int frameCount = 0;
	/**
	 * Fractional frame position: its integer part is the frame shown, and animate keeps it below
	 * frameCount.
	 */
	private float frameTime = 0.0F;
	/**
	 * Offsets of the hit box from the draw position. Only updateHitBox sets them, so all four stay
	 * 0 until a shrink method runs.
	 */
	private float hitMinX = 0.0F;
	private float hitMaxX = 0.0F;
	private float hitMinY = 0.0F;
	private float hitMaxY = 0.0F;

	public final void setup(String path, int index, float width, float height) {
		this.index = index;
		this.width = width;
		this.height = height;
		// Loading a frame resets width and height to the first frame's size, so the values passed
		// in last only until this call.
		this.addFrameFromFile(path);
	}

	public final void setupWithSpeed(String path, int index, float width, float height, float speed) {
		this.setup(path, 0, width, height);
		this.speed = speed;
	}

	public final void setupFrames(Vector<gfx.Image2> source, int index, float width, float height, float speed) {
		this.index = 0;
		this.width = 64.0F;
		this.height = height;
		this.frames.removeAllElements();

		for (int i = 0; i < source.size(); ++i) {
			this.frames.addElement(source.elementAt(i));
			++this.frameCount;
		}

		// The first source frame decides the size, so source must hold at least one frame.
		this.width = this.frames.elementAt(0).getWidth();
		this.height = this.frames.elementAt(0).getHeight();
		this.speed = 16.0F;
	}

	public final void addFrameFromFile(String path) {
		gfx.Image2 image = gfx.ImageLoader.load(path);
		this.frames.addElement(image);
		// The size always follows frame 0, whichever frame was just added.
		this.width = this.frames.elementAt(0).getWidth();
		this.height = this.frames.elementAt(0).getHeight();
		++this.frameCount;
	}

	public final void addFrame(gfx.Image2 image) {
		this.frames.addElement(image);
		++this.frameCount;
	}

	public final void applyDefaultShrink(float shrink) {
		this.scale = 0.8F;
		this.updateHitBox();
	}

	public final void resetShrink() {
		this.scale = 1.0F;
		this.updateHitBox();
	}

	public final void setShrink(float shrink) {
		this.scale = shrink;
		this.updateHitBox();
	}

	/**
	 * Shrinks the box around the sprite. For example, an 80 by 80 sprite at scale 0.8 gets min 16
	 * and max 64 on each axis. When the screen is taller than wide, width and height swap roles,
	 * so the result depends on Screen's size at the time of the call.
	 */
	private void updateHitBox() {
		if (engine.Screen.height > engine.Screen.width) {
			this.hitMinX = this.height - this.height * this.scale;
			this.hitMinY = this.width - this.width * this.scale;
			this.hitMaxX = this.height * this.scale;
			this.hitMaxY = this.width * this.scale;
		} else {
			this.hitMinX = this.width - this.width * this.scale;
			this.hitMinY = this.height - this.height * this.scale;
			this.hitMaxX = this.width * this.scale;
			this.hitMaxY = this.height * this.scale;
		}

	}

	public final gfx.Image2 getFrame(int frame) {
		// Wraps any index into 0..frameCount-1 by repeated steps: with 15 frames, 17 gives 2 and
		// -1 gives 14.
		while (frame >= this.frameCount) {
			frame -= this.frameCount;
		}

		while (frame < 0) {
			frame += this.frameCount;
		}

		return this.frames.elementAt(frame);
	}

	public final void animate(int elapsed) {
		// elapsed is in milliseconds and speed is in frames per second.
		float seconds = elapsed / 1000.0F;
		// With a single frame the counter never advances, so currentFrame stays 0.
		if (this.frameCount > 1) {
			this.frameTime += this.speed * seconds;
			this.currentFrame = (int) Math.floor(this.frameTime);

			// Wraps both values together. For example, the coin at speed 8 gains 0.8 in 100 ms,
			// and at frameTime 15.3 with 15 frames this gives frame 0 and frameTime 0.3.
			while (this.currentFrame >= this.frameCount) {
				this.currentFrame -= this.frameCount;
				this.frameTime -= this.frameCount;
			}
		}

	}

	public final int currentFrame() {
		return this.currentFrame;
	}

	/**
	 * Returns 1 when the player's box overlaps this sprite's shrunk box placed at x, y, and 0
	 * otherwise. The player's bounds are refreshed first so they match its current state and
	 * position.
	 */
	public final int hits(float x, float y) {
		Game.mummy.updateBounds();
		if (Game.mummy.boundRight >= x + this.hitMinX
				&& Game.mummy.boundLeft <= x + this.hitMaxX
				&& Game.mummy.boundTop <= y + this.hitMaxY
				&& Game.mummy.boundBottom >= y + this.hitMinY) {
			return 1;
		}
		return 0;
	}

	public final void draw(float x, float y) {
		// Without mirroring, the world position minus the camera is the screen position, and the
		// frame shown is the one animate chose.
		float screenX = x - Game.cameraX;
		float screenY = y - Game.cameraY;
		if (!Game.mirrored) {
			gfx.Graphics2.drawImage(this.frames.elementAt(this.currentFrame), screenX, screenY, 0.0F, 0.0F,
					1.0F, 1.0F);
		} else {
			// Mirrored layout: the axes are swapped and the vertical position is flipped.
			float flippedY = y + this.width - Game.cameraY;
			// For example, with a 480-wide screen, y at 100, width 64 and the camera at 0, the
			// image goes 316 across, and world x gives the second coordinate.
			float rotatedX = engine.Screen.width - flippedY;
			gfx.Graphics2.drawImage(this.frames.elementAt(this.currentFrame), rotatedX, screenX, 0.0F, 0.0F,
					1.0F, 1.0F);
		}

	}

	/**
	 * Uses the same placement as draw, but the frame comes from the argument and is wrapped by
	 * getFrame, so callers can show a frame independent of animate.
	 */
	public final void drawAt(int frame, float x, float y) {
		float screenX = x - Game.cameraX;
		float screenY = y - Game.cameraY;
		if (!Game.mirrored) {
			gfx.Graphics2.drawImage(this.getFrame(frame), screenX, screenY, 0.0F, 0.0F, 1.0F, 1.0F);
		} else {
			float flippedY = y + this.width - Game.cameraY;
			float rotatedX = engine.Screen.width - flippedY;
			gfx.Graphics2.drawImage(this.getFrame(frame), rotatedX, screenX, 0.0F, 0.0F, 1.0F, 1.0F);
		}

	}
}
