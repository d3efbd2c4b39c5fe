/*
 * Models the player character. update runs a motion step for the current state, counts down the
 * blink timers, eases the alpha and refreshes the collision bounds that AnimatedSprite.hits reads.
 * draw picks the image for the state and places it against the camera. The states are 0 on the
 * ground, 1 lifting while jumping is held, 2 falling, 3 a short pause after a hard landing and 4
 * dying; 7 shares the dying motion but is not drawn. loadSprites must run before update, draw or
 * updateBounds, because the image, hit box and frame count arrays start null. Screen y grows
 * downward and is clamped between Scroller.playTop and Scroller.playBottom minus the frame height.
 */
package game.level;

public final class Mummy {
	private HitBox[] runHitBoxes = null;
	private HitBox[] inHitBoxes = null;
	private HitBox[] flyHitBoxes = null;
	private HitBox[] outHitBoxes = null;
	private gfx.Image2[] runSprites = null;
	private gfx.Image2[] inSprites = null;
	private gfx.Image2[] flySprites = null;
	private gfx.Image2[] outSprites = null;
	private gfx.Image2[] deadSprites = null;
	public boolean dead = false;
	public boolean hidden = false;
	public boolean invincible = false;
	/**
	 * Horizontal speed in a 600-unit scale, turned into world units by unitScaleX when moving.
	 */
	private float speedX = 10.0F;
	private int runTime = 0;
	/**
	 * Current alpha, which update eases toward blinkTarget.
	 */
	private float blinkAlpha = 1.0F;
	private float blinkTarget = 1.0F;
	/**
	 * Countdown in milliseconds, where -1 means no blinking. A value above 0 also makes draw flash
	 * the sprite.
	 */
	private int blinkTimer;

	/**
	 * Static, so loadSprites sets it for every Mummy. In the mirrored layout it holds the run
	 * image's height.
	 */
	private static float frameWidth = 100.0F;
	public static float frameHeight = 100.0F;
	public float boundLeft;
	public float boundTop;
	public float boundRight;
	public float boundBottom;

	/**
	 * Fixed once when the class initialises, from the Scroller sizes at that moment. For example,
	 * a maxSide of 1200 gives 2, so a speed of 600 crosses 1200 world units per second.
	 */
	private static final float unitScaleX = Scroller.maxSide / 600.0F;
	private static final float unitScaleY = Scroller.shortSide / 600.0F;
	private static float maxSpeed = 500.0F;
	private static float speedThreshold = 200.0F;
	/**
	 * In units per second squared, and negative so that speed drops while dying.
	 */
	private static float deceleration = -300.0F;
	private static float slowAccel = 2.0F;
	private static float fastAccel = 700.0F;
	private static float gravity = 800.0F;
	private static float jumpAccel = 1000.0F;
	public int state;
	/**
	 * Frame count per state index; entries 5 and 6 stay 0.
	 */
	private int[] frameCounts;
	private int tick;
	private int frameIndex;
	public float posX;
	public float posY;
	/**
	 * Static, so every Mummy shares it. Positive values move the body down.
	 */
	private static float verticalSpeed = 0.0F;
	/**
	 * Lets the end of the run be signalled once after a death.
	 */
	private boolean deathPending;
	private int timer;
	public boolean jumping;
	private core.KeyEvent pendingEvent;

