/*
 * Runs a landscape-designed game on a MIDP GameCanvas: run drives a loop that takes the last key
 * code from the event thread, turns it into selection moves, confirms or pause toggles, advances a
 * stage machine by elapsed seconds, and paints. Stages go from a timed splash to language options,
 * main menu, the run, death, coin offers and a sliding game-over screen, all kept in state.stage.
 * Touch press and drag only highlight an item through handlePointer; release acts on it, and both
 * map screen points into the 640x480 layout first. Every frame is drawn into an off-screen buffer
 * and blitted, rotated 90 degrees on portrait screens. Game data lives in one GameState plus its
 * static label arrays, and music goes through MusicController's static player.
 */
package garvelor;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import unnamed.BundleManager;
import unnamed.SettingsStore;

public final class PandaCanvas extends GameCanvas implements Runnable, PlayerListener {

	/**
	 * Used only when the loop ends, to call exit(); playback itself goes through MusicController's
	 * static player and volumeControl fields.
	 */
	private MusicController musicController;
	/**
	 * Passed to VolumeControl.setLevel, which takes 0 to 100, so 100 is full volume.
	 */
	private int musicVolume = 100;

	/**
	 * True after any touch event and false after any key event. Menus preselect item 0 only for
	 * key users, and the HUD shows the pause marker only for touch users.
	 */
	private boolean pointerDown;
	private GameState state;

	/**
	 * Sized to the landscape layout: on portrait screens width and height are swapped, and
	 * bufferSprite rotates the image when it is blitted.
	 */
	private Image buffer;
	private Sprite bufferSprite;
	private Graphics bufferGraphics;
	private TextRenderer textRenderer;

	/**
	 * Sprite transform applied to the buffer: 0 in landscape, TRANS_ROT90 once the first paint
	 * finds a portrait screen.
	 */
	private int orientation = 0;

	/**
	 * Holds a large monospace font, used for titles, buttons and labels.
	 */
	private Font largeFont;
	/**
	 * Holds a medium proportional font, used for the longer help and offer texts.
	 */
	private Font smallFont;

	/**
	 * While true, paint draws only the loading icon and message.
	 */
	private boolean loading;

	/**
	 * Zero means no frame has been timed yet; the first pass then measures zero elapsed time.
	 */
	private long lastFrameMillis;
	private double frameSeconds;

	/**
	 * Several of these fields hold different images in different phases. Before loadMenu runs,
	 * backgroundSprite holds the developer logo and floorSprite the language flags; afterwards
	 * they hold background tiles and floors. titleSprite holds the title, then the game-over
	 * image.
	 */
	private AnimatedSprite backgroundSprite;
	private AnimatedSprite floorSprite;
	private AnimatedSprite numberSprite;
	private AnimatedSprite verticalSprite;
	private AnimatedSprite boosterSprite;
	private AnimatedSprite horizontalSprite;
	private AnimatedSprite switchSprite;
	private AnimatedSprite missileSprite;
	private AnimatedSprite powerupSprite;
	private AnimatedSprite blackFilmSprite;
	private AnimatedSprite titleSprite;
	private AnimatedSprite iconSprite;
	private AnimatedSprite loadSprite;
	private AnimatedSprite playerSprite;
	private AnimatedSprite buttonSprite;
	private AnimatedSprite coinSprite;
	private AnimatedSprite ventSprite;

	/**
	 * Set by the first paint when the screen is not wider than it is tall. It swaps left and right
	 * keys and the touch axes.
	 */
	private boolean portrait;
	/**
	 * Last pressed key, handed from the event thread to the loop thread through the synchronized
	 * accessors; -10000 means no key is waiting.
	 */
	private int keyCode;

	/**
	 * Static so that other code can stop or pause the loop through setRunning and setPaused.
	 */
	private static boolean running = true;
	private static boolean paused = false;

	/**
	 * Values of state.stage, where 0 is the splash. toggleMenu opens the pause menu for any stage
	 * from ALIVE through DEAD, so it covers 100 and 202 to 205 but not ALIVE_TO_GAMEOVER.
	 */
	private static final int MAIN_MENU = 1;
	private static final int OPTIONS_MENU = 3;
	private static final int ALIVE = 100;
	private static final int DISCOUNT_MENU = 202;
	private static final int BUY_BOOST_MENU = 203;
	private static final int CONTINUE_MENU = 204;
	private static final int DEAD = 205;
	private static final int ALIVE_TO_GAMEOVER = 220;

	/**
	 * Lowest y the dying player falls to.
	 */
	private static final float PLAYER_FLAT_VERTICAL = 384;

	/**
	 * Compared with state.player.type. The same type also indexes the name list and helpTexts[6 +
	 * type] in the intro dialog.
	 */
	private static final int PLAYER_GRAVITY_PACK = 2;
	private static final int PLAYER_STOMPER = 3;
	private static final int PLAYER_TELEPORTER = 5;

	private static final int BUTTON_ON = 0;
	private static final int BUTTON_OFF = 1;

	/**
	 * ICON_START and ICON_RESUME share frame 0.
	 */
	private static final int ICON_START = 0;
	private static final int ICON_RESUME = 0;
	private static final int ICON_SOUND_OFF = 1;
	private static final int ICON_SOUND_ON = 2;
	private static final int ICON_RESTART = 3;
	private static final int ICON_EXIT = 4;
	private static final int ICON_MAIN_MENU = 5;

	public PandaCanvas(MusicController musicController) {
		// false keeps key events flowing to keyPressed, keyRepeated and keyReleased, which feed
		// the loop.
		super(false);
		setFullScreenMode(true);
		running = true;
		this.musicController = musicController;
		state = new GameState();
		state.stage = 0;
		state.firstTime=true;

		new SettingsStore();
		// A stored value of 0 means sound on and any other value means off, matching what
		// confirmSelection writes. With sound on, music starts before the first frame.
		int sound = SettingsStore.read("sound");
		if (sound == 0){
			state.soundOn = true;
			playMusic("gamesound.mid");
		} else {
			state.soundOn = false;
		}
	}

