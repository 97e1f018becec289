/*
 * Robolectric tests drive the level-selection screen opened from the main menu. They check that
 * its 25 level buttons page through levels 1 to 100, that solved levels show stars and white text,
 * that choosing a level loads its board and starts Play, and that closing starts Play only when a
 * game is running. Each test sets static fields on FrostyWordsActivity before opening the screen,
 * so the screen shows that progress.
 */
package mk.free.frostywords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;

import mk.free.frostywords.play.Play;
import mk.free.frostywords.selectlevel.SelectLevel;

public class SelectLevelTest extends GameTestBase {

	/**
	 * Finds the button by the resource name "level_" plus a slot number from 1 to 25. The button's
	 * text is the level it currently shows, so slot 25 reads "50" on the page for levels 26 to 50.
	 */
	private static Button level(SelectLevel select, int position) {
		return (Button) select.findViewById(select.getResources().getIdentifier(
				"level_" + position, "id", select.getPackageName()));
	}

	private static int star(SelectLevel select, int position) {
		// Index 3 of the compound drawables is the bottom one. Its creating resource id lets tests
		// compare it with R.drawable star ids.
		return shadowOf(level(select, position).getCompoundDrawables()[3]).getCreatedFromResId();
	}

	@Test
	public void thePageHoldsTheCurrentLevelAndShiftsByTwentyFive() {
		// Level 37 falls on the second page of 25, so the slots run from 26 to 50 and both arrows
		// are visible.
		FrostyWordsActivity.CURRENT_LEVEL = 37;
		SelectLevel select = fromMainMenu(R.id.level_button, SelectLevel.class);
		View left = select.findViewById(R.id.button_left);
		View right = select.findViewById(R.id.button_right);
		assertEquals("26", level(select, 1).getText().toString());
		assertEquals("50", level(select, 25).getText().toString());
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());

		// One left click reaches levels 1 to 25 and hides the left arrow. Three right clicks then
		// go to 26, 51 and 76, so the last slot reads "100" and the right arrow hides.
		left.performClick();
		assertEquals("1", level(select, 1).getText().toString());
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());

		right.performClick();
		right.performClick();
		right.performClick();
		assertEquals("100", level(select, 25).getText().toString());
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());
	}

	@Test
	public void solvedLevelsShowTheStarsTheirMovesEarn() {
		// levels 1, 2 and 3 have a best of 2, 4 and 7 moves
		int[] moves = {2, 5, 9};
		// Array index i is level i+1. Moves of 2, 5 and 9 against bests of 2, 4 and 7 give three,
		// two and one stars. Level 4 is unsolved and gets fake_star.
		for (int i = 0; i < moves.length; i++) {
			FrostyWordsActivity.RESOLVED[i] = 1;
			FrostyWordsActivity.MOVES_PER_BOARD[i] = moves[i];
		}
		SelectLevel select = fromMainMenu(R.id.level_button, SelectLevel.class);

		assertEquals(R.drawable.three_star, star(select, 1));
		assertEquals(R.drawable.two_star, star(select, 2));
		assertEquals(R.drawable.one_star, star(select, 3));
		assertEquals(R.drawable.fake_star, star(select, 4));
		// Solved levels get white text and unsolved levels black.
		assertEquals(select.getResources().getColor(R.color.white1), level(select, 1).getCurrentTextColor());
		assertEquals(select.getResources().getColor(R.color.black), level(select, 4).getCurrentTextColor());
	}

	@Test
	public void choosingALevelLoadsItAndPlaysIt() {
		SelectLevel select = fromMainMenu(R.id.level_button, SelectLevel.class);
		level(select, 7).performClick();

		assertEquals(7, FrostyWordsActivity.CURRENT_LEVEL);
		// Level 7's board is loaded into the shared gameState, where cell (4, 5) holds 'A'.
		assertEquals('A', FrostyWordsActivity.gameState.getItemAt(4, 5));
		assertTrue(select.isFinishing());
		Play play = started(select, Play.class);
		assertEquals("7", play.getLevelNumber().getText().toString());
	}

	@Test
	public void closingReturnsToPlayOnlyWhenAGameRuns() {
		SelectLevel select = fromMainMenu(R.id.level_button, SelectLevel.class);
		// Opened from the main menu, no game runs, so close only finishes the screen.
		select.findViewById(R.id.button_close).performClick();
		assertTrue(select.isFinishing());
		assertNull(shadowOf(select).getNextStartedActivity());

		// from the play screen's level number, where a game runs
		Play play = startPlay();
		// Opened from Play's level number, the back key finishes this screen and starts Play
		// again.
		play.getLevelNumber().performClick();
		select = started(play, SelectLevel.class);
		select.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(select.isFinishing());
		started(select, Play.class);
	}
}
