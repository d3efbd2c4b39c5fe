/*
 * Drives the menus end to end: each test gets a fresh Panda, which starts the MIDlet headless,
 * then calls the canvas's key and pointer handlers and reads its GameState. Stage changes come
 * from the canvas's own loop, so the tests wait for them with Panda.await, which polls for up to
 * 10 seconds.
 */
package garvelor;

import static org.junit.jupiter.api.Assertions.*;

import javax.microedition.lcdui.Canvas;
import org.junit.jupiter.api.Test;

import unnamed.SettingsStore;

class MenuTest {
	private final Panda panda = new Panda();
	private final GameState state = panda.state;

	MenuTest() throws Exception {
	}

	@Test
	void theSplashLastsTwoSecondsThenTheLanguageChosenWithKeysSetsTheMainMenu() throws Exception {
		assertEquals(0, state.stage);
		// One second in, stage 0 (the splash) is still shown.
		Thread.sleep(1000);
		assertEquals(0, state.stage);
		panda.toMainMenu(2);
		assertEquals(2, GameState.language);
		assertEquals(0, state.selection);
		panda.press(Canvas.FIRE);
		Panda.await(() -> state.stage == 100);
		assertEquals("D'ACCORD", GameState.helpTexts[1]);
	}

	@Test
	void aLanguageIsChosenByTouchOnItsRow() throws Exception {
		Panda.await(() -> state.stage == 3);
		// the language rows are 80 high from y 20: y 140 is the second row
		panda.canvas.pointerPressed(200, 140);
		// Pressing only moves the selection to the touched row; the release picks it.
		assertEquals(1, state.selection);
		panda.canvas.pointerReleased(200, 140);
		Panda.await(() -> state.stage == 1);
		assertEquals(1, GameState.language);
	}

	@Test
	void soundStartsOffUntilChosenAndTheChoiceIsKeptForTheNextStart() throws Exception {
		// A key never stored reads nonzero and a chosen sound-on is stored as 0, so having made no
		// choice means sound off.
		assertTrue(SettingsStore.read("never written") != 0);
		assertFalse(state.soundOn);
		panda.toMainMenu(0);
		panda.press(Canvas.DOWN);
		panda.press(Canvas.FIRE);
		Panda.await(() -> state.soundOn && SettingsStore.read("sound") == 0);
		// Panda's static block sets the temporary home once per run, so this second MIDlet reads
		// the same record stores.
		Panda restarted = new Panda();
		assertNotSame(panda.canvas, restarted.canvas);
		assertTrue(restarted.state.soundOn);
	}

	@Test
	void theSoftKeyPausesPlayAndThePauseMenuResumesRestartsOrLeaves() throws Exception {
		panda.toMainMenu(0);
		panda.press(Canvas.FIRE);
		Panda.await(() -> state.stage == 100);
		assertTrue(state.pendingDialog);
		panda.press(Canvas.FIRE);
		Panda.await(() -> !state.pendingDialog);
		panda.key(-6);
		Panda.await(() -> state.inMenu);
		panda.key(-6);
		Panda.await(() -> !state.inMenu);
		panda.key(-6);
		Panda.await(() -> state.inMenu);
		panda.press(Canvas.DOWN);
		panda.press(Canvas.FIRE);
		Panda.await(() -> !state.inMenu);
		assertEquals(100, state.stage);
		panda.key(-6);
		Panda.await(() -> state.inMenu);
		// UP from the reopened pause menu lands on row 2, whose fire goes back to the main menu.
		panda.press(Canvas.UP);
		assertEquals(2, state.selection);
		panda.press(Canvas.FIRE);
		Panda.await(() -> state.stage == 1);
	}

	@Test
	void menuSelectionsWrapAndTouchAreasPickTheirButton() throws Exception {
		Panda.await(() -> state.stage == 3);
		// The language list wraps over five rows: UP from 0 gives 4, and DOWN from 4 gives 0.
		panda.press(Canvas.UP);
		assertEquals(4, state.selection);
		panda.press(Canvas.DOWN);
		assertEquals(0, state.selection);
		panda.toMainMenu(0);
		panda.press(Canvas.UP);
		assertEquals(1, state.selection);
		panda.press(Canvas.DOWN);
		assertEquals(0, state.selection);
		panda.canvas.pointerPressed(300, 400);
		assertEquals(1, state.selection);
		panda.canvas.pointerPressed(300, 300);
		assertEquals(0, state.selection);
		// A touch outside both buttons leaves no selection, -1.
		panda.canvas.pointerPressed(100, 300);
		assertEquals(-1, state.selection);
	}
}
