/*
 * Exercises movement, collisions, deaths, continues and switch rooms by calling isSpawnDue with
 * chosen frame times and setting fields directly. The player starts at distance 0 on the floor, y
 * 384, and values saved through SettingsStore carry over to later GameState objects.
 */
package garvelor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The run's rules on a game state of its own; the MIDlet runs only to give it a record store. */
class GameStateTest {
	private static final Panda HOST = host();
	private final GameState state = new GameState();

	private static Panda host() {
		try {
			return new Panda();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	GameStateTest() {
		// With spawnDistance this far ahead, spawn's loop never runs, so no random obstacles or
		// pickups appear.
		state.spawnDistance = 1.0E9;
	}

	private GameState.Beam beam(double x, float y, int width, int height) {
		GameState.Beam beam = new GameState.Beam();
		beam.x = x;
		beam.y = y;
		beam.width = width;
		beam.height = height;
		return beam;
	}

	@Test
	void aBeamHitsThroughItsCoreButNotItsGlow() {
		GameState.Player player = state.player;
		assertTrue(beam(0, 300, 72, 216).update(player));
		// The core starts at 40 + 16 = 56, exactly where the player's right edge, 0 + 64 - 8,
		// ends.
		assertFalse(beam(64 - 8 - 16, 300, 72, 216).update(player));
		// The core top, 424 + 16 = 440, meets the player's lower edge, 384 + 56, exactly; at 423
		// they overlap by one unit.
		assertFalse(beam(0, 384 + 64 - 8 - 16, 216, 72).update(player));
		assertTrue(beam(0, 384 + 64 - 8 - 17, 216, 72).update(player));
	}

	@Test
	void aCoinIsTouchedOnlyWhenItOverlapsThePlayer() {
		assertTrue(new GameState.Coin(40, 400).collides(state.player));
		// A coin at y 344 ends at 392, where the player's inset top edge begins.
		assertFalse(new GameState.Coin(60, 400).collides(state.player));
		assertFalse(new GameState.Coin(0, 384 - 48 + 8).collides(state.player));
	}

	@Test
	void aHitEndsTheRunKeepingTheBonusAndABeatenBestScore() {
		int coins = state.coins;
		state.player.distance = 100;
		state.bonus = 7;
		state.bestScore = 0;
		state.beams = new GameState.Beam[] {beam(100, 300, 72, 216)};
		// Speed 300.05 for 0.01 s takes distance to about 103 and score to 10. The player's x span
		// of 111 to 159 then meets the beam core's 116 to 156.
		state.isSpawnDue(0.01);
		assertEquals(205, state.stage);
		assertEquals(1, state.player.status);
		assertEquals(0, state.bonus);
		assertEquals(coins + 7, state.coins);
		GameState later = new GameState();
		assertEquals(coins + 7, later.coins);
		assertEquals(state.score, later.bestScore);
		state.stage = 100;
		later.bestScore = state.score + 1;
		later.beams = state.beams;
		later.player.distance = 100;
		later.isSpawnDue(0.01);
		// later's best is one above that score, so its death writes nothing.
		assertEquals(state.score, new GameState().bestScore);
	}

	@Test
	void continuingPaysThePriceWhichDoublesAndANewRunMayShowTheCoinScreenAgain() {
		state.coins = 1000;
		state.continueUsed = true;
		state.player.type = 3;
		state.restartRun();
		assertEquals(500, state.coins);
		assertEquals(1000, state.continueCost);
		assertEquals(0, state.player.type);
		state.resetRun();
		assertFalse(state.continueUsed);
	}

	@Test
	void aPowerUpChangesTheFormOnceAndAContinueReturnsToBarry() {
		state.pickup = new GameState.PowerUp(20, 384);
		// Near distance 3 the player overlaps the power-up, and its form becomes 1 to 5; an
		// unchanged form reports false.
		assertTrue(state.isSpawnDue(0.01));
		assertFalse(state.player.isBarry());
		assertTrue(state.pickup.isUsed());
		assertFalse(state.isSpawnDue(0.01));
		state.restartRun();
		assertTrue(state.isSpawnDue(0.01));
		assertTrue(state.player.isBarry());
	}

	@Test
	void eachFormMovesAsItsHelpSays() {
		GameState.Player player = state.player;
		player.type = 2;
		player.gravityFlipped = true;
		for (int i = 0; i < 100; i++) state.isSpawnDue(0.02);
		assertEquals(48, player.y);
		player.type = 3;
		state.tapHeld = true;
		state.isSpawnDue(0.02);
		// Tapping at the ceiling does not jump, and gravity 1200 pulls y just below 48.
		assertTrue(player.y > 48, "a jump starts only from the floor");
		state.tapHeld = false;
		for (int i = 0; i < 100; i++) state.isSpawnDue(0.02);
		assertEquals(384, player.y);
		state.tapHeld = true;
		state.isSpawnDue(0.02);
		assertTrue(player.y < 384);
		player.type = 5;
		player.teleportCooldown = 500;
		float target = player.teleportY;
		state.isSpawnDue(0.1);
		// 500 - 1000 * 0.1 leaves 400, and teleportY moves 20 units.
		assertEquals(400, player.teleportCooldown, 0.01);
		assertNotEquals(target, player.teleportY);
	}

	@Test
	void afterItsRoomsTheRunEntersASwitchRoomWhoseBeamsFireFromOneToThreeSeconds() {
		state.roomsBeforeSwitch = 2;
		// 3 * 768 + 1 gives roomsRun 3, so roomsPassed 0 is below 3 - 2 and a switch room begins.
		state.player.distance = 3 * 8 * 96 + 1;
		state.isSpawnDue(0.001);
		assertTrue(state.switchRoom);
		state.switchOn[0] = true;
		state.switchFlip[0] = true;
		state.tapHeld = true;
		state.isSpawnDue(0.9);
		// After 0.9 s of boost, capped at -500, the player is clamped to 48 while the timer, at
		// 900 ms, has not fired.
		assertEquals(48, state.player.y);
		assertEquals(0, state.stage);
		state.isSpawnDue(0.2);
		// At 1100 ms, switch 0's beam (y 72 to 96) overlaps the player's span of 48 to 112.
		assertEquals(205, state.stage);
	}
}
