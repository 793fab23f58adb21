/*
 * Runs one game through its screens in name order, with each test starting where the previous one
 * left it: sound prompt, main menu, help, level select, a played level and exit. ITEM_X is the
 * center of the 176-wide screen, and itemY points 5 pixels into a menu row.
 */
package iec.animalsescape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.game.GameCanvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The jobs, in the order a player meets them, on one running game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	static final int ITEM_X = 88;
	static GameLogic logic;

	static int itemY(int item) {
		return GameConstants.BUTTON_Y + item * GameConstants.UI_Y_SPACE + 5;
	}

	/**
	 * Reads the private scroll position of the open text by reflection.
	 */
	static int scrollOffset() throws Exception {
		Field f = ScrollText.class.getDeclaredField("scrollOffset");
		f.setAccessible(true);
		return f.getInt(logic.scrollText);
	}

	@Test
	public void a_startAsksForSoundThenLoadsMainMenu() {
		GameScreen canvas = Game.start(176, 220);
		logic = GameScreen.logic;
		assertEquals(21, logic.menuState);
		// The right soft label, so sound stays off and the menu loads.
		Game.tap(170, 215);	// "No"
		assertEquals(false, GameConstants.SOUND_ON);
		Game.waitFor(() -> canvas.mode == 0 && logic.menuState == 0);
		assertEquals(8, logic.levelSelect.levelScores.length);
		assertEquals(8, logic.levelSelect.buttonPositions.length);
	}

	@Test
	public void b_mainMenuRunsItemsByKeysAndTaps() {
		Game.key(-1);	// wraps to Exit
		Game.key(-2);	// Start
		Game.key(-2);	// Help
		Game.key(-5);
		assertEquals(1, logic.menuState);
		Game.key(-6);
		assertEquals(0, logic.menuState);
		// a press released over another item runs nothing
		GameMID.canvas.pointerPressed(ITEM_X, itemY(2));
		GameMID.canvas.pointerReleased(ITEM_X, itemY(0));
		assertEquals(0, logic.menuState);
		Game.tap(ITEM_X, itemY(2));
		assertEquals(2, logic.menuState);
		Game.tap(5, 215);	// Back
		assertEquals(0, logic.menuState);
	}

	@Test
	public void c_helpScrollsByKeysAndDrag() throws Exception {
		Game.tap(ITEM_X, itemY(1));
		assertEquals(1, logic.menuState);
		logic.handleKeyStates(GameCanvas.DOWN_PRESSED);
		assertEquals(4, scrollOffset());
		// Dragging up 30 pixels adds 30 to the 4 from the key, giving 34; the up key then takes 4
		// off.
		GameMID.canvas.pointerPressed(80, 150);
		GameMID.canvas.pointerDragged(80, 120);
		assertEquals(34, scrollOffset());
		GameMID.canvas.pointerReleased(80, 120);
		logic.handleKeyStates(GameCanvas.UP_PRESSED);
		assertEquals(30, scrollOffset());
		Game.key(-5);
		assertEquals(0, logic.menuState);
	}

	@Test
	public void d_levelSelectMovesGoesBackAndStartsTappedLevel() {
		Game.tap(ITEM_X, itemY(0));
		assertEquals(7, logic.menuState);
		LevelSelect select = logic.levelSelect;
		Game.key(-4);
		assertEquals(1, select.selected);
		Game.tap(5, 215);
		assertEquals(0, logic.menuState);
		Game.key(-5);	// Start (still chosen)
		assertEquals(7, logic.menuState);
		Game.tap(select.buttonPositions[2][0], select.buttonPositions[2][1]);
		Game.waitFor(() -> GameMID.canvas.mode == 1);
		assertEquals(3, GameMID.canvas.state.level);
		quitLevel();
	}

	static void quitLevel() {
		GameState state = GameMID.canvas.state;
		Game.tap(170, 215);	// "Pause", or leaves the ready screen
		if (state.status == 0) {
			Game.tap(170, 215);
		}
		// Either way the level ends paused; y 120 lies in the lower half of a 220-high screen, on
		// the Quit row.
		assertEquals(3, state.status);
		Game.tap(88, 120);	// Quit row
		Game.waitFor(() -> GameMID.canvas.mode == 0 && logic.menuState == 7);
	}

	@Test
	public void e_playLevelPullAndThrowByKeysAndDrag() {
		LevelSelect select = logic.levelSelect;
		Game.key(-3);
		Game.key(-3);	// back to level 1
		Game.key(-5);
		Game.waitFor(() -> GameMID.canvas.mode == 1);
		GameState state = GameMID.canvas.state;
		assertEquals(1, state.level);
		assertEquals(1, state.status);
		Game.key(-5);
		assertEquals(0, state.status);
		// Replaces the random field so the moves are known: column 0 {1,0,0}, column 1 {0}, column
		// 2 {2,3,3}, column 3 {3}.
		state.field = new byte[][]{{1, 0, 0, 0}, {0, 0, 0, 0}, {2, 3, 3, 0}, {3, 0, 0, 0}};
		state.count = new int[]{3, 1, 3, 1};
		state.current = 0;
		Game.key(-2);	// pull the two 0s
		Game.key(-4);
		Game.key(-1);	// throw: three 0s run away
		assertEquals(30, state.score);
		assertEquals(0, state.count[1]);
		// 5 pixels into columns 2 and 3, so the taps land inside those columns.
		int x2 = state.offsetX + 2 * state.animalWidth + 5;
		int x3 = x2 + state.animalWidth;
		Game.tap(x2, 100);
		assertEquals(2, state.current);
		Game.drag(x2, 60, 100);	// pull the two 3s
		assertEquals(2, state.held);
		// The tap selects column 3, which holds one 3; the upward drag throws two more, making a
		// run of three worth 30.
		Game.tap(x3, 100);
		Game.drag(x3, 100, 60);	// throw
		assertEquals(60, state.score);
		assertEquals(0, state.held);
		quitLevel();
		// Quitting does not call end, so no best is stored.
		assertEquals(0, select.levelScores[0]);
	}

	@Test
	public void z_exitDestroysMidlet() {
		// Back from level select to the main menu, where tapping Exit then destroys the MIDlet.
		Game.tap(5, 215);
		assertNotNull(MIDletBridge.getMIDletContext(GameMID.instance));
		Game.tap(ITEM_X, itemY(3));
		Game.waitFor(() -> MIDletBridge.getMIDletContext(GameMID.instance) == null);
	}
}
