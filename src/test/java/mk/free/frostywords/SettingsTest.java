/*
 * Robolectric tests cover the settings screen opened from the main menu. The sound and vibration
 * buttons each flip a static flag on FrostyWordsActivity and swap their left icon to match. Reset
 * asks a question in a dialog and clears the solved-level statistics only when the positive button
 * is chosen. About shows a dialog with the game text and version.
 */
package mk.free.frostywords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.Button;

import org.junit.Test;

import mk.free.frostywords.settings.Settings;

public class SettingsTest extends GameTestBase {

	private static int icon(Settings settings, int button) {
		// Index 0 of the compound drawables is the left icon. Its creating resource id is compared
		// with drawable ids.
		return shadowOf(((Button) settings.findViewById(button)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void togglesFlipTheirSettingAndIcon() {
		Settings settings = fromMainMenu(R.id.settings_button, Settings.class);
		// Both settings start on, so sound shows the not-silent icon.
		assertEquals(android.R.drawable.ic_lock_silent_mode_off, icon(settings, R.id.sound_button));
		assertEquals(R.drawable.ic_lock_silent_mode_vibrate, icon(settings, R.id.vibra_button));

		settings.findViewById(R.id.sound_button).performClick();
		settings.findViewById(R.id.vibra_button).performClick();
		// One click on each button turns its flag from on to 0 and switches its icon.
		assertEquals(0, FrostyWordsActivity.SOUNDS_ON);
		assertEquals(0, FrostyWordsActivity.VIBRA_ON);
		assertEquals(android.R.drawable.ic_lock_silent_mode, icon(settings, R.id.sound_button));
		assertEquals(R.drawable.ic_lock_silent_mode_vibrate_off, icon(settings, R.id.vibra_button));

		// A second click turns sound back on, so the button toggles each time rather than only
		// turning it off.
		settings.findViewById(R.id.sound_button).performClick();
		assertEquals(1, FrostyWordsActivity.SOUNDS_ON);
		assertEquals(android.R.drawable.ic_lock_silent_mode_off, icon(settings, R.id.sound_button));
	}

	@Test
	public void resetClearsStatisticsOnlyAfterYes() {
		Settings settings = fromMainMenu(R.id.settings_button, Settings.class);
		// Level 5, at index 4, is marked solved in 9 moves after the screen opens.
		FrostyWordsActivity.RESOLVED[4] = 1;
		FrostyWordsActivity.MOVES_PER_BOARD[4] = 9;

		settings.findViewById(R.id.reset_button).performClick();
		assertEquals(settings.getString(R.string.reset_question), message(dialog()).toString());
		// The negative answer leaves both values as they were.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, FrostyWordsActivity.RESOLVED[4]);
		assertEquals(9, FrostyWordsActivity.MOVES_PER_BOARD[4]);

		settings.findViewById(R.id.reset_button).performClick();
		// A new click opens a fresh dialog. The positive answer sets both entries to 0.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, FrostyWordsActivity.RESOLVED[4]);
		assertEquals(0, FrostyWordsActivity.MOVES_PER_BOARD[4]);
	}

	@Test
	public void aboutShowsTheGameAndItsVersion() {
		Settings settings = fromMainMenu(R.id.settings_button, Settings.class);
		settings.findViewById(R.id.about_button).performClick();
		String shown = message(dialog()).toString();
		// The test checks with contains, because the message carries both the about text and the
		// version.
		assertTrue(shown.contains(settings.getString(R.string.about_content)));
		assertTrue(shown.contains(settings.getString(R.string.version)));
		assertEquals(settings.getString(R.string.about), shadowOf(dialog()).getTitle().toString());
	}
}