	public final void run() {
		// Each pass sleeps 1 ms, consumes at most one key, updates the stage, then paints and
		// flushes. An exception in one pass is printed, and the loop goes on to the next pass.
		while (isRunning()) {
			try {
				Thread.sleep(1);

				if (!isPaused()) {
					int key = getKeyCode();
					// Clearing the code means each press is handled once; keyRepeated stores the
					// key again while it is held.
					setKeyCode(-10000);
					// getGameAction can throw IllegalArgumentException for a code the device does
					// not map, for example the -10000 placeholder; the empty catch drops that key
					// and the frame still runs.
					try {
						// -7 is ignored, -6 and -8 are the soft keys that toggle the menu
						if (key != -7) {
							if (key == -8 || key == -6) {
								toggleMenu();
							} else if (getGameAction(key) != Canvas.GAME_B && getGameAction(key) != Canvas.GAME_A) {
								// Raw codes 2, 5, 1, 6 and 8 are accepted next to game actions.
								// Left and right swap in portrait because the picture is rotated
								// 90 degrees.
								if (key == 2 || Canvas.LEFT == getGameAction(key)) {
									if (portrait) {
										moveSelectionDown();
									} else {
										moveSelectionUp();
									}
								} else if (key == 5 || Canvas.RIGHT == getGameAction(key)) {
									if (portrait) {
										moveSelectionUp();
									} else {
										moveSelectionDown();
									}
								} else if (key == 1 || Canvas.UP == getGameAction(key)) {
									moveSelectionUp();
								} else if (key == 6 || Canvas.DOWN == getGameAction(key)) {
									moveSelectionDown();
								} else if (key == 8 || Canvas.FIRE == getGameAction(key)) {
									confirmSelection();
								}
							}
						}

					} catch (Exception e) {
					}


					long currentTime = System.currentTimeMillis();
					// If the clock runs backwards the update is skipped, but the frame is still
					// painted.
					if (lastFrameMillis <= currentTime) {

						if (lastFrameMillis == 0) {
							lastFrameMillis = currentTime;
						}

						// For example, 33 ms between passes gives 0.033 seconds, which every rate
						// below is multiplied by.
						frameSeconds = ((double) (currentTime - lastFrameMillis)) / 1000;
						lastFrameMillis = currentTime;

						try {
							if (!state.inMenu) {
								// The splash shows for 2000 ms. The timer is not reset, so the
								// options stage keeps counting from there and wraps at 400000.
								if (state.stage == 0) {
									state.timer += 1000 * frameSeconds;
									if (state.timer >= 2000) {
										state.stage = OPTIONS_MENU;
									}
								} else if (state.stage == OPTIONS_MENU) {
									state.timer += 1000 * frameSeconds;
									if (state.timer >= 400000) {
										state.timer =0;
									}
								} else {
									if (state.stage == ALIVE_TO_GAMEOVER) {
										// The game-over block slides down at 500 units per second
										// and stops at y 10; a 40 ms frame moves it 20 units.
										if (state.gameOverY < 10) {
											state.gameOverY += 500.0F * (float) frameSeconds;
											if (state.gameOverY >= 10) {
												state.gameOverY = 10;
											}
										}
									} else if (state.stage == DEAD) {
										// The dying player falls at 200 units per second until
										// reaching the floor line.
										state.player.y +=200* frameSeconds;
										if (state.player.y> PLAYER_FLAT_VERTICAL) {
											state.player.y= PLAYER_FLAT_VERTICAL;
										}

										int[] death=new int[]{0,5,3,6};
										// timer % 400 / 100 gives 0 to 3, stepping every 100 ms
										// through animations 0, 5, 3, 6. For example, timer 250
										// gives step 2, which is animation 3.
										int deathStage=((int)( state.timer%400))/100;
										playerSprite.setAnimation(death[deathStage]);

										state.player.speed -= 100* frameSeconds;
										if (state.player.speed< 0) {
											state.player.speed= 0;
										}

										// The shared timer wraps at 2000, so this check is met
										// within one cycle of dying. With enough coins the
										// continue offer opens. Without them the discount offer
										// opens once, because continueUsed stays set, and after
										// that the game ends.
										if(state.timer>=1200){
											playerSprite.setAnimation(0);
											if (state.coins >= state.continueCost) {
												state.selection = -1;
												state.stage = CONTINUE_MENU;
											} else if (state.continueUsed == false) {
												state.selection = -1;
												state.stage = DISCOUNT_MENU;
												state.continueUsed=true;

											}else {
												showGameOver();
											}
										}
									} else if (state.stage == ALIVE) {
										// Spawns are checked only during real play: not on the
										// first run, not while paused and not while a dialog is
										// open.
										if (state.firstTime == false
											&& !state.inMenu
											&& !state.pendingDialog) {

											// When GameState reports a spawn due, the player
											// sprite is reloaded to match the current
											// state.player.type.
											if (state.isSpawnDue(frameSeconds)) {
												loadPlayerSprite();
											}
										}
									}


									// Shared 0 to 2000 ms cycle that drives the death animation,
									// pulses, coin spin and beam frames.
									state.timer += 1000 * frameSeconds;
									if (state.timer >= 2000) {
										state.timer = 0;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					paint(getGraphics());
					flushGraphics();
				}
			} catch (Exception e) {
				System.out.println("Error: " + e.getMessage());
			}
		}
		stopMusic();
		musicController.exit();
	}

	private void showLoadingScreen() {
		// Paints at once on the calling thread, so the loading screen is visible before the slow
		// sprite loads that follow.
		loading = true;
		paint(getGraphics());
		flushGraphics();
	}

	private void playMusic(String audio) {

		try {

			// The previous player is released and closed first, so only one player is held at a
			// time.
			if (MusicController.player != null) {
				MusicController.player.deallocate();
				MusicController.player.close();
				MusicController.player = null;
			}

			InputStream is = this.getClass().getResourceAsStream(BundleManager.rewriteResource1("/" + audio));
			// MIDI is the default; only .wav and .mp3 endings pick another MIME type.
			String format = "audio/midi";
			if (audio.endsWith(".wav")) {
				format = "audio/x-wav";
			} else if (audio.endsWith(".mp3")) {
				format = "audio/mpeg";
			}

			MusicController.player = Manager.createPlayer(is, format);
			MusicController.player.realize();
			MusicController.player.prefetch();
			// -1 loops forever. Any failure in this block is only printed, and the game carries on
			// without music.
			MusicController.player.setLoopCount(-1);
			MusicController.player.start();

			MusicController.volumeControl = (VolumeControl) MusicController.player.getControl("VolumeControl");
			// Volume is set after start, so the first moments may play at the device's default
			// level.
			MusicController.volumeControl.setLevel(musicVolume);

		} catch (Exception e) {
			System.out.println("Error Playing Music");
		}

	}

	public final void playerUpdate(Player player, String event, Object eventData) {
		// Restarts the game music whenever a player reports END_OF_MEDIA.
		if (event.equals(PlayerListener.END_OF_MEDIA)) {
			playMusic("gamesound.mid");
		}
	}

	private static void stopMusic() {
		// The player is stopped but not closed, so playMusic has to release it next time. Errors,
		// including having no player, are ignored.
		try {
			MusicController.player.stop();
		} catch (Exception ex) {
		}
	}

	protected final void pointerDragged(int x, int y) {
		// Dragging re-runs the highlight logic, so the highlight follows the finger.
		handlePointer(x, y);
	}

	protected final void pointerPressed(int x, int y) {
		// Press only highlights; pointerReleased acts on the item, except during play, where
		// handlePointer acts at once.
		handlePointer(x, y);
	}

	protected final void pointerReleased(int x, int y) {
		// Example for a portrait 240x320 screen, where screenWidth becomes 320 and screenHeight
		// 240: a tap at (40, 160) gives tapX 160*640/320 = 320 and tapY (240-40)*480/240 = 400.
		pointerDown = true;
		// touch coordinates are mapped into the 640x480 layout, turned back on portrait screens
		int tapX = (portrait ? y : x) * AnimatedSprite.designWidth / AnimatedSprite.screenWidth;
		int tapY = (portrait ? AnimatedSprite.screenHeight - x : y) * AnimatedSprite.designHeight / AnimatedSprite.screenHeight;

		// Pause menu rows are 100 units tall. The top row resumes directly, and the other two
		// confirm whatever the preceding press selected. The single & evaluates both comparisons
		// but gives the same result as &&.
		if (state.inMenu) {
			if (tapX > 160 && tapX < 480) {
				if (tapY > 150 & tapY < 250) {
					toggleMenu();
				} else if (tapY > 250 & tapY < 350) {
					confirmSelection();
				} else if (tapY > 350 & tapY < 450) {
					confirmSelection();
				}
			}
		} else {
			if(state.stage == ALIVE_TO_GAMEOVER){
				if (tapX > 160 && tapX < 480) {
					if (tapY > 250 & tapY < 350) {
						confirmSelection();
					} else if (tapY > 350 & tapY < 450) {
						confirmSelection();
					}
				}

			}else
				if (state.stage == MAIN_MENU) {
				if (tapX > 160 && tapX < 480) {
					if (tapY > 250 & tapY < 350) {
						confirmSelection();
					} else if (tapY > 350 & tapY < 450) {
						confirmSelection();
					}
				}
			} else if (state.stage == OPTIONS_MENU) {
				// Any tap in the five 80-unit language rows confirms the row that the press
				// selected.
				if (tapY > 20 & tapY < 420) {
					confirmSelection();
				}
			} else if (state.stage == CONTINUE_MENU || state.stage == BUY_BOOST_MENU || state.stage == DISCOUNT_MENU) {
				// Offer screens act only on taps in the bottom strip, where their buttons are
				// drawn.
				if (tapY > 400) {
					confirmSelection();
				}
			} else {
				if (state.firstTime) {
					confirmSelection();

				} else if (state.stage == ALIVE) {

					// The top-centre area 270 to 370 by 0 to 100 is the pause button. Any other
					// release dismisses a pending dialog and clears tapHeld, so the next tap can
					// flip gravity or teleport again.
					if (tapY < 100 && tapX > 270 && tapX < 370) {
						toggleMenu();
					} else {
						if (state.pendingDialog) {
							confirmSelection();
						}
						state.tapHeld=false;
					}
				}
			}
		}
		// Cleared after every release so no highlight lingers; key navigation starting from -1
		// moves to a valid item (down gives 0, up wraps to the last).
		state.selection = -1;
	}

	private void loadMenu() {
		// Key users need a highlighted item to confirm; touch users get theirs from the next
		// press.
		if (pointerDown == false) {
			state.selection = 0;
		}

		showLoadingScreen();

		// Game sprites and menu sprites load in separate blocks, so a failure in the first still
		// lets the menu graphics load. Either way the stage ends at MAIN_MENU with loading
		// cleared.
		try {
			backgroundSprite = new AnimatedSprite("background.png", 60, 192);
			floorSprite = new AnimatedSprite("floors.png", 48, 24);
			playerSprite = new AnimatedSprite("barry.png", 36, 36);
			coinSprite = new AnimatedSprite("coins.png", 24, 24);
			ventSprite = new AnimatedSprite("vent.png", 48, 42);
			verticalSprite = new AnimatedSprite("vertical.png", 36, 36);
			horizontalSprite = new AnimatedSprite("horizontal.png", 36, 36);
			switchSprite = new AnimatedSprite("switches.png", 36, 36);
			missileSprite = new AnimatedSprite("missile.png", 48, 36);
			powerupSprite = new AnimatedSprite("powerup.png", 48, 48);
			boosterSprite = new AnimatedSprite("booster.png", 36, 36);
			state.inMenu=false;
			System.out.println("Loaded more");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			titleSprite = new AnimatedSprite("title.png", 250, 92);
			iconSprite = new AnimatedSprite("icons.png", 40, 40);
			buttonSprite = new AnimatedSprite("buttons.png", 160, 50);
			state.inMenu=false;
			state.resetRun();
			System.out.println("Loaded loadMainOptions");
		} catch (Exception e) {
			e.printStackTrace();
		}
		state.stage = MAIN_MENU;
		loading = false;
	}

	private void loadPlayerSprite() {
		try {
			// Non-Barry types load "powerup" + type + ".png", 48 wide, with the height taken from
			// heights[type - 1]. For example, type 3 gives heights[2] = 36. A type outside 1 to 5
			// throws, the error is printed, and the old sprite is kept.
			if (state.player.isBarry()) {
				playerSprite = new AnimatedSprite("barry.png", 36, 36);
				System.out.println("Is Barry");
			} else {
				int[] heights=new int[]{48, 48, 36, 36, 48};
				int height=heights[state.player.type-1];
				playerSprite = new AnimatedSprite("powerup" + state.player.type + ".png", 48, height);
				// A new form opens its intro dialog, which the next confirm dismisses.
				state.pendingDialog=true;
			}
			System.out.println("Loaded Player");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startNewGame() {
		// False only on the very first game, which skips the boost offer and shows the help dialog
		// instead.
		boolean newPlayer = !(state.firstTime);
		state.bonus = 0;
		state.continueCost = 500;
		state.score = 0;
		state.level = 1;
		state.spawnDistance = 500;
		state.pickup = null;
		state.roomsBeforeSwitch = 2 + state.random.nextInt(3);
		state.spawnInterval = 1000.0F;
		state.pendingDialog = false;
		state.resetRun();

		// With more than 300 coins a returning player is offered the head start (price 300) before
		// the run begins.
		if (newPlayer && state.coins > 300) {
			state.selection = -1;
			state.stage = BUY_BOOST_MENU;
		} else {
			state.stage = ALIVE;
			if (state.firstTime==true) {
				state.firstTime=false;
				state.pendingDialog=true;
			}
		}
		state.tapHeld=false;

		// stage is already set, but loading stays true until the end, so only the loading screen
		// is drawn meanwhile.
		showLoadingScreen();

		try {
			state.inMenu=false;
			System.out.println("Loaded loadGameOptions");
		} catch (Exception e) {
			e.printStackTrace();
		}

		state.selection = 0;
		// Indexes used by the draw code: 0 discount body, 1 OK, 2 boost question, 3 yes, 4 no, 5
		// continue question, and 6 + player type for each form's help. Languages 1 to 4 follow the
		// options order; any other value, including 0, gives English.
		switch (GameState.language) {
			case 1:
				GameState.helpTitle = "MONEDAS";
				GameState.helpTexts = new String[]{
					"Recoger las monedas para comprar vidas extra y se inicia la cabeza", "BUENO",
					"IMPULSO A 500M?", "SI", "NO", "CONTINUAR?",
					"Toque de pantalla / Hold o incendio utilizar chorro de refuerzo.",
					"Toque en la pantalla o despedir a volar",
					"Toque en la pantalla o disparar para cambiar la gravedad",
					"Toque la pantalla para saltar o disparar",
					"Tocar la pantalla o el fuego para saltar. Retener para frenar el descenso",
					"tocar la pantalla o el fuego para teletransportarse a un lugar determinado.",
				};
				break;
			case 2:
				GameState.helpTitle = "PI\u00c8CES DE MONNAIE";
				GameState.helpTexts = new String[]{
					"Accumulez des pi\u00e8ces pour acheter des vies suppl\u00e9mentaires et la t\u00eate commence",
					"D'ACCORD", "BOOST 500M?", "OUI", "NON", "CONTINUER?",
					"Touchez l'\u00e9cran / Hold ou d'incendie \u00e0 utiliser booster jet.",
					"Appuyez sur l'\u00e9cran ou le feu pour voler",
					"Appuyez sur l'\u00e9cran ou le feu pour changer la gravit\u00e9",
					"Appuyez sur l'\u00e9cran ou le feu pour sauter",
					"Appuyez sur l'\u00e9cran ou d'incendie pour sauter. Tenir pour ralentir la descente",
					"Appuyez sur l'\u00e9cran ou le feu de se t\u00e9l\u00e9porter vers la cible.",
				};
				break;
			case 3:
				GameState.helpTitle = "MONETE";
				GameState.helpTexts = new String[]{
					"Raccogli le monete per acquistare vite extra e inizia testa", "VA BENE",
					"IMPULSO ALLA 500M?", "S\u00cc", "NO", "PROSEGUIRE?",
					"Tocca schermo / Hold o incendio usare getto di richiamo.",
					"Toccare schermo o sparare a volare", "Toccare schermo o sparare per passare la gravit\u00e0",
					"Toccare schermo o sparare per saltare",
					"Toccare schermo o incendi per saltare. Tenere a rallentare la discesa",
					"Toccare schermo o incendio di teletrasportarsi a bersaglio posizione.",
				};
				break;
			case 4:
				GameState.helpTitle = "COINS";
				GameState.helpTexts = new String[]{
					"Sammeln Sie M\u00fcnzen Extraleben zu kaufen und Kopf beginnt", "OK",
					"BOOST 500M?", "JA", "NEIN", "FORTSETZEN?",
					"Tippen Sie auf / Hold-Bildschirm oder Feuerstrahl Booster verwenden.",
					"Tippen Sie auf Bildschirm oder Feuer zu fliegen",
					"Tippen Sie auf Bildschirm oder Feuer Schwerkraft zu wechseln",
					"Tippen Sie auf Bildschirm oder Feuer zu springen",
					"Tippen Sie auf Bildschirm oder Feuer zu springen. Halten Sie Abstieg zu verlangsamen",
					"Tippen Sie auf Bildschirm oder einen Brand zu teleportieren Standort zum Ziel.",
				};
				break;
			default:
				GameState.helpTitle = "COINS";
				GameState.helpTexts = new String[]{
					"Collect coins to buy extra lives and head starts", "OK", "BOOST TO 500M?", "YES",
					"NO", "CONTINUE?", "Tap/Hold screen or fire to use jet booster.", "Tap screen or fire to fly",
					"Tap screen or fire to switch gravity", "Tap screen or fire to jump",
					"Tap screen or fire to jump. Hold to slow decent",
					"Tap screen or fire to teleport to target location.",
				};
				break;
		}
		loadPlayerSprite();
		loading=false;
	}

	private void showGameOver() {
		try {
			// Labels are read as 0 replay, 1 quit, 2 score and 3 best. Language values outside 1
			// to 4 fall to English.
			switch (GameState.language) {
				case 1:
					GameState.menuLabels = new String[]{
						"REPETICIÓN", "DEJAR", "PUNTOS", "MEJOR",
					};
					break;
				case 2:
					GameState.menuLabels = new String[]{
						"REJOUER", "QUITTER", "POINTS", "MEILLEUR",
					};
					break;
				case 3:
					GameState.menuLabels = new String[]{
						"REPLAY", "SMETTERE", "PUNTI", "MIGLIORE",
					};
					break;
				case 4:
					GameState.menuLabels = new String[]{
						"WIEDERHOLUNG", "VERLASSEN", "PUNKTE", "BESTE",
					};
					break;
				default:
					GameState.menuLabels = new String[]{
						"REPLAY", "QUIT", "SCORE", "BEST",
					};
					break;
			}

			// This replaces the title image; loadMenu loads title.png again when returning to the
			// menu. If loading fails, the stage does not change.
			titleSprite = new AnimatedSprite("gameover.png", 140, 110);
			state.stage = ALIVE_TO_GAMEOVER;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void keyPressed(int keyCode) {
		pointerDown = false;
		setKeyCode(keyCode);
		setKeyHeld(true);
	}

	public final void keyRepeated(int keyCode) {
		pointerDown = false;
		// Storing the key again lets a held key keep moving the selection.
		keyPressed(keyCode);
	}

	public final void keyReleased(int keyCode) {
		pointerDown = false;
		setKeyHeld(false);
		// Releasing a key clears tapHeld, so the next fire press can flip gravity or teleport
		// again.
		state.tapHeld=false;
	}
	private synchronized void setKeyHeld(boolean held) {
	}

	private synchronized void setKeyCode(int keyCode) {
		// Written from the event thread and read by the loop thread, hence synchronized.
		this.keyCode = keyCode;
	}

	private synchronized int getKeyCode() {
		return keyCode;
	}

	private void handlePointer(int x, int y) {
		pointerDown = true;
		// touch coordinates are mapped into the 640x480 layout, turned back on portrait screens
		int tapX = (portrait ? y : x) * AnimatedSprite.designWidth / AnimatedSprite.screenWidth;
		int tapY = (portrait ? AnimatedSprite.screenHeight - x : y) * AnimatedSprite.designHeight / AnimatedSprite.screenHeight;
		// Three 100-unit rows starting at y 150, between x 160 and 480; a tap outside them leaves
		// no highlight.
		if (state.inMenu) {
			state.selection = -1;
			if (tapX > 160 && tapX < 480) {
				if (tapY > 150 & tapY < 250) {
					state.selection = 0;
				} else if (tapY > 250 & tapY < 350) {
					state.selection = 1;
				} else if (tapY > 350 & tapY < 450) {
					state.selection = 2;
				}
			}
		} else if (state.stage == ALIVE_TO_GAMEOVER) {
			state.selection = -1;
			if (tapX > 160 && tapX < 480) {
				if (tapY > 250 & tapY < 350) {
					state.selection = 0;
				} else if (tapY > 350 & tapY < 450) {
					state.selection = 1;
				}
			}
		} else if (state.stage == MAIN_MENU) {
			state.selection = -1;
			if (tapX > 160 && tapX < 480) {
				if (tapY > 250 & tapY < 350) {
					state.selection = 0;
				} else if (tapY > 350 & tapY < 450) {
					state.selection = 1;
				}
			}
		} else if (state.stage == OPTIONS_MENU) {
			state.selection = -1;
			if (tapY > 20 & tapY < 420) {
				// Each language row is 80 units tall from y 20. For example, tapY 185 gives 165 /
				// 80 = 2, which is the third row.
				state.selection = (tapY - 20) / 80;
			}
		} else if (state.stage == CONTINUE_MENU || state.stage == BUY_BOOST_MENU) {
			if (tapY > 400) {
				// The left half highlights the yes option (0) and the right half the no option
				// (1).
				if (tapX < 320) {
					state.selection = 0;
				} else {
					state.selection = 1;
				}
			}
		} else if (state.stage == DISCOUNT_MENU) {
			if (tapY > 400) {
				state.selection=0;
			}
		} else if (state.stage == ALIVE) {
			if (tapY < 100 && tapX > 270 && tapX < 370) {
				toggleMenu();
			} else {
				// During play, the press acts at once. confirmSelection sets tapHeld, so later
				// drag events do not repeat a gravity flip or teleport.
				confirmSelection();
			}
		}
	}

	private void toggleMenu() {
		if (state.inMenu) {
			state.inMenu = false;
			// Closing the pause menu preselects item 0 only for key users.
			if (!pointerDown) {
				state.selection = 0;
			}
		} else {
			// On the first run, the pause keys and area confirm instead, which dismisses the help
			// dialog.
			if (state.firstTime) {
				confirmSelection();
			} else if (state.stage >= ALIVE
				&& state.stage <= DEAD) {
				state.inMenu = true;
			}
		}
	}

	private void moveSelectionUp() {
		// Stage checks come before the pause-menu check. Two-item screens wrap between 0 and 1,
		// options between 0 and 4, and the pause menu between 0 and 2. For example, after a touch
		// leaves selection at -1, up gives -2 and wraps to 1.
		if (state.stage == DISCOUNT_MENU) {
			state.selection = 0;
		} else if (state.stage == MAIN_MENU
			|| state.stage == ALIVE_TO_GAMEOVER
			|| state.stage == CONTINUE_MENU
			|| state.stage == BUY_BOOST_MENU) {
			state.selection -= 1;
			if (state.selection < 0) {
				state.selection = 1;
			}
		} else if (state.stage == OPTIONS_MENU) {
			state.selection -= 1;
			if (state.selection < 0) {
				state.selection = 4;
			}
		} else if (state.inMenu) {
			state.selection -= 1;
			if (state.selection < 0) {
				state.selection = 2;
			}
		}
	}

	private void moveSelectionDown() {
		// The discount offer has a single button, pinned to 0. From -1 left by a touch, down gives
		// 0 on every screen through the modulo.
		if (state.stage == DISCOUNT_MENU) {
			state.selection = 0;
		} else if (state.stage == MAIN_MENU
			|| state.stage == ALIVE_TO_GAMEOVER
			|| state.stage == CONTINUE_MENU
			|| state.stage == BUY_BOOST_MENU) {
			state.selection += 1;
			state.selection %= 2;
		} else if (state.stage == OPTIONS_MENU) {
			state.selection += 1;
			state.selection %= 5;
		} else if (state.inMenu) {
			state.selection += 1;
			state.selection %= 3;
		}
	}

	private void confirmSelection() {
		// An open dialog eats the first confirm, whatever the stage.
		if (state.pendingDialog) {
			state.pendingDialog = false;
			return;
		}

		if (state.inMenu) {
			// Pause menu items: 0 resumes, 1 restarts the run, anything else returns to the main
			// menu. The pause menu is closed afterwards in every case.
			if (state.selection == 0) {
				toggleMenu();
			} else if (state.selection == 1) {
				startNewGame();
			} else {
				state.bonus = 0;
				loadMenu();
				state.stage = MAIN_MENU;
				state.selection = 0;
			}
			state.inMenu = false;
		} else if (state.stage == ALIVE_TO_GAMEOVER) {
			if (state.selection == 0) {
				startNewGame();
			} else {
				loadMenu();
				state.stage = MAIN_MENU;
				state.selection = 0;
			}
		} else if (state.stage == MAIN_MENU) {
			if (state.selection == 0) {
				startNewGame();
			} else if (state.soundOn == false) {
				state.soundOn = true;
				playMusic("gamesound.mid");
				new SettingsStore().write("sound", 0);
			} else {
				state.soundOn = false;
				stopMusic();
				new SettingsStore().write("sound", 1);
			}
		} else if (state.stage == OPTIONS_MENU) {
			// Selection -1, left after a tap outside the rows, ends up as English through the
			// default branches.
			GameState.language = state.selection;
			loadMenu();
			state.stage = MAIN_MENU;
			state.selection = 0;
		} else if (state.stage == ALIVE) {
			// Gravity flips only on a new tap. While tapHeld is true, repeats are ignored.
			if (state.player.type == PLAYER_GRAVITY_PACK) {
				if (state.tapHeld == false) {
					state.player.gravityFlipped = !state.player.gravityFlipped;
				}
			} else if (state.player.type == PLAYER_TELEPORTER) {
				// Teleporting needs the cooldown at or below 0. It moves the player to the target
				// height, advances one 96-unit background tile, and starts a 500 cooldown.
				if (state.tapHeld == false && state.player.teleportCooldown <= 0) {
					state.player.y = state.player.teleportY;
					state.player.distance += 96;
					state.player.teleportCooldown = 500;
				}
			}
			// Set on every confirm during play, so repeats while a key or finger is held are
			// ignored until a release clears it.
			state.tapHeld=true;
		} else if (state.stage == CONTINUE_MENU) {
			if (state.selection == 0) {
				state.player.status=0;
				// Continuing costs 60 speed but never leaves it below 350. For example, speed 380
				// becomes 350.
				state.player.speed -= 60;
				if (state.player.speed <350) {
					state.player.speed = 350;
				}
				state.restartRun();
				state.stage = ALIVE;
			} else if (state.selection == 1) {
				showGameOver();
			}
		} else if (state.stage == BUY_BOOST_MENU) {
			if (state.selection == 0) {
				// Yes pays 300 coins and grants the head start. Either answer starts the run.
				state.adjustCoins(-300);
				state.player.headStart=true;
			}
			state.stage = ALIVE;
		} else if (state.stage == DISCOUNT_MENU) {
			if (state.selection == 0) {
				showGameOver();
			}
		}
	}

	private static synchronized boolean isRunning() {
		return running;
	}

	public static synchronized void setRunning(boolean _running) {
		running = _running;
	}

	public static synchronized void setPaused(boolean _paused) {
		paused = _paused;
	}

	private static synchronized boolean isPaused() {
		return paused;
	}

	public final void paint(Graphics g) {
		try {
			// The first paint measures the screen, builds the buffer and loads the splash and
			// options graphics. In portrait the stored width and height are swapped, so all
			// drawing uses the landscape layout.
			if (bufferSprite == null) {
				AnimatedSprite.screenOffset = 0;
				AnimatedSprite.screenHeight = getHeight();
				AnimatedSprite.screenWidth = getWidth();
				if (getWidth() > getHeight()) {
					AnimatedSprite.screenHeight = getHeight();
					AnimatedSprite.screenWidth = getWidth();
					this.buffer = Image.createImage(AnimatedSprite.screenWidth, AnimatedSprite.screenHeight);
					bufferSprite = new Sprite(this.buffer);
				} else {
					portrait = true;
					orientation = Sprite.TRANS_ROT90;
					AnimatedSprite.screenHeight = getWidth();
					AnimatedSprite.screenWidth = getHeight();
					this.buffer = Image.createImage(AnimatedSprite.screenWidth, AnimatedSprite.screenHeight);
					bufferSprite = new Sprite(this.buffer);
				}
				this.bufferGraphics = this.buffer.getGraphics();

				try {
					textRenderer = new TextRenderer();
					GameState.menuLabels = new String[]{
						"ENGLISH", "SPANISH", "FRENCH", "ITALIAN", "GERMAN",
					};
					backgroundSprite = new AnimatedSprite("developer.png", 240, 80);
					blackFilmSprite = new AnimatedSprite("blackfilm.png", 40, 40);
					floorSprite = new AnimatedSprite("flags.png", 45, 30);
					loadSprite = new AnimatedSprite("load.png", 96, 96);
					buttonSprite = new AnimatedSprite("buttons.png", 160, 50);
					numberSprite = new AnimatedSprite("numbers.png", 20, 24);
					smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
					largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

				} catch (Exception e) {
					System.out.println("Load Content:" + e.getMessage());
				}
			}

			bufferGraphics = buffer.getGraphics();
			// The whole buffer is cleared to light grey every frame before drawing.
			bufferGraphics.setColor(225, 225, 225);
			bufferGraphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());

			if(loading){
				loadSprite.setPosition(224, 150);
				loadSprite.draw(bufferGraphics);

				String message="LOADING";
				switch (GameState.language) {
					case 1:
						message="CARGANDO";
						break;
					case 2:
						message="CHARGEMENT";
						break;
					case 3:
						message="CARICAMENTO";
						break;
					case 4:
						message="BELADUNG";
						break;
				}
				textRenderer.drawText(bufferGraphics,smallFont,message,0,370,640,(byte) 1,3);
			}else if (state.stage == 0) {
				fillScaledRect(g, 255, 255, 255, 0, 0, 640, 480);
				backgroundSprite.setPosition(80, 250);
				backgroundSprite.draw(bufferGraphics);
			} else if (state.stage == OPTIONS_MENU) {
				drawOptionsMenu(bufferGraphics);
			} else {

				// The scrolling world is drawn under the main menu, the game-over screen, play and
				// every offer screen.
				drawWorld(bufferGraphics);

				if (state.stage == MAIN_MENU) {

					Graphics g2 = bufferGraphics;

					drawHud(g2,state.bestScore);

					titleSprite.setPosition(50, 70);
					titleSprite.draw(g2);

					drawTiledBackground(g2, 0, 130, 640, 80);

					String message="FLYING PANDA";
					switch (GameState.language) {
						case 1:
							message="PANDA DE VUELO";
							break;
						case 2:
							message="PANDA VOLANT";
							break;
						case 3:
							message="VOLO PANDA";
							break;
						case 4:
							message="FLIEGEN PANDA";
							break;
					}
					// The banner text is drawn over the 80-unit strip tiled just above it.
					textRenderer.drawText(g2, smallFont, message, 10, 145, 620, (byte) 1, 0);

					if (state.selection == 0) {
						buttonSprite.setFrame(BUTTON_ON);
					} else {
						buttonSprite.setFrame(BUTTON_OFF);
					}
					buttonSprite.setPosition(160, 250);
					buttonSprite.draw(g2);

					iconSprite.setFrame(ICON_START);
					iconSprite.setPosition(280, 260);
					iconSprite.draw(g2);

					if (state.selection == 1) {
						buttonSprite.setFrame(BUTTON_ON);
					} else {
						buttonSprite.setFrame(BUTTON_OFF);
					}
					buttonSprite.setPosition(160, 350);
					buttonSprite.draw(g2);

					// The second button's icon shows the current sound setting.
					iconSprite.setFrame((state.soundOn) ? ICON_SOUND_ON : ICON_SOUND_OFF);
					iconSprite.setPosition(280, 360);
					iconSprite.draw(g2);

				} else if (state.stage == ALIVE_TO_GAMEOVER) {
					Graphics g2 = bufferGraphics;
					// Score and best are placed relative to gameOverY, so the whole block slides
					// in together.
					titleSprite.setPosition(180, state.gameOverY);
					titleSprite.draw(g2);

					textRenderer.drawText(g2, smallFont, GameState.menuLabels[2], 10, state.gameOverY + 30, 620, (byte) 1, 0);
					drawNumber(state.score, g2, 0, state.gameOverY + 60, 640, 1);

					textRenderer.drawText(g2, smallFont, GameState.menuLabels[3], 10, state.gameOverY + 100, 620, (byte) 1, 0);

					drawNumber(state.bestScore, g2, 0, state.gameOverY + 130, 640, 1);

					if (state.stage == ALIVE_TO_GAMEOVER) {
						if (state.selection == 0) {
							buttonSprite.setFrame(BUTTON_ON);
						} else {
							buttonSprite.setFrame(BUTTON_OFF);
						}
						buttonSprite.setPosition(160, 250);
						buttonSprite.draw(g2);

						iconSprite.setFrame(ICON_START);
						iconSprite.setPosition(280, 260);
						iconSprite.draw(g2);

						if (state.selection == 1) {
							buttonSprite.setFrame(BUTTON_ON);
						} else {
							buttonSprite.setFrame(BUTTON_OFF);
						}
						buttonSprite.setPosition(160, 350);
						buttonSprite.draw(g2);

						iconSprite.setFrame(ICON_MAIN_MENU);
						iconSprite.setPosition(280, 360);
						iconSprite.draw(g2);
					}

					drawScore(bufferGraphics);

				} else {
					if (state.inMenu) {
						Graphics g2 = bufferGraphics;
						drawTiledBackground(g2, 0, 0, 640, 480);

						if (state.selection == 0) {
							buttonSprite.setFrame(BUTTON_ON);
						} else {
							buttonSprite.setFrame(BUTTON_OFF);
						}
						buttonSprite.setPosition(160, 150);
						buttonSprite.draw(g2);

						iconSprite.setFrame(ICON_RESUME);
						iconSprite.setPosition(280, 160);
						iconSprite.draw(g2);

						if (state.selection == 1) {
							buttonSprite.setFrame(BUTTON_ON);
						} else {
							buttonSprite.setFrame(BUTTON_OFF);
						}
						buttonSprite.setPosition(160, 250);
						buttonSprite.draw(g2);

						iconSprite.setFrame(ICON_RESTART);
						iconSprite.setPosition(280, 260);
						iconSprite.draw(g2);

						if (state.selection == 2) {
							buttonSprite.setFrame(BUTTON_ON);
						} else {
							buttonSprite.setFrame(BUTTON_OFF);
						}
						buttonSprite.setPosition(160, 350);
						buttonSprite.draw(g2);

						iconSprite.setFrame(ICON_EXIT);
						iconSprite.setPosition(280, 360);
						iconSprite.draw(g2);
					}

					drawHud(bufferGraphics,state.score);
				}

				if (state.stage == CONTINUE_MENU) {
					Graphics g2 = bufferGraphics;
					drawTiledBackground(g2, 0, 0, 640, 480);
					textRenderer.drawText(g2, smallFont, GameState.helpTexts[5], 80, 120, 480, (byte) 1, 1);

					powerupSprite.setFrame(2);
					powerupSprite.setPosition(274, 170);
					powerupSprite.draw(g2);

					// The price is centred together with the 48-unit coin. For example, 500 has 3
					// digits: w = 120, x = (640 - 168) / 2 = 236, and the coin sits at 356.
					int w = String.valueOf(state.continueCost).length() * 40;
					int x=(640-(48+w))/2;
					drawNumber(state.continueCost, g2,x, 280, w, 3);

					drawCoin(g2, x+w, 280);

					if (state.selection == 0) {
						drawPulse(g2, 0, 400, 320, 80);
					} else if (state.selection == 1) {
						drawPulse(g2, 320, 400, 320, 80);
					}

					textRenderer.drawText(g2, smallFont, GameState.helpTexts[3], 0, 420, 320, (byte) 1, 0);
					textRenderer.drawText(g2, smallFont, GameState.helpTexts[4], 320, 420, 320, (byte) 1, 0);

				} else if (state.stage == BUY_BOOST_MENU) {
					Graphics g2 = bufferGraphics;
					drawTiledBackground(g2, 0, 0, 640, 480);
					textRenderer.drawText(g2, smallFont, GameState.helpTexts[2], 80, 120, 480, (byte) 1, 1);

					powerupSprite.setFrame(4);
					powerupSprite.setPosition(274, 170);
					powerupSprite.draw(g2);

					int w = String.valueOf(state.continueCost).length() * 40;
					int x=(640-(48+w))/2;
					drawNumber(300, g2, x, 280, w, 3);
					drawCoin(g2, x+w, 280);

					if (state.selection == 0) {
						drawPulse(g2, 0, 400, 320, 80);
					} else if (state.selection == 1) {
						drawPulse(g2, 320, 400, 320, 80);
					}

					textRenderer.drawText(g2, smallFont, GameState.helpTexts[3], 0, 420, 320, (byte) 1, 0);
					textRenderer.drawText(g2, smallFont, GameState.helpTexts[4], 320, 420, 320, (byte) 1, 0);

				} else if (state.stage == DISCOUNT_MENU) {
					drawDiscountMenu(bufferGraphics);

				}else if (state.pendingDialog) {
					Graphics g2 = bufferGraphics;
					drawTiledBackground(g2, 0, 60, 640, 320);

					playerSprite.setFrame(0);
					playerSprite.setPosition(100, 70);
					playerSprite.draw(g2);

					// Indexed by player.type from 0 to 5, matching helpTexts[6 + type].
					String[] names = {"PANDA", "PROFIT BIRD", "GRAVITY SUIT", "BAD ASS HOG", "STOMPER", "TELEPORTER"};

					textRenderer.drawText(g2, smallFont, names[state.player.type], 260, 90, 360, (byte) 0, 1);
					textRenderer.drawText(g2, largeFont, GameState.helpTexts[6 + state.player.type], 10, 170, 620, (byte) 1, 0);
				}
			}

			bufferSprite.setImage(buffer, AnimatedSprite.screenWidth, AnimatedSprite.screenHeight);
			bufferSprite.setTransform(orientation);
			// After a 90-degree turn, the buffer's top-left reference pixel is placed at the
			// screen's right edge, because buffer.getHeight() equals the screen width in portrait.
			bufferSprite.setRefPixelPosition(orientation == Sprite.TRANS_ROT90 ? buffer.getHeight() : 0, 0);
			bufferSprite.paint(g);
		} catch (Exception ex) {
			System.out.println("Paint Error" + ex.getMessage() + " Status: " + state.stage);
			ex.printStackTrace();
		}
	}

	// align: 1 centres the digits in the width, 2 aligns them right, anything else left
	private void drawNumber(int number, Graphics g, int x, int y, int width, int align) {
		// Expects a non-negative number, since each character becomes a frame through
		// Integer.parseInt. Frames 0 to 9 are digits. For example, 1234 right-aligned in width
		// 240: w = 160, so x moves right by 80.
		String label = "" + number;
		int w = label.length() * 40;
		if (align == 1) {
			x += (width - w) / 2;
		} else if (align == 2) {
			x += (width - w);
		}
		char[] digits = label.toCharArray();
		for (int i = 0; i < digits.length; i++) {
			numberSprite.setFrame(Integer.parseInt("" + digits[i]));
			numberSprite.setPosition(x, y);
			numberSprite.draw(g);
			x += 40;
		}
	}

	/**
	 * Red ramps from 100 to 255 over the first 1000 ms of the timer's 2000 ms cycle, then back
	 * down. For example, timer 500 gives pulseRatio 1000 and 100 + 77 = 177. The band is always 80
	 * units tall.
	 */
	private void drawPulse(Graphics g2, int x, int y, int width, int height) {

		int max = 255;
		int min = 100;
		int pulseRatio = (int) ((state.timer % 2000)) * 2;
		int ramp = 0;
		// On the falling half, for example timer 1500: pulseRatio 3000, giving 255 - 1000*155/2000
		// = 178.
		if (pulseRatio < 2000) {
			ramp = (pulseRatio) * (max - min) / 2000;
			ramp = min + ramp;
		} else {
			ramp = (pulseRatio - 2000) * (max - min) / 2000;
			ramp = max - ramp;
		}

		fillScaledRect(g2, ramp, 0, 0, x, y, width, 80);
	}

	private static void fillScaledRect(Graphics g2, int red, int green, int blue, int x, int y, int width, int height) {
		g2.setColor(red, green, blue);
		// Converts layout units to screen pixels. For example, width 640 on a 320-pixel screen
		// fills 320 pixels.
		g2.fillRect(x * AnimatedSprite.screenWidth / AnimatedSprite.designWidth, y * AnimatedSprite.screenHeight / AnimatedSprite.designHeight,
			width * AnimatedSprite.screenWidth / AnimatedSprite.designWidth, height * AnimatedSprite.screenHeight /
			AnimatedSprite.designHeight);
	}

	private void drawTiledBackground(Graphics g2, int x, int y, int w, int h) {

		// Draws h / 80 full rows of eight 80-unit tiles from y down. Integer division drops any
		// remainder, so h = 100 draws one row.
		for (int i = 0; i < h / 80; i++) {
			for (int j = 0; j < 8; j++) {
				blackFilmSprite.setPosition(j * 80, y);
				blackFilmSprite.draw(g2);
			}
			y += 80;
		}
	}

	private void drawDiscountMenu(Graphics g2) {
		drawTiledBackground(g2, 0, 0, 640, 480);
		textRenderer.drawText(g2, smallFont, GameState.helpTitle, 80, 20, 480, (byte) 1, 1);

		int x = 220;
		// Four coins drawn 50 units apart, starting at x 220.
		for (int i = 0; i < 4; i++) {
			drawCoin(g2, x, 100);
			x += 50;
		}
		textRenderer.drawText(g2, largeFont, GameState.helpTexts[0], 85, 210, 470, (byte) 1, 0);

		if (state.selection == 0) {
			drawPulse(g2, 0, 400, 640, 80);
		}
		textRenderer.drawText(g2, smallFont, GameState.helpTexts[1], 200, 420, 240, (byte) 1, 0);
	}

	private void drawCoin(Graphics g2, int x, int y) {
		int coinFrame = 0;
		// Coins rest on frame 0 for the first half of the 2000 ms cycle, then step every 250 ms.
		// For example, timer 1600 gives frame 2.
		if (state.timer > 1000) {
			coinFrame = (int) ((state.timer - 1000) / 250);
		}
		coinSprite.setFrame(coinFrame);
		coinSprite.setPosition(x, y);
		coinSprite.draw(g2);
	}

	private void drawWorld(Graphics g2) {

		// Background tiles are 96 units wide and scroll with distance. For example, distance 1000
		// gives offset -40 and tile 10 mod the frame count. Tiles are drawn until the offset
		// reaches 640, eight here.
		int offset = 0 - (int) (state.player.distance % 96);
		int index = (int) ((state.player.distance / 96) % state.tileFrames.length);
		do {
			backgroundSprite.setFrame(state.tileFrames[index]);
			backgroundSprite.setPosition(offset, 48);
			backgroundSprite.draw(g2);

			if (state.ventFlags[index]) {
				ventSprite.setPosition(offset + 24, 144);
				ventSprite.draw(g2);
			}

			floorSprite.setFrame(1);
			floorSprite.setPosition(offset, 0);
			floorSprite.draw(g2);

			floorSprite.setFrame(0);
			floorSprite.setPosition(offset, 432);
			floorSprite.draw(g2);

			offset = offset + 96;
			index = (index + 1) % state.tileFrames.length;
		} while (offset < 640);

		// Obstacles, the player and pickups are skipped on the menu and game-over screens and
		// during the first run.
		if (state.stage != MAIN_MENU
			&& state.stage != ALIVE_TO_GAMEOVER
			&& !state.firstTime) {

			if (state.switchRoom) {
				int offsetY = 48;
				int offsetX = 10;
				// Switch rows slide in over the first 1000 ms and out after 5000. For example,
				// switchTimer 500 gives x 10 + 500*640/1000 = 330.
				if (state.switchTimer > 5000) {
					offsetX = (int) (10 - (state.switchTimer - 5000) * 640 / 1000);
				} else if (state.switchTimer <= 1000) {
					offsetX = (int) ((10) + (1000 - state.switchTimer) * 640 / 1000);
				}
				for (int i = 0; i < state.switchOn.length; i++) {
					if (state.switchOn[i]) {
						int switchFrame = 0;
						if (state.switchFlip[i]) {
							if ((state.switchTimer % 500) < 250 && state.switchTimer >= 1000) {
								switchFrame = 2;
							}
							if (state.switchTimer <= 3500 && state.switchTimer >= 3000) {
								switchFrame = 2;
							}
							// Flipped switches show a beam of 8 segments between them from 1000 to
							// 3000 ms.
							if (state.switchTimer <= 3000 && state.switchTimer >= 1000) {
								drawHorizontalBeam(g2, offsetX + 32, offsetY, 8);
								switchFrame = 2;
							}
						}

						switchSprite.setFrame(switchFrame);
						switchSprite.setPosition(offsetX, offsetY);
						switchSprite.draw(g2);

						switchSprite.setFrame(switchFrame + 1);
						switchSprite.setPosition(offsetX + 548, offsetY);
						switchSprite.draw(g2);
					}

					// Each switch row sits 72 units below the previous one, starting at y 48, even
					// when a row is off.
					offsetY += 72;
				}
			} else {
				if (state.beams != null) {
					double leftPerim = state.player.distance - 150;
					double rightPerim = state.player.distance + 640;

					for (int i = 0; i < state.beams.length; i++) {
						if (state.beams[i] != null) {
							// A beam is skipped once its right end is 150 units behind the view.
							// The break at the right edge assumes beams are sorted by x, since
							// later beams are then never checked.
							if (state.beams[i].x < leftPerim - state.beams[i].width) {

							} else if (state.beams[i].x >= rightPerim) {
								break;
							} else {
								// Beams are updated here only while visible, so this runs once per
								// painted frame.
								state.beams[i].update(state.player);
								if (state.beams[i].type == 0) {
									// Screen x is 80 plus the distance ahead of the player,
									// because the player is drawn at x 80.
									int xv = (int) ((80 + (state.beams[i].x - state.player.distance)));
									int yv = (int) state.beams[i].y;
									// Segments are 72 units tall: top frame f, middle f + 4,
									// bottom f + 8. For example, height 288 gives a top, two
									// middles and a bottom.
									int len = state.beams[i].height / 72;

									int frame = (int) ((state.timer % 1000) / 250);
									verticalSprite.setFrame(frame);
									verticalSprite.setPosition(xv, yv);
									verticalSprite.draw(g2);
									yv = yv + 72;

									for (int j = 0; j < len - 2; j++) {
										verticalSprite.setFrame(frame + 4);
										verticalSprite.setPosition(xv, yv);
										verticalSprite.draw(g2);
										yv = yv + 72;
									}

									verticalSprite.setFrame(frame + 8);
									verticalSprite.setPosition(xv, yv);
									verticalSprite.draw(g2);
								} else {
									drawHorizontalBeam(g2, (int) ((80 + (state.beams[i].x - state.player.distance))), (int)
										state.beams[i].y, state.beams[i].width / 72);
								}
							}
						}
					}
				}

				if (state.missiles != null) {
					double leftPerim = state.player.distance - 320;
					double rightPerim = state.player.distance + 640;

					for (int i = 0; i < state.missiles.length; i++) {
						// A missile up to 2000 units ahead of the view shows a warning at x 550.
						// While more than 640 away, it moves toward the player's height at 100
						// units per second; closer in, the warning changes frame and its height is
						// fixed.
						if (state.missiles[i].x > rightPerim && state.missiles[i].x < rightPerim + 2000) {
							double dist = state.missiles[i].x - rightPerim;
							if (dist > 640) {
								missileSprite.setFrame(0);
								if (state.missiles[i].y > state.player.y) {
									state.missiles[i].y -= 100 * frameSeconds;
								} else if (state.missiles[i].y < state.player.y) {
									state.missiles[i].y += 100 * frameSeconds;
								}
							} else {
								missileSprite.setFrame(1);
							}
							missileSprite.setPosition(550, (int) state.missiles[i].y);
							missileSprite.draw(g2);
						} else if (state.missiles[i].x > leftPerim && state.missiles[i].x < rightPerim) {
							int xv = (int) ((80 + (state.missiles[i].x - state.player.distance)));
							int yv = (int) state.missiles[i].y;

							// In view, frames 2 to 5 cycle every 250 ms.
							int frame = (int) ((state.timer % 1000) / 250);
							missileSprite.setFrame(frame + 2);
							missileSprite.setPosition(xv, yv);
							missileSprite.draw(g2);
						}
					}
				}
			}


			// Running cycle of 4 frames, one per 50 units of distance.
			int frame = (int) ((state.player.distance % 200) / 50);
			if (state.player.headStart) {
				// The head-start shield is drawn behind the player at x 56, cycling frames 3 to 5
				// every 100 units.
				int shieldFrame = (int) ((state.player.distance % 300) / 100);
				powerupSprite.setFrame(shieldFrame + 3);
				powerupSprite.setPosition(56, (int) state.player.y);
				powerupSprite.draw(g2);
			}

			if (state.player.type == PLAYER_STOMPER) {
				float lim = 276 + 96;
				// The stomper is held at or above y 372, and its frame grows with height above
				// that line, capped at 3. For example, y 300 gives 72 / 50 = 1.
				if (state.player.y > lim) {
					state.player.y = lim;
				}
				frame = (int) (lim - state.player.y) / 50;
				if (frame > 3) {
					frame = 3;
				}
			} else if (state.player.type == PLAYER_GRAVITY_PACK && state.player.gravityFlipped) {
				// Flipped gravity uses the second set of frames, 4 to 7.
				frame = frame + 4;
			} else if (state.player.type == PLAYER_TELEPORTER) {
				frame = 0;
				playerSprite.setFrame(1);
				// The teleporter's target marker is drawn 192 units ahead of the player.
				playerSprite.setPosition(80 + 192, (int) state.player.teleportY);
				playerSprite.draw(g2);
			}

			if (state.player.type == PLAYER_TELEPORTER && state.player.teleportCooldown > 0) {
				// While recharging, frame 2 + cooldown / 251 is used: a cooldown of 500 gives 3,
				// and 250 gives 2.
				frame = 2 + (int) (state.player.teleportCooldown / 251);
			}

			playerSprite.setFrame(frame);
			playerSprite.setPosition(80, (int) state.player.y);
			playerSprite.draw(g2);

			if (state.player.boosting) {
				// The booster flame reuses the player's frame and is drawn just behind and below.
				boosterSprite.setFrame(frame);
				boosterSprite.setPosition(80 - 20, (int) state.player.y + 24);
				boosterSprite.draw(g2);
			}

			if (state.switchRoom == false) {
				if (state.pickups != null) {
					double leftPerim = state.player.distance - 320;
					double rightPerim = state.player.distance + 640;

					for (int i = 0; i < state.pickups.length; i++) {
						// Once the last pickup is behind the view, all pickups are cleared. The
						// break at the right edge assumes they are sorted by x.
						if (state.pickups[i].x < leftPerim) {
							if (i == state.pickups.length - 1) {
								state.clearPickups();
							}
						} else if (state.pickups[i].isCollected()) {
						} else if (state.pickups[i].x >= rightPerim) {
							break;
						} else if (state.pickups[i].collides(state.player)) {
							state.pickups[i].state = -1;
							state.bonus += 1;
						} else {
							drawCoin(g2, (int) ((80 + (state.pickups[i].x - state.player.distance))), (int) state.pickups[i].y);
						}
					}
				}
			}

			// Power-up frame alternates between 0 and 1 every 150 ms.
			frame = (int) (((state.timer) % 300) / 150);
			if (state.pickup != null && !state.pickup.isUsed()) {
				double leftPerim = state.player.distance - 320;
				double rightPerim = state.player.distance + 640;

				powerupSprite.setFrame(frame);
				powerupSprite.setPosition((int) (80 + (state.pickup.x - state.player.distance)), state.pickup.y);
				if (state.pickup.x > leftPerim && state.pickup.x < rightPerim) {
					powerupSprite.draw(g2);
				}
			}
		}
	}

	private void drawHorizontalBeam(Graphics g, int x, int y, int len) {
		// timer % 1000 / 250 gives 0 to 3, times 3 for the start frame of each animation set. Each
		// set holds a start, a middle (+1) and an end (+2) piece.
		int frame = (int) ((((state.timer) % 1000) / 250)) * 3;
		horizontalSprite.setFrame(frame);
		horizontalSprite.setPosition(x, y);
		horizontalSprite.draw(g);
		x = x + 72;
		// Pieces are 72 units wide. For example, len 8 draws a start, six middles and an end, and
		// a len below 2 still draws a start and an end.
		for (int j = 0; j < len - 2; j++) {
			horizontalSprite.setFrame(frame + 1);
			horizontalSprite.setPosition(x, y);
			horizontalSprite.draw(g);
			x = x + 72;
		}
		horizontalSprite.setFrame(frame + 2);
		horizontalSprite.setPosition(x, y);
		horizontalSprite.draw(g);
	}

	private void drawOptionsMenu(Graphics g) {
		fillScaledRect(g, 255, 255, 255, 0, 0, 640, 480);
		backgroundSprite.setPosition(80, 250);
		backgroundSprite.draw(g);

		drawTiledBackground(g, 0, 0, 640, 480);

		int y = 20;
		// Rows are 80 units tall from y 20, matching handlePointer's (tapY - 20) / 80. Row i shows
		// flag frame i next to its label.
		for (int i = 0; i < GameState.menuLabels.length; i++) {
			if (state.selection == i) {
				drawPulse(g, 0, y, 640, 80);
			}
			floorSprite.setFrame(i);
			floorSprite.setPosition(140, y + 10);
			floorSprite.draw(g);
			textRenderer.drawText(g, smallFont, GameState.menuLabels[i], 300, y + 15, 280, (byte) 0, 0);
			y += 80;
		}
	}

	private void drawHud(Graphics g2,int score) {

		// Touch users see a marker over the area that handlePointer treats as the pause button.
		if (pointerDown && state.stage == ALIVE) {
			numberSprite.setFrame(10);
			numberSprite.setPosition(300, 10);
			numberSprite.draw(g2);
		}

		drawNumber(score, g2, 10, 10, 300, 0);
		drawScore(g2);
	}

	private void drawScore(Graphics g2) {
		// Coins collected this run are counted before being added to the total. For example, 1234
		// right-aligned in the 240-wide field starts at x 410, and the coin icon follows at 580.
		int coins = state.coins + state.bonus;
		drawNumber(coins, g2, 330, 10, 240, 2);
		drawCoin(g2, 580, 10);
	}

}
