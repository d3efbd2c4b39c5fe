/*
 * Plays runs through the canvas: each test starts its own MIDlet and reaches the main menu in the
 * constructor, where fire starts play at stage 100. Tests set GameState fields directly, such as
 * coins or the beams ahead, then wait for the game loop to react.
 */
package garvelor;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import org.junit.jupiter.api.Test;

class RunTest {
	private final Panda panda = new Panda();
	private final GameState state = panda.state;

	RunTest() throws Exception {
		panda.toMainMenu(0);
	}

	private void startGame() throws InterruptedException {
		panda.press(Canvas.FIRE);
		Panda.await(() -> state.stage == 100);
		closeHelp();
	}

	/** Closes the help of a new run or form, if it shows, with fire as the player does. */
	private void closeHelp() throws InterruptedException {
		if (state.pendingDialog) panda.press(Canvas.FIRE);
		Panda.await(() -> !state.pendingDialog);
	}

	private void hit() {
		GameState.Beam beam = new GameState.Beam();
		// One beam at the player's distance, 72 wide and reaching from 72 above the player's y,
		// replaces all others so the next ticks register a hit.
		beam.x = state.player.distance;
		beam.y = state.player.y - 72;
		beam.width = 72;
		beam.height = 216;
		state.beams = new GameState.Beam[] {beam};
	}

	@Test
	void theFirstGameShowsHelpAndALaterOneOffersTheBoostToFiveHundredMetres() throws Exception {
		state.coins = 400;
		panda.press(Canvas.FIRE);
		Panda.await(() -> state.stage == 100);
		assertTrue(state.pendingDialog);
		panda.press(Canvas.FIRE);
		panda.key(-6);
		Panda.await(() -> state.inMenu);
		panda.press(Canvas.DOWN);
		panda.press(Canvas.FIRE);
		// From the pause menu's second row a later game opens at stage 203, the boost offer, with
		// no help shown.
		Panda.await(() -> state.stage == 203);
		assertFalse(state.pendingDialog);
		panda.press(Canvas.FIRE);
		Panda.await(() -> state.stage == 100);
		// The boost costs 300: 400 coins leave 100.
		assertEquals(100, state.coins);
		assertTrue(state.player.headStart);
		// a power-up taken on the way shows its help, which pauses the run until it is closed
		while (state.player.headStart) {
			Panda.await(() -> state.pendingDialog || !state.player.headStart);
			closeHelp();
		}
		assertTrue(state.score >= 500);
	}

	@Test
	void fireFliesReleaseFallsCoinsCountAndAPowerUpChangesTheForm() throws Exception {
		startGame();
		// nothing more is placed ahead, so the run goes on
		state.spawnDistance = 1.0E9;
		state.beams = new GameState.Beam[0];
		state.missiles = new GameState.Missile[0];
		state.pickup = null;
		state.clearPickups();
		double start = state.player.distance;
		panda.canvas.keyPressed(-5);
		Thread.sleep(400);
		// Smaller y is higher; 384 is where the player rests.
		assertTrue(state.player.y < 384);
		assertTrue(state.player.boosting);
		panda.canvas.keyReleased(-5);
		Panda.await(() -> state.player.y == 384);
		assertTrue(state.player.distance > start);
		state.pickups = new GameState.Coin[] {new GameState.Coin(state.player.distance + 60, 384)};
		Panda.await(() -> state.bonus == 1);
		state.pickup = new GameState.PowerUp((int) state.player.distance + 60, 384);
		Panda.await(() -> state.pendingDialog);
		assertTrue(state.player.type >= 1 && state.player.type <= 5);
	}

	@Test
	void aHitKillsThenContinueCostsItsPriceThenTheCoinScreenThenGameOverAndReplay() throws Exception {
		startGame();
		state.bonus = 3;
		state.coins = 600;
		hit();
		Panda.await(() -> state.stage == 204);
		// The hit adds the run's bonus to the coins, 600 + 3 = 603, and offers the continue at
		// stage 204.
		assertEquals(603, state.coins);
		panda.press(Canvas.DOWN);
		panda.press(Canvas.FIRE);
		Panda.await(() -> state.stage == 100);
		// Continuing takes 500, leaving 103.
		assertEquals(103, state.coins);
		hit();
		Panda.await(() -> state.stage == 202);
		panda.press(Canvas.DOWN);
		panda.press(Canvas.FIRE);
		Panda.await(() -> state.stage == 220);
		int best = state.bestScore;
		assertTrue(best >= state.score);
		panda.press(Canvas.FIRE);
		// A score under 50 shows that the replay began a new run.
		Panda.await(() -> state.stage == 100 && state.score < 50);
		hit();
		Panda.await(() -> state.stage == 202);
		// A restarted MIDlet reads the coins and best score back from the record stores.
		Panda restarted = new Panda();
		assertEquals(103, restarted.state.coins);
		assertEquals(best, restarted.state.bestScore);
	}
}