	public final void loadSprites() {
		this.frameCounts = new int[7];
		this.frameCounts[0] = 3;
		this.frameCounts[1] = 1;
		this.frameCounts[2] = 1;
		this.frameCounts[3] = 1;
		this.frameCounts[4] = 1;
		// Each sequence loads files 1..n from its folder, with n taken from frameCounts.
		this.runSprites = new gfx.Image2[this.frameCounts[0]];

		int i;
		for (i = 0; i < this.frameCounts[0]; ++i) {
			this.runSprites[i] = gfx.ImageLoader.load("/gameplay/MUMMY/RUN/" + (i + 1) + ".png");
		}

		this.runHitBoxes = new HitBox[this.frameCounts[0]];

		// The hit boxes cover the middle 0.2 to 0.8 of the frame on each axis. The dead sequence
		// gets none because updateBounds has no dying case.
		for (i = 0; i < this.frameCounts[0]; ++i) {
			this.runHitBoxes[i] = new HitBox();
			this.runHitBoxes[i].set(0.2F, 0.2F, 0.8F, 0.8F);
		}

		// The frame size comes from the first run image, with the axes swapped in the mirrored
		// layout.
		if (Game.mirrored) {
			frameWidth = this.runSprites[0].getHeight();
			frameHeight = this.runSprites[0].getWidth();
		} else {
			frameWidth = this.runSprites[0].getWidth();
			frameHeight = this.runSprites[0].getHeight();
		}

		this.inSprites = new gfx.Image2[this.frameCounts[1]];

		for (i = 0; i < this.frameCounts[1]; ++i) {
			this.inSprites[i] = gfx.ImageLoader.load("/gameplay/MUMMY/FLY_IN/" + (i + 1) + ".png");
		}

		this.inHitBoxes = new HitBox[this.frameCounts[1]];

		for (i = 0; i < this.frameCounts[1]; ++i) {
			this.inHitBoxes[i] = new HitBox();
			this.inHitBoxes[i].set(0.2F, 0.2F, 0.8F, 0.8F);
		}

		this.flySprites = new gfx.Image2[this.frameCounts[2]];

		for (i = 0; i < this.frameCounts[2]; ++i) {
			this.flySprites[i] = gfx.ImageLoader.load("/gameplay/MUMMY/FLY/" + (i + 1) + ".png");
		}

		this.flyHitBoxes = new HitBox[this.frameCounts[2]];

		for (i = 0; i < this.frameCounts[2]; ++i) {
			this.flyHitBoxes[i] = new HitBox();
			this.flyHitBoxes[i].set(0.2F, 0.2F, 0.8F, 0.8F);
		}

		this.outSprites = new gfx.Image2[this.frameCounts[3]];

		for (i = 0; i < this.frameCounts[3]; ++i) {
			this.outSprites[i] = gfx.ImageLoader.load("/gameplay/MUMMY/FLY_OUT/" + (i + 1) + ".png");
		}

		this.outHitBoxes = new HitBox[this.frameCounts[3]];

		for (i = 0; i < this.frameCounts[3]; ++i) {
			this.outHitBoxes[i] = new HitBox();
			this.outHitBoxes[i].set(0.2F, 0.2F, 0.8F, 0.8F);
		}

		this.deadSprites = new gfx.Image2[this.frameCounts[4]];

		for (i = 0; i < this.frameCounts[4]; ++i) {
			this.deadSprites[i] = gfx.ImageLoader.load("/gameplay/MUMMY/DEAD/" + (i + 1) + ".png");
		}

		this.pendingEvent = null;
	}

	public final void reset(float value) {
		this.state = 0;
		this.tick = 0;
		this.posX = 1000.0F;
		// posY starts at playBottom itself. The first state 0 update then puts the body on the
		// ground at playBottom minus frameHeight.
		this.posY = Scroller.playBottom;
		// Starting at the threshold puts accelerate on its slow branch straight away.
		this.speedX = speedThreshold;
		this.runTime = 0;
		this.deathPending = false;
		this.dead = false;
		this.blinkAlpha = 1.0F;
		this.blinkTarget = 1.0F;
		this.blinkTimer = -1;
		this.timer = -1;
		this.jumping = false;
	}

	private void accelerate(int elapsed) {
		this.runTime += elapsed;
		// Below the threshold, speed rises by 700 per second; above it, by 2 per second. For
		// example, 100 with 50 ms becomes 135. Only mode 0 caps the speed at 500.
		if (this.speedX < speedThreshold) {
			this.speedX += fastAccel * elapsed / 1000.0F;
		} else {
			this.speedX += slowAccel * elapsed / 1000.0F;
		}

		if (Game.mode == 0 && this.speedX > maxSpeed) {
			this.speedX = maxSpeed;
		}

	}

	/**
	 * Returns to running on the ground after each landing. Setting frameIndex to 0 keeps it inside
	 * the three-entry run array.
	 */
	private void resetState() {
		this.state = 0;
		this.tick = 0;
		this.frameIndex = 0;
		this.jumping = false;
	}

