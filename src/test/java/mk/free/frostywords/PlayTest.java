/*
 * Plays the game screen through touches, buttons, keys, the options menu and dialogs, starting
 * from the main menu as a player does. The checks cover the board in the shared static game state,
 * the move counter, the progress arrays and the save, the sounds, the vibration and the banner. A
 * finished level advances the game, and the help demo replays a solution and then restores the
 * board. The tests that swap a level layout restore it in a finally block, because the level table
 * is static and shared with other tests.
 */
package mk.free.frostywords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;

import mk.free.frostywords.play.Play;
import mk.free.frostywords.selectlevel.SelectLevel;

public class PlayTest extends GameTestBase {

	private static String moves(Play play) {
		return play.getMoves().getText().toString();
	}

	private static String board() {
		return board(FrostyWordsActivity.gameState);
	}

	/** The options menu, made as the window makes it. */
	private static Menu optionsMenu(Play play) {
		// Built by hand, because the host has no real options panel. onCreatePanelMenu fills it as
		// the window would.
		Menu menu = new RoboMenu(play);
		play.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	private static void select(Play play, MenuItem item) {
		// idle(0) runs what the selection posts, such as a dialog.
		play.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		idle(0);
	}

	private static String tipHeader() {
		return ((TextView) dialog().findViewById(R.id.tipHeader)).getText().toString();
	}

	@Test
	public void draggingTheTilesOntoTheWordSolvesTheLevel() throws Exception {
		Play play = startPlay();
		FrostyWordsGameView view = gameView(play);
		idle(view.delay); // the banner of the start hides
		assertEquals(View.INVISIBLE, play.getAdView().getVisibility());

		// Cleared so that the later check proves the move redrew the view.
		shadowOf(view).clearWasInvalidated();
		drag(view, 5, 3, 1, 0); // D slides down onto its target
		idle(1000);
		assertEquals('D', FrostyWordsActivity.gameState.getItemAt(8, 3));
		assertEquals("1", moves(play));
		// The first player has finished, which is the sound of a move that changed the board.
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(view.mediaPlayer1).getState());
		assertTrue(shadowOf(view).wasInvalidated());
		assertTrue(play.getUndoView().isEnabled());

		drag(view, 3, 4, 1, 0); // O too
		idle(2000);

		// Two moves solve level 1: it is marked solved with 2 moves, the game moves to level 2 and
		// the counter starts again at 0.
		assertEquals(1, FrostyWordsActivity.RESOLVED[0]);
		assertEquals(2, FrostyWordsActivity.MOVES_PER_BOARD[0]);
		assertEquals(2, FrostyWordsActivity.CURRENT_LEVEL);
		assertEquals("2", play.getLevelNumber().getText().toString());
		assertEquals("0", moves(play));
		Vibrator vibrator = (Vibrator) play.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibration is on by default, so solving a level vibrates for 200 ms.
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		String saved = saved(play);
		// The save starts with level 2, and the moves field starts with level 1's count of 2.
		assertTrue(saved, saved.startsWith("2,100,1,1,1000"));
		assertTrue(saved, saved.contains(",2-0-0-"));
		// the banner shows after a solved level, then hides again
		assertEquals(View.VISIBLE, play.getAdView().getVisibility());
		idle(view.delay);
		assertEquals(View.INVISIBLE, play.getAdView().getVisibility());

		// back on level 1 its stars show: 2 moves, at its best of 2
		play.getPrevView().performClick();
		assertEquals(View.VISIBLE, play.getStars().getVisibility());
		// Three stars are shown because 2 moves equals the level's best.
		assertEquals(R.drawable.three_star, shadowOf(play.getStars().getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aDragThatMovesNothingCountsNothing() {
		FrostyWordsActivity.VIBRA_ON = 0;
		Play play = startPlay();
		FrostyWordsGameView view = gameView(play);
		String before = board();

		drag(view, 5, 3, 0, 0); // a tap on D
		drag(view, 0, 0, 0, 1); // a drag over ice alone
		idle(1000);

		assertEquals(before, board());
		assertEquals("0", moves(play));
		// A drag that moves nothing plays only the second sound, and the first player stays
		// prepared and unplayed.
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(view.mediaPlayer2).getState());
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(view.mediaPlayer1).getState());
		assertFalse(play.getUndoView().isEnabled());
	}

	@Test
	public void solvingTheLastLevelWithEveryLevelSolvedCongratulates() {
		FrostyWordsLevels.BoardDescription[] levels = FrostyWordsLevels.levelDescriptions.get(0);
		FrostyWordsLevels.BoardDescription last = levels[99];
		// The last level borrows level 1's layout, so the same two drags solve it.
		levels[99] = levels[0]; // the last level laid out as the first, whose two moves are known
		try {
			// Every other level is already solved, so solving the last one completes the game and
			// brings the congratulations dialog.
			Arrays.fill(FrostyWordsActivity.RESOLVED, 1);
			FrostyWordsActivity.RESOLVED[99] = 0;
			FrostyWordsActivity.CURRENT_LEVEL = 100;
			Play play = startPlay();
			FrostyWordsGameView view = gameView(play);

			drag(view, 5, 3, 1, 0);
			idle(1000);
			drag(view, 3, 4, 1, 0);
			idle(2000);
			assertEquals(play.getString(R.string.congratulations), shadowOf(dialog()).getTitle().toString());
			answer(DialogInterface.BUTTON_POSITIVE);
			Intent rate = shadowOf(play).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, rate.getAction());
			// A positive answer opens a view intent for the game's store page, and the level stays
			// at 100 because there is no next level.
			assertEquals("market://details?id=mk.free.frostywords", rate.getDataString());
			assertEquals(100, FrostyWordsActivity.CURRENT_LEVEL);

			// A restart and the same solve again, this time answered negatively, which finishes
			// the play and opens the level list.
			play.getRestartView().performClick();
			drag(view, 5, 3, 1, 0);
			idle(1000);
			drag(view, 3, 4, 1, 0);
			idle(2000);
			answer(DialogInterface.BUTTON_NEGATIVE);
			assertTrue(play.isFinishing());
			assertStarted(play, SelectLevel.class);
		} finally {
			levels[99] = last;
		}
	}

