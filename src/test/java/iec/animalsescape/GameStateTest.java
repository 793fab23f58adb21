/*
 * Checks throwing, pulling, pushing rows, clearing a level and storing best scores, using
 * GameState objects built directly. They share one started game for GameScreen.logic and its
 * record store, which runs in memory.
 */
package iec.animalsescape;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of a level and the best scores in the record store. */
public class GameStateTest {
	static GameLogic logic;

	@BeforeClass
	public static void startGame() {
		Game.start(176, 220);
		logic = GameScreen.logic;
		// GameState reads thresholds and best scores from logic.levelSelect, so it must exist
		// before any level is built.
		logic.levelSelect = new LevelSelect();
	}

	static GameState playing(int level, byte[][] field, int[] count) {
		// The given field replaces the constructor's two random rows, and status 0 skips the ready
		// screen.
		GameState state = new GameState((byte) level);
		state.animalWidth = state.frameWidth = 39;
		state.animalHeight = state.frameHeight = 36;
		state.field = field;
		state.count = count;
		state.status = 0;
		return state;
	}

	@Test
	public void throwRemovesThreeOrMoreOfAKindAtTheBottom() {
		// Column 0 is {1,0,0}; throwing one more 0 makes a run of three worth 30 and three flying
		// animals.
		GameState state = playing(1, new byte[][]{{1, 0, 0, 0}, {2, 2, 2, 0}, {3, 0, 0, 0}, {1, 1, 1, 1}}, new int[]{3, 3, 1, 4});
		state.held = 1;
		state.heldKind = 0;
		state.handleKey(-1);
		assertEquals(1, state.count[0]);
		assertEquals(30, state.score);
		assertEquals(3, state.flying.size());
		// Sixty frames are enough for those animals to leave the screen.
		for (int i = 0; i < 60; i++) {
			state.update();
		}
		assertEquals(0, state.flying.size());
		state.current = 1;
		state.held = 1;
		state.heldKind = 2;
		// Column 1 gets a fourth 2: a run of 4 worth 50, bringing the score to 80.
		state.handleKey(-5);
		assertEquals(0, state.count[1]);
		assertEquals(80, state.score);
		state.current = 2;	// two of a kind stay
		state.held = 1;
		state.heldKind = 3;
		state.handleKey(-1);
		assertEquals(2, state.count[2]);
		assertEquals(80, state.score);
		state.current = 3;	// no room
		state.held = 1;
		state.handleKey(-1);
		assertEquals(4, state.count[3]);
		assertEquals(1, state.held);
	}

	@Test
	public void pullTakesTheRunOfTheLowestKindOnly() {
		GameState state = playing(1, new byte[][]{{1, 0, 0, 0}, {2, 1, 1, 0}, new byte[4], new byte[4]}, new int[]{3, 3, 0, 0});
		state.handleKey(-2);
		assertEquals(2, state.held);
		assertEquals(0, state.heldKind);
		assertEquals(1, state.count[0]);
		state.handleKey(-2);	// kind 1 is not what it holds
		assertEquals(2, state.held);
		assertEquals(1, state.count[0]);
		state.handleKey(-3);	// stays in column 0
		state.handleKey(-4);
		state.handleKey(-4);
		state.handleKey(-2);	// empty column
		assertEquals(2, state.held);
		state.field[1] = new byte[]{0, 0, 0, 0};	// more than a column holds
		state.count[1] = 3;
		state.handleKey(-3);
		state.handleKey(-2);
		assertEquals(5, state.held);
		state.handleKey(-4);
		state.handleKey(-1);	// four fit and run away, one stays held
		assertEquals(0, state.count[2]);
		assertEquals(1, state.held);
		state.handleKey(-1);
		assertEquals(1, state.count[2]);
		assertEquals(0, state.held);
	}

	@Test
	public void rowPastTheLineCostsALifeAndTheLastLifeEndsTheGame() {
		GameState state = playing(1, new byte[][]{{0, 1, 2, 3}, {0, 1, 2, 0}, new byte[4], new byte[4]}, new int[]{4, 3, 0, 0});
		for (int i = 0; i < 110; i++) {
			state.update();	// level 1 pushes a row every 110 frames
		}
		// Full column 0 is emptied and costs a life, column 1 reaches 4 and column 2 gets one
		// animal.
		assertEquals(1, state.lives);
		assertEquals(0, state.count[0]);
		assertEquals(4, state.count[1]);
		assertEquals(1, state.count[2]);
		assertEquals(0, state.status);
		// Column 1 is now full, so the next push takes the last life and ends with status 2.
		state.pushRow();
		assertEquals(2, state.status);
	}

	@Test
	public void reachingTheTargetClearsTheLevelAndSavesTheBest() {
		GameState state = playing(1, new byte[][]{{0, 0, 0, 0}, new byte[4], new byte[4], new byte[4]}, new int[]{2, 0, 0, 0});
		state.score = 290;
		state.held = 1;
		// 290 plus a run of three gives 320, which clears level 1 and is stored; a new LevelSelect
		// reads it back.
		state.handleKey(-1);
		assertEquals(4, state.status);
		assertEquals(320, logic.levelSelect.levelScores[0]);
		assertEquals(320, new LevelSelect().levelScores[0]);
		state = playing(1, new byte[][]{{0, 1, 2, 3}, {0, 1, 2, 3}, {0, 1, 2, 3}, {0, 1, 2, 3}}, new int[]{4, 4, 4, 4});
		state.score = 100;
		state.lives = 1;
		state.pushRow();	// a lower score is no new best
		assertEquals(2, state.status);
		assertEquals(320, new LevelSelect().levelScores[0]);
	}

	@Test
	public void firstLevelSelectWritesEightRecordsAndABestIsReadBack() throws Exception {
		RecordStore store = new RecordStore();
		int[][] records = store.readRecords(GameConstants.resName, 2);
		store.close();
		// Eight records exist, and the first value of the eighth is 8.
		assertEquals(8, records.length);
		assertEquals(8, records[7][0]);
		Vector best = new Vector();
		best.addElement(new Integer(2));
		best.addElement(new int[]{3, 120});
		logic.levelSelect.saveScores(best);
		LevelSelect again = new LevelSelect();
		assertEquals(120, again.levelScores[2]);
		assertEquals(0, again.levelScores[1]);
	}

	@Test
	public void pauseContinuesOrQuitsToLevelSelect() {
		// A level-2 state with an empty field, placed on the canvas so that Quit acts on the
		// running screen.
		GameState state = playing(2, new byte[4][4], new int[4]);
		GameMID.canvas.state = state;
		state.handleKey(-7);
		assertEquals(3, state.status);
		state.handleKey(-5);	// Continue
		assertEquals(0, state.status);
		// Pauses again, moves down to Quit and presses fire.
		state.handleKey(-6);
		state.handleKey(-2);
		state.handleKey(-5);	// Quit
		Game.waitFor(() -> GameMID.canvas.mode == 0 && logic.menuState == 7);
	}
}