	/**
	 * The callers shown check dead first; from any live state this restarts the lift.
	 */
	public final void startFlyIn() {
		this.state = 1;
		this.tick = 0;
		this.frameIndex = 0;
	}

	public final void die(boolean flag) {
		// Only the first call after reset has an effect; later calls while dead are ignored.
		if (!this.dead) {
			this.dead = true;
			this.state = 4;
			this.tick = 0;
			this.frameIndex = 0;
			this.deathPending = true;
			Flags.deathFlag = false;
		}

	}

	private void updateDeath(int elapsed) {
		this.tick += elapsed;
		// Speed falls by 300 per second until it stops at 0, while gravity keeps pulling the body
		// down.
		this.speedX += deceleration * elapsed / 1000.0F;
		if (this.speedX < 0.0F) {
			this.speedX = 0.0F;
		}

		float seconds = elapsed / 1000.0F;
		this.posX += this.speedX * seconds * unitScaleX;
		verticalSpeed += gravity * seconds;
		this.posY += verticalSpeed * seconds * unitScaleY;
		if (this.posY > Scroller.playBottom - frameHeight) {
			this.posY = Scroller.playBottom - frameHeight;
			verticalSpeed = 0.0F;
		} else if (this.posY < Scroller.playTop) {
			verticalSpeed = 0.0F;
			this.posY = Scroller.playTop;
		}

		// Stop the run once the falling body has reached the ground.
		if (this.deathPending && this.dead && this.posY == Scroller.playBottom - frameHeight) {
			// The equality holds because the clamp above assigns this same expression. Clearing
			// deathPending limits setRunning(false) to a single call.
			Game.setRunning(false);
			this.deathPending = false;
		}

	}