	@Test
	public void undoPutsTheTileBackAndRestartResetsTheLevel() {
		Play play = startPlay();
		FrostyWordsGameView view = gameView(play);
		String start = board();

		drag(view, 5, 3, 1, 0);
		idle(1000);
		// Undo takes back the only move, so the counter returns to 0 and undo is disabled with an
		// empty history.
		play.getUndoView().performClick();
		idle(1000);
		assertEquals(start, board());
		assertEquals("0", moves(play));
		assertFalse(play.getUndoView().isEnabled());

		drag(view, 5, 3, 1, 0);
		idle(1000);
		drag(view, 3, 4, 0, 1); // O slides right
		idle(1000);
		assertEquals("2", moves(play));
		// After two moves, restart brings back the start board, sets the counter to 0 and disables
		// both restart and undo.
		play.getRestartView().performClick();
		assertEquals(start, board());
		assertEquals("0", moves(play));
		assertFalse(play.getRestartView().isEnabled());
		assertFalse(play.getUndoView().isEnabled());
	}

	@Test
	public void nextAndPreviousAskOnlyWhenMovesWereMade() {
		Play play = startPlay();
		FrostyWordsGameView view = gameView(play);
		// The button is disabled on level 1, but calling onPrev directly later wraps to level 100,
		// and next from 100 wraps back to 1.
		assertFalse(play.getPrevView().isEnabled());
		drag(view, 5, 3, 1, 0);
		idle(1000);

		play.getNextView().performClick();
		assertEquals(play.getString(R.string.leave_level), message(dialog()).toString());
		// No keeps both the level and the board as they were.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, FrostyWordsActivity.CURRENT_LEVEL);
		assertEquals('D', FrostyWordsActivity.gameState.getItemAt(8, 3));
		play.getNextView().performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, FrostyWordsActivity.CURRENT_LEVEL);
		assertTrue(play.getPrevView().isEnabled());

