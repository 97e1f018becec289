/*
 * Keeps the sound and vibration flags, which are statics of FrostyWordsActivity, in step with two
 * toggle buttons, clears the statistics arrays after a Yes in a confirmation dialog, and shows an
 * about dialog. onCreate must look up both buttons before drawing their icons, because the icon
 * methods use the fields. Each toggle flips its flag in memory and then redraws its own icon from
 * the new value, so the icon always follows the flag.
 */
package mk.free.frostywords.settings;

import java.util.Arrays;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import mk.free.frostywords.FrostyWordsActivity;
import mk.free.frostywords.R;

/**
 * Sound and vibration switches, statistics reset and the about box. The values live in the
 * statics of FrostyWordsActivity, which writes them to the storage file.
 */
public class Settings extends Activity {

	/**
	 * Kept so each toggle can redraw its icon later; both are null until onCreate looks them up.
	 */
	private Button soundButton;
	private Button vibraButton;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.settings);

		soundButton = (Button) findViewById(R.id.sound_button);
		vibraButton = (Button) findViewById(R.id.vibra_button);
		setSoundButtonImage();
		setVibraButtonImage();
	}

	// same icons as the sound and vibration items of the play menu
	private void setSoundButtonImage() {
		// Only the value 1 shows the sound-on icon; any other value shows the muted icon.
		soundButton.setCompoundDrawablesWithIntrinsicBounds(FrostyWordsActivity.SOUNDS_ON == 1
				? android.R.drawable.ic_lock_silent_mode_off : android.R.drawable.ic_lock_silent_mode, 0, 0, 0);
	}

	private void setVibraButtonImage() {
		vibraButton.setCompoundDrawablesWithIntrinsicBounds(FrostyWordsActivity.VIBRA_ON == 1
				? R.drawable.ic_lock_silent_mode_vibrate : R.drawable.ic_lock_silent_mode_vibrate_off, 0, 0, 0);
	}

	public void onSound(View view) {
		// Flips between 1 and 0; any value other than 1 becomes 1. The flag changes in memory
		// only, and nothing is written here.
		FrostyWordsActivity.SOUNDS_ON = FrostyWordsActivity.SOUNDS_ON == 1 ? 0 : 1;
		setSoundButtonImage();
	}

	public void onVibra(View view) {
		FrostyWordsActivity.VIBRA_ON = FrostyWordsActivity.VIBRA_ON == 1 ? 0 : 1;
		setVibraButtonImage();
	}

	public void onReset(View view) {
		new AlertDialog.Builder(this).setTitle(R.string.reset).setMessage(R.string.reset_question)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The arrays are zeroed in place rather than replaced, so any code holding
						// these arrays sees the reset. Only the Yes button does this; No just
						// dismisses the dialog.
						Arrays.fill(FrostyWordsActivity.RESOLVED, 0);
						Arrays.fill(FrostyWordsActivity.MOVES_PER_BOARD, 0);
					}
				}).setNegativeButton(R.string.no, null).show();
	}

	public void onAbout(View view) {
		// The version string goes on its own line below the about text.
		new AlertDialog.Builder(this).setTitle(R.string.about)
				.setMessage(getString(R.string.about_content) + "\n" + getString(R.string.version))
				.setPositiveButton(R.string.close, null).show();
	}
}