	/**
	 * elapsed is in milliseconds. Each state advances tick and posX and then applies its own
	 * vertical rule. The blink step, the alpha step and updateBounds run in every state.
	 */
	public final void update(int elapsed) {
		if (this.state == 0) {
			this.tick += elapsed;
			this.accelerate(elapsed);
			this.posX += this.speedX * elapsed / 1000.0F * unitScaleX;
			this.posY = Scroller.playBottom - frameHeight;
			// Each frame lasts 80 ms: with 3 run frames, tick 170 gives frame 2 and tick 250 wraps
			// to 0.
			this.frameIndex = this.tick / 80 % this.frameCounts[this.state];
		} else if (this.state == 1) {
			this.tick += elapsed;
			float seconds = elapsed / 1000.0F;
			this.accelerate(elapsed);
			this.posX += this.speedX * seconds * unitScaleX;
			if (this.jumping) {
				// While jumping is held, the speed becomes more negative each tick, lifting the
				// body until it meets playTop.
				verticalSpeed -= jumpAccel * seconds;
				this.posY += verticalSpeed * seconds * unitScaleY;
				if (this.posY < Scroller.playTop) {
					this.posY = Scroller.playTop;
					verticalSpeed = 0.0F;
				} else if (this.posY > Scroller.playBottom - frameHeight) {
					verticalSpeed = 0.0F;
					this.posY = Scroller.playBottom - frameHeight;
					if (!this.jumping) {
						this.resetState();
					}
				}
			} else {
				verticalSpeed += gravity * seconds;
				this.posY += verticalSpeed * seconds * unitScaleY;
				this.frameIndex = this.tick / 80 % this.frameCounts[this.state];
				// Once gravity has turned the motion downward, the falling state takes over.
				if (verticalSpeed >= 0.0F) {
					this.state = 2;
					this.tick = 0;
					this.frameIndex = 0;
				}

				if (this.posY < Scroller.playTop) {
					this.posY = Scroller.playTop;
					verticalSpeed = 0.0F;
				} else if (this.posY > Scroller.playBottom - frameHeight) {
					verticalSpeed = 0.0F;
					this.posY = Scroller.playBottom - frameHeight;
					if (!this.jumping) {
						this.resetState();
					}
				}
			}
		} else if (this.state == 2) {
			this.tick += elapsed;
			float seconds = elapsed / 1000.0F;
			this.accelerate(elapsed);
			this.posX += this.speedX * seconds * unitScaleX;
			if (!this.jumping) {
				verticalSpeed += gravity * seconds;
				this.posY += verticalSpeed * seconds * unitScaleY;
				this.frameIndex = this.tick / 80 % this.frameCounts[this.state];
				if (this.posY > Scroller.playBottom - frameHeight) {
					this.posY = Scroller.playBottom - frameHeight;
					if (!this.jumping) {
						// A touchdown faster than 500 units per second leads to the landing pause;
						// a softer one goes straight back to running.
						if (verticalSpeed > 500.0F) {
							verticalSpeed = 0.0F;
							this.state = 3;
							this.tick = 0;
							this.frameIndex = 0;
						} else {
							verticalSpeed = 0.0F;
							this.resetState();
						}
					}
				} else if (this.posY < Scroller.playTop) {
					verticalSpeed = 0.0F;
					this.posY = Scroller.playTop;
				}
			}
		} else if (this.state == 3) {
			this.tick += elapsed;
			float seconds = elapsed / 1000.0F;
			this.accelerate(elapsed);
			this.posX += this.speedX * seconds * unitScaleX;
			if (!this.jumping) {
				verticalSpeed += gravity * seconds;
				this.posY += verticalSpeed * seconds * unitScaleY;
				this.frameIndex = this.tick / 80 % this.frameCounts[this.state];
				// The landing pause lasts 200 ms before running resumes, and posY stays pinned to
				// the ground throughout.
				if (this.tick >= 200) {
					this.posY = Scroller.playBottom - frameHeight;
					verticalSpeed = 0.0F;
					this.resetState();
				}

				this.posY = Scroller.playBottom - frameHeight;
			}
		} else if (this.state == 4) {
			this.updateDeath(elapsed);
		} else if (this.state == 7) {
			this.updateDeath(elapsed);
		}

		if (this.blinkTimer >= 0) {
			this.blinkTimer -= elapsed;
			// In the last 2000 ms the alpha swaps every 250 ms, and between 2000 and 4000 ms every
			// 500 ms. For example, at 1700 left, 1700 % 500 is 200, which gives 0.4. Above 4000
			// the alpha keeps its value.
			if (this.blinkTimer < 2000) {
				if (this.blinkTimer % 500 > 250) {
					this.blinkTarget = 1.0F;
					this.blinkAlpha = 1.0F;
				} else {
					this.blinkTarget = 0.4F;
					this.blinkAlpha = 0.4F;
				}
			} else if (this.blinkTimer < 4000) {
				if (this.blinkTimer % 1000 > 500) {
					this.blinkTarget = 1.0F;
					this.blinkAlpha = 1.0F;
				} else {
					this.blinkTarget = 0.4F;
					this.blinkAlpha = 0.4F;
				}
			}

			if (this.blinkTimer < 0) {
				this.blinkTarget = 1.0F;
				this.blinkAlpha = 1.0F;
				this.blinkTimer = -1;
			}
		}

		// A plain countdown that stops at -1.
		if (this.timer >= 0) {
			this.timer -= elapsed;
			if (this.timer < 0) {
				this.timer = -1;
			}
		}

		// Rises at 0.5 per second and falls at 1 per second, stopping at the target.
		if (this.blinkAlpha < this.blinkTarget) {
			this.blinkAlpha += 0.5F * elapsed / 1000.0F;
			if (this.blinkAlpha > this.blinkTarget) {
				this.blinkAlpha = this.blinkTarget;
			}
		} else if (this.blinkAlpha > this.blinkTarget) {
			this.blinkAlpha -= 1.0F * elapsed / 1000.0F;
			if (this.blinkAlpha < this.blinkTarget) {
				this.blinkAlpha = this.blinkTarget;
			}
		}

		// Refreshed last so the bounds match this tick's final posY and frameIndex.
		this.updateBounds();
	}