		// with no moves made there is nothing to lose and nothing is asked
		play.getPrevView().performClick();
		assertEquals(1, FrostyWordsActivity.CURRENT_LEVEL);
		play.onPrev(null);
		assertEquals(100, FrostyWordsActivity.CURRENT_LEVEL);
		assertEquals("100", play.getLevelNumber().getText().toString());
		play.getNextView().performClick();
		assertEquals(1, FrostyWordsActivity.CURRENT_LEVEL);
	}

	@Test
	public void optionsMenuTogglesSoundAndVibrationAndOpensLevelsAndExit() {
		Play play = startPlay();
		Menu menu = optionsMenu(play);

		// Each selection toggles its flag and icon, so one selection of each turns both off and a
		// second sound selection turns sound back on.
		select(play, menu.findItem(R.id.sounds_op));
		select(play, menu.findItem(R.id.vibra_op));
		assertEquals(0, FrostyWordsActivity.SOUNDS_ON);
		assertEquals(0, FrostyWordsActivity.VIBRA_ON);
		assertEquals(android.R.drawable.ic_lock_silent_mode,
				shadowOf(menu.findItem(R.id.sounds_op).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_lock_silent_mode_vibrate_off,
				shadowOf(menu.findItem(R.id.vibra_op).getIcon()).getCreatedFromResId());
		select(play, menu.findItem(R.id.sounds_op));
		assertEquals(1, FrostyWordsActivity.SOUNDS_ON);
		assertEquals(android.R.drawable.ic_lock_silent_mode_off,
				shadowOf(menu.findItem(R.id.sounds_op).getIcon()).getCreatedFromResId());

		select(play, menu.findItem(R.id.exit_op));
		assertEquals(play.getString(R.string.quit_main), message(dialog()).toString());
		// Exit asks first, and No keeps the play running.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(play.isFinishing());

		// Levels leaves without asking, marks the play as in the background and opens the level
		// list.
		select(play, menu.findItem(R.id.levels_op));
		assertTrue(play.isFinishing());
		assertTrue(FrostyWordsActivity.isPlayInBackground);
		assertStarted(play, SelectLevel.class);
	}

	@Test
	public void exitAndBackAskBeforeLeavingThePlay() {
		Play play = startPlay();
		FrostyWordsGameView view = gameView(play);
		drag(view, 5, 3, 1, 0);
		idle(1000);

		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(play.getString(R.string.quit_main), message(dialog()).toString());
		answer(DialogInterface.BUTTON_POSITIVE);

		assertTrue(play.isFinishing());
		// Leaving through back and Yes clears the background mark and starts the level again, with
		// D back at row 5.
		assertFalse(FrostyWordsActivity.isPlayInBackground);
		assertEquals('D', FrostyWordsActivity.gameState.getItemAt(5, 3)); // the level starts anew
	}

	@Test
	public void levelNumberOpensTheLevelsAndVolumeKeysSetTheMusicVolume() {
		Play play = startPlay();
		AudioManager audio = (AudioManager) play.getSystemService(Context.AUDIO_SERVICE);
		// Starting at 5 lets one step each way be seen. Each volume key moves the music stream by
		// one.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		play.getLevelNumber().performClick();
		assertTrue(play.isFinishing());
		assertStarted(play, SelectLevel.class);
	}

	@Test
	public void helpPlaysTheSolutionThenResetsTheBoard() {
		Play play = startPlay();
		FrostyWordsGameView view = gameView(play);
		String start = board();

		select(play, optionsMenu(play).findItem(R.id.help_op));
		assertEquals(play.getString(R.string.help_info), message(dialog()).toString());
		// the looper is run task by task: a plain idle would run the whole demo at once
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		boolean solvedOnTheWay = false;
		// Capped at 1000 tasks. The loop stops once the board has been solved at some point and
		// the view accepts actions again.
		for (int task = 0; task < 1000 && !(solvedOnTheWay && view.isActionPossible()); task++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			// Records a solved board seen after any task, because the demo resets the board at the
			// end.
			solvedOnTheWay |= FrostyWordsActivity.gameState.isDone();
		}

		assertTrue(solvedOnTheWay);
		assertTrue(view.isActionPossible());
		// After the demo the board, the counter, the solved flag and undo are all as they were at
		// the start.
		assertEquals(start, board());
		assertEquals("0", moves(play));
		assertEquals(0, FrostyWordsActivity.RESOLVED[0]);
		assertFalse(play.getUndoView().isEnabled());
	}

	@Test
	public void helpTipsChainAllSixAndLevelsFromSixteenHaveNoSolution() {
		FrostyWordsActivity.CURRENT_LEVEL = 16; // a level with no tip of its own
		Play play = startPlay();

		play.onHelp(null);
		// From level 16 on there is no solution to play, so the positive button is hidden. The
		// neutral button opens the chain of tips.
		assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		answer(DialogInterface.BUTTON_NEUTRAL);
		for (int step = 1; step <= 6; step++) {
			assertEquals("Tip " + step + "/6", tipHeader());
			// The chain shows no don't-show button, and each OK closes its tip and opens the next
			// one, until none is showing after the sixth.
			assertEquals(View.GONE, dialog().findViewById(R.id.button_dont).getVisibility());
			AlertDialog tip = dialog();
			tip.findViewById(R.id.button_ok).performClick();
			idle(0);
			assertFalse(tip.isShowing());
		}
		assertFalse(dialog().isShowing());
	}

	@Test
	public void aTipHiddenWithDontShowStaysHidden() {
		Play play = startPlay();
		// Level 1 opens its tip at start, and don't-show clears only the first of the six flags.
		assertEquals("Tip 1/6", tipHeader());
		dialog().findViewById(R.id.button_dont).performClick();
		assertEquals("011111", FrostyWordsActivity.SHOW_DEMO);

		// No moves were made, so next asks nothing.
		play.getNextView().performClick(); // level 2 brings its own tip, and the flags are stored
		assertEquals("Tip 2/6", tipHeader());
		assertEquals("011111", play.getSharedPreferences(FrostyWordsActivity.SHARED_PREFS_NAME, 0)
				.getString(FrostyWordsActivity.DEMO_PREFS_KEY, null));
		dialog().findViewById(R.id.button_ok).performClick();

		AlertDialog shown = dialog();
		play.onPrev(null); // back on level 1
		// Back on level 1, no new dialog opens because its tip is hidden, so the latest dialog is
		// still level 2's tip.
		assertSame(shown, dialog());
	}

	@Test
	public void recreatedPlayKeepsTheBoard() {
		FrostyWordsActivity main = startMain();
		main.findViewById(R.id.play_button).performClick();
		Intent intent = assertStarted(main, Play.class);
		// Built from the intent the main menu started, as started() does, but the controller is
		// kept so the activity can be recreated.
		ActivityController<Play> controller = Robolectric.buildActivity(Play.class, intent).setup();
		idle(0);
		drag(gameView(controller.get()), 5, 3, 1, 0);
		idle(1000);

		Play before = controller.get();
		// The new instance draws the same board, because the board lives in the static game state,
		// so the second drag still finishes level 1.
		controller.recreate();
		idle(0);
		assertNotSame(before, controller.get());
		assertEquals('D', FrostyWordsActivity.gameState.getItemAt(8, 3));

		drag(gameView(controller.get()), 3, 4, 1, 0);
		idle(2000);
		assertEquals(2, FrostyWordsActivity.CURRENT_LEVEL);
	}
}
