/*
 * Drives the main menu activity. The tests cover reading the storage file at start, the defaults
 * and fallbacks for missing or bad values, the exit dialog that writes the progress, the buttons
 * that open the other screens, and rebuilding the game from a saved instance bundle. Because it
 * extends GameTestBase, every static starts each test at fresh-process values. The last test
 * checks that every field of the generated R class matches a packaged resource of the same name.
 */
package mk.free.frostywords;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mk.free.frostywords.overview.Overview;
import mk.free.frostywords.play.Play;
import mk.free.frostywords.selectlevel.SelectLevel;
import mk.free.frostywords.settings.Settings;

public class MainMenuTest extends GameTestBase {

	/**
	 * Replaces any earlier save in the app's private files. It must run before startMain so that
	 * the save is read at start.
	 */
	private static void save(String content) throws Exception {
		try (FileOutputStream out = RuntimeEnvironment.getApplication()
				.openFileOutput(FrostyWordsActivity.STORAGE_FILE_NAME, Context.MODE_PRIVATE)) {
			out.write(content.getBytes(StandardCharsets.UTF_8));
		}
	}

	@Test
	public void startReadsSavedProgressAndComputesTileSize() throws Exception {
		// The comma-separated fields are traced by the asserts below: level 7, then 100, sound 0,
		// vibration 1, then one resolved digit per level ("101"), then move counts split by dashes
		// ("3-0-5").
		save("7,100,0,1,101,3-0-5");

		startMain();

		assertEquals(7, FrostyWordsActivity.CURRENT_LEVEL);
		assertEquals(0, FrostyWordsActivity.SOUNDS_ON);
		assertEquals(1, FrostyWordsActivity.VIBRA_ON);
		assertEquals(1, FrostyWordsActivity.RESOLVED[0]);
		assertEquals(0, FrostyWordsActivity.RESOLVED[1]);
		assertEquals(1, FrostyWordsActivity.RESOLVED[2]);
		assertEquals(0, FrostyWordsActivity.RESOLVED[3]);
		// Levels past the saved ones keep the zeroes of the array that freshProcess allocated.
		assertArrayEquals(new int[] {3, 0, 5, 0}, Arrays.copyOf(FrostyWordsActivity.MOVES_PER_BOARD, 4));
		// level 7 has its A at row 4, column 5
		assertEquals('A', FrostyWordsActivity.gameState.getItemAt(4, 5));
		// the host's screen is 320x470: (min(306, 470) - 14) / 8 = 36
		assertEquals(36, FrostyWordsActivity.IMAGE_SIZE);
	}

	@Test
	public void startWithoutSaveKeepsDefaultsAndLevelAboveLastFallsBackToOne() throws Exception {
		FrostyWordsActivity main = startMain();
		assertEquals(1, FrostyWordsActivity.CURRENT_LEVEL);
		assertEquals(1, FrostyWordsActivity.SOUNDS_ON);
		assertEquals(1, FrostyWordsActivity.VIBRA_ON);
		// With no save, all six demo flags are on.
		assertEquals("111111", FrostyWordsActivity.SHOW_DEMO);
		main.finish();

		// an older save without the resolved and moves fields
		save("150,100,1,0");
		// Cleared as a fresh process would have it, so the second start builds its own board.
		FrostyWordsActivity.gameState = null;
		startMain();
		// 150 is above the last level, so the level falls back to 1. The vibration field is still
		// read as 0, and the missing fields leave RESOLVED at zero.
		assertEquals(1, FrostyWordsActivity.CURRENT_LEVEL);
		assertEquals(0, FrostyWordsActivity.VIBRA_ON);
		assertEquals(0, FrostyWordsActivity.RESOLVED[0]);
	}

	@Test
	public void backAsksAndYesWritesProgressAndFinishes() throws Exception {
		FrostyWordsActivity main = startMain();
		FrostyWordsActivity.CURRENT_LEVEL = 3;
		FrostyWordsActivity.SOUNDS_ON = 0;
		FrostyWordsActivity.RESOLVED[1] = 1;
		FrostyWordsActivity.MOVES_PER_BOARD[1] = 12;
		FrostyWordsActivity.SHOW_DEMO = "011111";

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.want_exit), message(dialog()).toString());
		answer(DialogInterface.BUTTON_POSITIVE);

		assertTrue(main.isFinishing());
		// The expected save holds one resolved digit and one move count for each of the 100
		// levels, and only level 2 has nonzero entries (1 and 12).
		StringBuilder resolved = new StringBuilder("01");
		StringBuilder moves = new StringBuilder("0-12");
		for (int i = 2; i < 100; i++) {
			resolved.append('0');
			moves.append("-0");
		}
		assertEquals("3,100,0,1," + resolved + "," + moves, saved(main));
		// The demo flags go to the shared preferences, not to the storage file.
		assertEquals("011111", main.getSharedPreferences(FrostyWordsActivity.SHARED_PREFS_NAME, 0)
				.getString(FrostyWordsActivity.DEMO_PREFS_KEY, null));
	}

	@Test
	public void noLeavesTheMenuRunning() {
		FrostyWordsActivity main = startMain();
		// exit(null) opens the same question that the back key opens. No keeps the activity
		// running and writes no file.
		main.exit(null);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		assertFalse(main.getFileStreamPath(FrostyWordsActivity.STORAGE_FILE_NAME).exists());
	}

	@Test
	public void buttonsStartTheirScreens() {
		FrostyWordsActivity main = startMain();
		int[] buttons = {R.id.play_button, R.id.level_button, R.id.settings_button, R.id.overview_button};
		Class<?>[] screens = {Play.class, SelectLevel.class, Settings.class, Overview.class};
		for (int i = 0; i < buttons.length; i++) {
			// getNextStartedActivity removes each intent as it is read, so every check sees only
			// the screen that was just started.
			main.findViewById(buttons[i]).performClick();
			assertStarted(main, screens[i]);
		}
	}

	@Test
	public void recreationRestoresTheGameFromTheSavedState() {
		ActivityController<FrostyWordsActivity> controller = Robolectric.buildActivity(FrostyWordsActivity.class).setup();
		// One move on level 1, which the assert below shows puts D at row 8, column 3.
		FrostyWordsActivity.gameState.tryMove(new FrostyWordsGameState.Coordinates(5, 3, 0, 1));
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		// a new process: the statics are gone
		FrostyWordsActivity.gameState = null;

		// Only the bundle can rebuild the board, with its one undo entry, because the static was
		// cleared.
		Robolectric.buildActivity(FrostyWordsActivity.class).setup(saved);

		assertEquals('D', FrostyWordsActivity.gameState.getItemAt(8, 3));
		assertEquals(1, FrostyWordsActivity.gameState.undos.size());
	}

	@Test
	public void packagedResourcesAgreeWithR() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int defined = 0;
		// Walks each nested R class (ids, strings, drawables and so on) by reflection.
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = field.getInt(null);
				int byName = resources.getIdentifier(field.getName(), type.getSimpleName(), "mk.free.frostywords");
				String name = null;
				try {
					name = resources.getResourceEntryName(id);
				} catch (Resources.NotFoundException e) {
					// An id that the resources lack is allowed only if its name also resolves to
					// nothing.
					assertEquals(field.getName() + " is defined under another id", 0, byName);
					continue;
				}
				assertEquals(type.getSimpleName() + " " + Integer.toHexString(id), field.getName(), name);
				assertEquals(field.getName(), id, byName);
				defined++;
			}
		}
		// A lower bound, so the test cannot pass on an empty R.
		assertTrue(defined > 300);
	}
}