	public final void draw() {
		// State 7 draws nothing.
		if (this.state != 7) {
			// Any state without its own case below keeps this run frame.
			gfx.Image2 sprite = this.runSprites[this.frameIndex];
			if (this.state == 0) {
				sprite = this.runSprites[this.frameIndex];
			} else {
				if (this.state == 1) {
					// The lift, fall, landing and dead sequences each hold one image, so the index
					// is forced to 0.
					this.frameIndex = 0;
					sprite = this.inSprites[this.frameIndex];
				} else if (this.state == 2) {
					this.frameIndex = 0;
					sprite = this.flySprites[this.frameIndex];
				} else if (this.state == 3) {
					this.frameIndex = 0;
					sprite = this.outSprites[this.frameIndex];
				} else if (this.state == 4) {
					this.frameIndex = 0;
					sprite = this.deadSprites[this.frameIndex];
				}

			}

			float screenX = this.posX - Game.cameraX;
			float screenY = this.posY - Game.cameraY;
			if (!Game.mirrored) {
				// With blinkTimer above 0, the sprite shows only during the first 200 of every 400
				// units of Game.blinkTime, which makes it flash.
				if (this.blinkTimer <= 0) {
					gfx.Graphics2.drawImage(sprite, screenX, screenY, 0.0F, 0.0F, 1.0F, 1.0F);
				} else if (Game.blinkTime % 400 < 200) {
					gfx.Graphics2.drawImage(sprite, screenX, screenY, 0.0F, 0.0F, 1.0F, 1.0F);
				}
			} else {
				// Mirrored layout: the axes are swapped and the vertical position is flipped.
				float flippedY = this.posY + frameWidth - Game.cameraY;
				float rotatedX = engine.Screen.width - flippedY;
				if (this.blinkTimer <= 0) {
					gfx.Graphics2.drawImage(sprite, rotatedX, screenX, 0.0F, 0.0F, 1.0F, 1.0F);
				} else if (Game.blinkTime % 400 < 200) {
					gfx.Graphics2.drawImage(sprite, rotatedX, screenX, 0.0F, 0.0F, 1.0F, 1.0F);
				}
			}

		}
	}

	/**
	 * True when no blink countdown is running, which includes the time right after reset.
	 */
	public final boolean isBlinkEnded() {
		return this.blinkTimer < 0;
	}

	public final void updateBounds() {
		// The bounds are the state's hit box fractions scaled by the frame size from the top-left
		// position. For example, with frameWidth 100 and posX 1000, left is 1020 and right is
		// 1080. States 4 and 7 have no case here, so the bounds keep their last values.
		if (this.state == 0) {
			this.boundLeft = this.posX + frameWidth * this.runHitBoxes[this.frameIndex].left;
			this.boundTop = this.posY + frameHeight * this.runHitBoxes[this.frameIndex].top;
			this.boundRight = this.posX + frameWidth * this.runHitBoxes[this.frameIndex].right;
			this.boundBottom = this.posY + frameHeight * this.runHitBoxes[this.frameIndex].bottom;
		} else if (this.state == 1) {
			// These arrays hold one entry each, so index 0 keeps the lookup in range.
			this.frameIndex = 0;
			this.boundLeft = this.posX + frameWidth * this.inHitBoxes[this.frameIndex].left;
			this.boundTop = this.posY + frameHeight * this.inHitBoxes[this.frameIndex].top;
			this.boundRight = this.posX + frameWidth * this.inHitBoxes[this.frameIndex].right;
			this.boundBottom = this.posY + frameHeight * this.inHitBoxes[this.frameIndex].bottom;
		} else if (this.state == 2) {
			this.frameIndex = 0;
			this.boundLeft = this.posX + frameWidth * this.flyHitBoxes[this.frameIndex].left;
			this.boundTop = this.posY + frameHeight * this.flyHitBoxes[this.frameIndex].top;
			this.boundRight = this.posX + frameWidth * this.flyHitBoxes[this.frameIndex].right;
			this.boundBottom = this.posY + frameHeight * this.flyHitBoxes[this.frameIndex].bottom;
		} else if (this.state == 3) {
			this.frameIndex = 0;
			this.boundLeft = this.posX + frameWidth * this.outHitBoxes[this.frameIndex].left;
			this.boundTop = this.posY + frameHeight * this.outHitBoxes[this.frameIndex].top;
			this.boundRight = this.posX + frameWidth * this.outHitBoxes[this.frameIndex].right;
			this.boundBottom = this.posY + frameHeight * this.outHitBoxes[this.frameIndex].bottom;
		}

	}
}
