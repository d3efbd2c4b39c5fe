/*
 * Provides the engine hooks for the game. loadData reads three counts from a text asset and then
 * builds the sprite, track, layout and obstacle tables. openStream walks through a start-up
 * sequence one step per call. The tick and render hooks forward to Game, and the input hooks drive
 * the player object. Touch and key input follow one rule: a press starts a jump when the player is
 * alive, and a release ends it.
 */
package game.level;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public final class GameEngine extends engine.BaseEngine {
	/**
	 * Set by openStream's first step and cleared by close.
	 */
	private DataInputStream stream = null;
	/**
	 * Start-up step: 0 opens the asset, 1 waits one call, 2 loads the game, 3 starts it and 4 is
	 * done. close returns it to 0.
	 */
	private int streamState = 0;

	public final int loadData() {
		AnimationBank.initBanks();
		String path = "/data.txt";
		Vector<String> lines = new Vector<>();

		// A missing file or a read error leaves this block early, so the counts keep their present
		// values and the loading below still runs.
		readData: {
			try {
				InputStream input = resources.Assets.open(path);

				if (input == null) {
					break readData;
				}

				StringBuffer content = new StringBuffer();
				StringBuffer line = new StringBuffer();

				int read;
				// Each byte becomes one char, so only single-byte text is read as written.
				while ((read = input.read()) != -1) {
					content.append((char) read);
				}
				input.close();

				char current;

				for (int length = content.length(), pos = 0; pos < length; ++pos) {
					if ((current = content.charAt(pos)) != '\r' && current != '\n') {
						line.append(current);
					} else {
						lines.addElement(line.toString());
						// delete clamps its end to the buffer length, so this empties the line
						// whatever its size.
						line.delete(0, content.length());
						// Line breaks are expected as two characters ("\r\n").
						++pos;
					}
				}

				// Keeps a last line that has no line break after it.
				if (line.length() > 0) {
					lines.addElement(line.toString());
					line.delete(0, content.length());
				}
			} catch (Exception e) {
				System.out.println("Error1 reading");
				e.printStackTrace();
				break readData;
			}
			// The first three lines must each hold a plain integer: the track, obstacle and layout
			// counts, in that order. parseInt throws on anything else.
			String line = lines.elementAt(0);
			Track.trackCount = Integer.parseInt(line);
			lines.removeElementAt(0);
			line = lines.elementAt(0);
			Obstacle.count = Integer.parseInt(line);
			lines.removeElementAt(0);
			line = lines.elementAt(0);
			Layout.count = Integer.parseInt(line);
			lines.removeElementAt(0);
			lines.removeAllElements();
		}

		// This part runs whether or not the file was read, and the method returns 1 in both cases.
		AnimationBank.initBanks();
		SpriteTable.initSprites();
		Track.loadAll();
		Layout.loadAll();
		Obstacle.loadAll();
		AnimationBank.loadSprites();
		engine.Random.init();
		engine.Random.setSeed((int) System.currentTimeMillis() % 1000);
		return 1;
	}

	public final int close() {
		try {
			// close can be called in any step. It always leaves the stream null and the step at 0,
			// so the next openStream opens the asset again.
			if (this.stream != null) this.stream.close();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		this.stream = null;
		this.streamState = 0;
		return 1;
	}

	/**
	 * Advances one start-up step per call and returns 1, or 0 when the asset is missing or a step
	 * throws. A missing asset still moves on to step 1 with no stream. An exception keeps the
	 * current step, so the next call runs it again.
	 */
	public final int openStream(String path) {
		try {
			if (this.streamState == 0) {
				InputStream input = resources.Assets.open(path);
				if (input == null) {
					this.streamState = 1;
					return 0;
				}

				this.stream = new DataInputStream(input);
				this.streamState = 1;
			} else if (this.streamState == 1) {
				this.streamState = 2;
			} else if (this.streamState == 2) {
				Game.load();
				this.streamState = 3;
			} else if (this.streamState == 3) {
				Game.start();
				this.streamState = 4;
			}

			return 1;
		} catch (Exception e) {
			core.Log.print(16, "Engine " + path + " loading error!!!");
			return 0;
		}
	}

	public final int start() {
		Game.started = true;
		// Marks the game as started before the scene is shown.
		app.SceneManager.show(new scenes.GameScene());
		return 1;
	}

	public final void tick(long elapsed) {
		Game.update((int) elapsed);
	}

	public final void render() {
		Game.draw();
	}

	public final void onTouch(core.TouchEvent event) {
		try {
			// Action 1 is treated as a press and action 0 as a release; other actions do nothing.
			if (event.action == 1) {
				engine.Screen.refresh();
				// A dead player does not jump, but a release still clears jumping.
				if (!Game.mummy.dead) {
					Game.mummy.jumping = true;
					Game.mummy.startFlyIn();
				}
			} else if (event.action == 0) {
				Game.mummy.jumping = false;
			}
		} catch (Exception e) {
			core.Log.print(8, "Warning: Exception when processing touch commands");
			e.printStackTrace();
		}

	}

	public final void onKey(core.KeyEvent event) {
		// Any key release ends the jump; only the single key code below starts one.
		if (event.pressed) {
			System.out.println("cmd.keyCode = " + event.keyCode);
			if (event.keyCode == 53) {
				if (!Game.mummy.dead) {
					Game.mummy.jumping = true;
					Game.mummy.startFlyIn();
				}

			}
		} else {
			Game.mummy.jumping = false;
		}
	}
}
