package mk.free.frostywords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import mk.free.frostywords.FrostyWordsGameState.Coordinates;
import mk.free.frostywords.tutorial.LevelsSolutions;

/** The rules of a slide, on the game's own levels; x is the row, y the column, dy steps rows. */
public class GameStateTest {

	/**
	 * The step is dx columns and dy rows. Exactly one of them must be nonzero, or tryMove throws.
	 */
	private static Coordinates move(FrostyWordsGameState game, int row, int column, int dx, int dy) {
		return game.tryMove(new Coordinates(row, column, dx, dy));
	}

	/**
	 * A move that changed the board must report the cell it stopped on, and the piece must be
	 * found there.
	 */
	private static void assertStopsAt(FrostyWordsGameState game, Coordinates moved, int row, int column, char piece) {
		assertTrue(moved.changed);
		assertEquals(row, moved.x);
		assertEquals(column, moved.y);
		assertEquals(piece, game.getItemAt(row, column));
	}

	@Test
	public void aSlideStopsBeforeALetterARockAPuckOrTheEdge() {
		FrostyWordsGameState go = new FrostyWordsGameState(4);
		assertStopsAt(go, move(go, 4, 1, 1, 0), 4, 3, 'G'); // the O stands at column 4
		// The cell the piece left turns back to ice floor.
		assertEquals(FrostyWordsGameState.CHAR_ICE_FLOOR, go.getItemAt(4, 1));

		FrostyWordsGameState it = new FrostyWordsGameState(2);
		assertStopsAt(it, move(it, 5, 1, 1, 0), 5, 4, 'T'); // a rock at column 5

		FrostyWordsGameState in = new FrostyWordsGameState(6);
		assertStopsAt(in, move(in, 1, 3, 0, 1), 3, 3, 'I'); // a puck at row 4

		FrostyWordsGameState doLevel = new FrostyWordsGameState(1);
		assertStopsAt(doLevel, move(doLevel, 3, 4, 0, -1), 0, 4, 'O'); // the top edge
	}

	@Test
	public void aSlidePassesIceLowerCaseTargetsAndThePuckTarget() {
		FrostyWordsGameState at = new FrostyWordsGameState(14);
		assertEquals('a', at.getItemAt(8, 3));
		assertEquals(FrostyWordsGameState.CHAR_PUCK_A, at.getItemAt(9, 3));

		// The puck crosses the lower-case a on row 8 and stops on its target at row 9. That cell
		// then reads as a plain puck, and the a it crossed is unchanged.
		assertStopsAt(at, move(at, 5, 3, 0, 1), 9, 3, FrostyWordsGameState.CHAR_PUCK);
		assertEquals('a', at.getItemAt(8, 3));
	}

	@Test
	public void aPushIsRefusedWithoutIceBehindOrOffTheField() {
		FrostyWordsGameState a = new FrostyWordsGameState(7);
		String start = GameTestBase.board(a);
		assertFalse(move(a, 4, 5, -1, 0).changed); // the puck behind the A
		assertFalse(move(a, 4, 2, 1, 0).changed); // a rock does not move
		assertFalse(move(a, 0, 0, 1, 0).changed); // nor does ice
		assertEquals(start, GameTestBase.board(a));
		// A refused push adds nothing to the undo history.
		assertTrue(a.undos.isEmpty());

		FrostyWordsGameState doLevel = new FrostyWordsGameState(1);
		move(doLevel, 3, 4, 0, -1);
		assertFalse(move(doLevel, 0, 4, 0, 1).changed); // behind it lies off the field
		move(doLevel, 5, 3, 0, 1);
		assertEquals('D', doLevel.getItemAt(8, 3));
		assertFalse(move(doLevel, 8, 3, 0, -1).changed); // a piece on the target rows stays
		// A diagonal step throws instead of returning an unchanged result.
		try {
			move(doLevel, 0, 4, 1, 1);
			fail("a diagonal move");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void undoRestoresTheStartAndTheCellThePieceCoveredThenRunsOut() {
		FrostyWordsGameState at = new FrostyWordsGameState(14);
		String start = GameTestBase.board(at);
		move(at, 5, 3, 0, 1);

		// The undo hands back the piece that moved in c1.
		FrostyWordsGameState.Undo undo = at.performUndo();
		assertEquals(FrostyWordsGameState.CHAR_PUCK, undo.c1);
		assertEquals(start, GameTestBase.board(at));
		// One move gives one undo. The next call finds the history empty and returns null.
		assertNull(at.performUndo());
	}

	@Test
	public void theUndoHistoryKeepsTheLastFiftyMoves() {
		FrostyWordsLevels.BoardDescription[] levels = FrostyWordsLevels.levelDescriptions.get(0);
		FrostyWordsLevels.BoardDescription first = levels[0];
		// an A that runs around four rocks: right, down, left, up and back where it started
		levels[0] = new FrostyWordsLevels.BoardDescription(
				new String[] {"11,A", "15,1", "54,1", "40,1", "01,1", "81,a"}, "A", 1);
		// The level table is shared by every test, so level 1 is put back in finally.
		try {
			FrostyWordsGameState round = new FrostyWordsGameState(1);
			// Each leg ends where the next one starts, so every one of the 60 moves changes the
			// board: 15 full rounds.
			int[][] legs = {{1, 1, 1, 0}, {1, 4, 0, 1}, {4, 4, -1, 0}, {4, 1, 0, -1}};
			for (int i = 0; i < 60; i++) {
				int[] leg = legs[i % 4];
				assertTrue(move(round, leg[0], leg[1], leg[2], leg[3]).changed);
			}
			// Only the last 50 of the 60 moves are kept.
			assertEquals(50, round.undos.size());
			for (int i = 0; i < 50; i++) {
				round.performUndo();
			}
			assertNull(round.performUndo());
			// back to where the tenth move left it, not to the start
			assertEquals('A', round.getItemAt(4, 4));
			assertEquals(FrostyWordsGameState.CHAR_ICE_FLOOR, round.getItemAt(1, 1));
		} finally {
			levels[0] = first;
		}
	}

	@Test
	public void everySolutionThatHelpOffersSolvesItsLevel() {
		// Help offers solutions for levels 1 to 15 only. solutionList counts from 0.
		for (int level = 1; level <= 15; level++) {
			FrostyWordsGameState game = new FrostyWordsGameState(level);
			for (Coordinates step : LevelsSolutions.solutionList.get(level - 1)) {
				// A level that is done before its last step fails here, so a solution with spare
				// steps is caught.
				assertFalse("level " + level, game.isDone());
				assertTrue("level " + level + " " + step, game.tryMove(new Coordinates(step)).changed);
			}
			assertTrue("level " + level, game.isDone());
			if (level == 14) { // its pucks stand on the puck targets
				assertEquals(FrostyWordsGameState.CHAR_PUCK, game.getItemAt(9, 3));
				assertEquals(FrostyWordsGameState.CHAR_PUCK, game.getItemAt(9, 4));
			}
		}
	}
}
