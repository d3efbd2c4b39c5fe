/*
 * Runs the level engine headless at 1024x768. Each test instance boots a fresh GameEngine through
 * Boot.start, then drives it with ticks, key or touch events, or direct Spawner and Scroller
 * calls. Game, Spawner, Stats and Screen hold static state, so a test resets or sets whatever it
 * relies on.
 */
package game.level;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.Test;

class GameEngineTest {
	private GameEngine engine = Boot.start(1024, 768);
	/**
	 * The posY of a standing mummy; landing is checked against this exact value.
	 */
	private final float floor = Scroller.playBottom - Mummy.frameHeight;

	@Test
	void loadDataReadsTheCountsAndEveryTable() {
		assertEquals(6, Track.trackCount);
		assertEquals(5, Obstacle.count);
		assertEquals(4, Layout.count);
		assertEquals(6, Track.tracks.length);
		assertEquals(5, Layout.layouts[0].partCount);
		assertEquals(1, AnimationBank.tiles[8].layer);
		assertEquals(42.0F, SpriteTable.sprites[0].width);
		assertFalse(Layout.flipped);
	}

	@Test
	void loadingStepsLoadTheMummyThenStartTheRun() {
		Game.mummy = null;
		GameEngine fresh = new GameEngine();
		// Each loading step returns 1, the mummy exists only after the third step, and a missing
		// resource returns 0.
		assertEquals(1, fresh.openStream("/data.txt"));
		assertEquals(1, fresh.openStream("/data.txt"));
		assertNull(Game.mummy);
		assertEquals(1, fresh.openStream("/data.txt"));
		assertNotNull(Game.mummy);
		assertEquals(1, fresh.openStream("/data.txt"));
		float start = Game.mummy.posX;
		fresh.start();
		fresh.tick(16);
		assertTrue(Game.mummy.posX > start);
		assertEquals(0, new GameEngine().openStream("/missing.txt"));
	}

	@Test
	void holdingRisesAndReleasingFallsAndLands() {
		Spawner.reset();
		Spawner.scrollX = 1.0E9F;
		engine.onKey(new core.KeyEvent(true, 53));
		// Holding key 53 for 20 ticks of 16 ms must put the mummy in state 1, more than 50 units
		// above the floor.
		for (int i = 0; i < 20; i++) engine.tick(16);
		assertEquals(1, Game.mummy.state);
		assertTrue(Game.mummy.posY < floor - 50);
		engine.onKey(new core.KeyEvent(false, 53));
		for (int i = 0; i < 200 && Game.mummy.state != 0; i++) engine.tick(16);
		assertEquals(0, Game.mummy.state);
		assertEquals(floor, Game.mummy.posY);
		assertFalse(Game.mummy.dead);
	}

	@Test
	void eachCoinHitScoresOnce() throws Exception {
		int index = Boot.spawnUntil(1);
		// The coin's first part sits in groundParts at the same index as its item in groundItems.
		Cursor coin = (Cursor) ((Vector) Boot.spawnerList("groundParts").elementAt(index)).elementAt(0);
		Boot.placeMummyAt(coin.offsetX, coin.offsetY);
		Scroller.updateAll(0);
		// A hit part drops to kind 0, so a second update on the same spot leaves the score, equal
		// to Stats.hits, unchanged.
		assertEquals(0, coin.kind);
		int score = Screen.score;
		assertTrue(score >= 1);
		assertEquals(score, Stats.hits);
		Scroller.updateAll(0);
		assertEquals(score, Screen.score);
	}

	@Test
	void anObstacleHitKillsAndTheRunStopsOnceTheBodyLands() throws Exception {
		int index = Boot.spawnUntil(4);
		Cursor obstacle = (Cursor) Boot.spawnerList("groundItems").elementAt(index);
		Boot.placeMummyAt(obstacle.offsetX, obstacle.offsetY);
		Scroller.updateAll(0);
		assertTrue(Game.mummy.dead);
		assertEquals(4, Game.mummy.state);
		// 300 ticks of 16 ms, 4.8 seconds, let the body land; after that a tick no longer moves it
		// along x.
		for (int i = 0; i < 300; i++) engine.tick(16);
		assertEquals(floor, Game.mummy.posY);
		float x = Game.mummy.posX;
		engine.tick(16);
		assertEquals(x, Game.mummy.posX);
		// a touch while dead changes nothing
		engine.onTouch(new core.TouchEvent(1));
		assertEquals(4, Game.mummy.state);
		// the next run starts with a live mummy
		Game.start();
		engine.onTouch(new core.TouchEvent(1));
		assertEquals(1, Game.mummy.state);
	}

	@Test
	void difficultyRisesWithTheDistanceRun() throws Exception {
		Spawner.reset();
		Stats.goal = 50 * 10;
		for (int i = 0; i < 10; i++) Scroller.updateAll(0);
		for (int i = 0; i < 2000; i++) Spawner.spawn();
		assertFalse(Spawner.birds.isEmpty());
		assertFalse(Spawner.platforms.isEmpty());
	}
}
