/*
 * Runs the play screen for one level. Much of its state lives elsewhere: the game state object
 * comes from the static FrostyWordsActivity.gameState, and the sound and vibration switches are
 * the static FrostyWordsActivity flags. Toolbar and menu handlers, plus key presses, first ask
 * gview.isActionPossible() and do nothing while it is false. Leaving a level uses the moves label
 * as a guard: if it reads 0 the level changes at once, and otherwise a yes/no dialog asks first. A
 * banner ad view is created in code and added to the play frame.
 */
package mk.free.frostywords.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import mk.free.frostywords.FrostyWordsActivity;
import mk.free.frostywords.FrostyWordsGameState;
import mk.free.frostywords.FrostyWordsGameView;
import mk.free.frostywords.R;
import mk.free.frostywords.selectlevel.SelectLevel;

public class Play extends Activity {

    /**
     * This is the state object shared with FrostyWordsActivity, not a copy. Restarting it here
     * also resets what other screens see.
     */
    FrostyWordsGameState game;

    /**
     * The custom view that draws the board; its isActionPossible result gates every user action in
     * this activity.
     */
    FrostyWordsGameView gview;

    private ImageView animeTarget;

    private TextView levelNumber;

    private TextView moves;

    private TextView best;

    private AudioManager audio;

    private AdView adView;

    /*
     * Your ad unit id. Replace with your actual ad unit id.
     */
    private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

    @Override
    public void onCreate(Bundle icicle) {
	super.onCreate(icicle);
	setContentView(R.layout.play);

	audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

	// Handlers like onUndo, onRestart and exit change this shared object in place.
	game = FrostyWordsActivity.gameState;

	undoView = (ImageView) findViewById(R.id.undoView);
	prevView = (ImageView) findViewById(R.id.prevView);
	nextView = (ImageView) findViewById(R.id.nextView);
	restartView = (ImageView) findViewById(R.id.restartView);
	stars = (ImageView) findViewById(R.id.stars);

	// Undo and restart start out disabled. onUndo disables undo again once the undo list is empty,
	// and onRestart disables both.
	restartView.setEnabled(false);
	undoView.setEnabled(false);

	// Initialize the text view for level title
	setAnimeTarget((ImageView) findViewById(R.id.animeObject));
	setLevelNumber((TextView) findViewById(R.id.levelNumber));
	setMoves((TextView) findViewById(R.id.moves));
	setBest((TextView) findViewById(R.id.best));

	// Tapping the level label goes through onChangeLevel, so it gets the same confirmation as the
	// menu entry.
	getLevelNumber().setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
		onChangeLevel(view);
	    }
	});

	// Create the custom view with animation capability
	gview = (FrostyWordsGameView) findViewById(R.id.android_memoryview);
	gview.setLevelNumber();
	gview.setMoves();
	gview.setBest();
	gview.setStars(false);

	// Enable/disable prev level
	if (FrostyWordsActivity.CURRENT_LEVEL == 1) {
	    prevView.setEnabled(false);
	} else {
	    prevView.setEnabled(true);
	}

	// Create the adView
	adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);
	FrameLayout layout = (FrameLayout) findViewById(R.id.play_frame);

	// Add the adView to it
	layout.addView(adView);

	// Initiate a generic request to load it with an ad
	AdRequest adRequest = new AdRequest();
	adView.loadAd(adRequest);

	// The only ad callback with behaviour is screen dismissal, which hides the banner; ad load
	// failures are ignored.
	adView.setAdListener(new AdListener() {

	    @Override
	    public void onDismissScreen(Ad ad) {
		adView.setVisibility(View.INVISIBLE);
	    }

	    @Override
	    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	    }

	    @Override
	    public void onLeaveApplication(Ad ad) {
	    }

	    @Override
	    public void onPresentScreen(Ad ad) {
	    }

	    @Override
	    public void onReceiveAd(Ad ad) {
	    }
	});

	// Misc recurring work
	gview.startTimer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.game_options_menu, menu);

	// The icons are chosen from the current global flags each time the menu is built, so they
	// reflect changes made on other screens.
	MenuItem soundItem = menu.findItem(R.id.sounds_op);
	setSoundOptionImage(soundItem);

	MenuItem vibraItem = menu.findItem(R.id.vibra_op);
	setVibraOptionImage(vibraItem);

	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean ret = true;

	// While no action is possible, every item returns true and does nothing, including items that
	// would otherwise fall to the default case.
	if (gview.isActionPossible()) {

	    switch (item.getItemId()) {

	    case R.id.sounds_op: {
		setSound(item);
		break;
	    }
	    case R.id.vibra_op: {
		setVibra(item);
		break;
	    }
	    case R.id.help_op: {
		onHelp(null);
		break;
	    }
	    case R.id.levels_op: {
		onChangeLevel(null);
		break;
	    }
	    case R.id.exit_op: {
		exit(null);
		break;
	    }
	    default:
		ret = super.onOptionsItemSelected(item);
	    }
	}
	return ret;
    }

    public void setSound(MenuItem item) {
	// Any value other than 1 is treated as off, so the toggle always leaves the flag at exactly 0
	// or 1.
	if (FrostyWordsActivity.SOUNDS_ON == 1)
	    FrostyWordsActivity.SOUNDS_ON = 0;
	else
	    FrostyWordsActivity.SOUNDS_ON = 1;

	setSoundOptionImage(item);
    }

    private void setSoundOptionImage(MenuItem item) {
	if (FrostyWordsActivity.SOUNDS_ON == 1)
	    item.setIcon(android.R.drawable.ic_lock_silent_mode_off);
	else
	    item.setIcon(android.R.drawable.ic_lock_silent_mode);
    }

    private void setVibraOptionImage(MenuItem item) {
	if (FrostyWordsActivity.VIBRA_ON == 1)
	    item.setIcon(R.drawable.ic_lock_silent_mode_vibrate);
	else
	    item.setIcon(R.drawable.ic_lock_silent_mode_vibrate_off);
    }

    public void setVibra(MenuItem item) {
	// The same 0/1 toggle as setSound, applied to the vibration flag.
	if (FrostyWordsActivity.VIBRA_ON == 1)
	    FrostyWordsActivity.VIBRA_ON = 0;
	else
	    FrostyWordsActivity.VIBRA_ON = 1;

	setVibraOptionImage(item);
    }

    @Override
    public void onDestroy() {
	// The ad view is destroyed before the activity's own teardown.
	adView.destroy();
	super.onDestroy();
    }

    public void onHelp(View view) {
	if (gview.isActionPossible()) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(R.string.help_info).setTitle(R.string.help_title)

	    .setCancelable(false).setNeutralButton(R.string.tips,
		    new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			    gview.showAllTutorialSteps();
			}
		    }).setNegativeButton(R.string.cancel,
		    new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			    dialog.cancel();
			}
		    });

	    // The solution button is offered only on levels 1 to 15; higher levels get just tips and
	    // cancel.
	    if (FrostyWordsActivity.CURRENT_LEVEL < 16) {
		builder.setPositiveButton(R.string.solution,
			new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
				gview.showSolution();
			    }
			});
	    }
	    builder.create();
	    builder.show();
	}
    }

    public void onUndo(View view) {
	if (gview.isActionPossible()) {

	    FrostyWordsGameState.Undo undo = game.performUndo();

	    // A null undo, or one whose c1 is the zero character, is not animated; game.performUndo
	    // has already run either way.
	    if (undo != null && undo.c1 != '\0')
		gview.undoMove(undo);

	    // Checked after each undo, so the button turns off once the undo list is empty.
	    if (game.undos.size() == 0)
		undoView.setEnabled(false);
	}
    }

    public void onRestart(View view) {
	if (gview.isActionPossible()) {
	    // The state is reset first, then the view is redrawn and the moves counter cleared; both
	    // buttons are disabled because a fresh level has nothing to undo or restart.
	    game.restart();
	    gview.invalidate();
	    gview.resetMoves();

	    restartView.setEnabled(false);
	    undoView.setEnabled(false);
	}
    }

    public void onNext(View view) {

	if (gview.isActionPossible()) {

	    // The moves count is read back from the label's text, so that text must be a plain integer
	    // or parseInt throws NumberFormatException. A value of 0 means the player has not moved,
	    // so no confirmation is needed.
	    int num = Integer.parseInt(getMoves().getText().toString());

	    if (num == 0) {

		gview.nextLevel();
		gview.invalidate();

	    } else {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.leave_level)
			.setTitle(R.string.level_select)

			.setCancelable(false).setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog,
					    int id) {
					gview.nextLevel();
					gview.invalidate();
				    }
				}).setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog,
					    int id) {
					dialog.cancel();
				    }
				});

		builder.create();
		builder.show();

	    }

	}

    }

    public void onPrev(View view) {
	if (gview.isActionPossible()) {

	    // Same guard as onNext: with 0 moves the level changes at once, otherwise the player must
	    // confirm losing progress.
	    int num = Integer.parseInt(getMoves().getText().toString());

	    if (num == 0) {

		gview.prevLevel();
		gview.invalidate();

	    } else {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.leave_level)
			.setTitle(R.string.level_select)

			.setCancelable(false).setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog,
					    int id) {
					gview.prevLevel();
					gview.invalidate();
				    }
				}).setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog,
					    int id) {
					dialog.cancel();
				    }
				});

		builder.create();
		builder.show();

	    }

	}
    }

    public void onChangeLevel(View view) {

	if (gview.isActionPossible()) {

	    int num = Integer.parseInt(getMoves().getText().toString());

	    if (num == 0) {

		// The flag is set to true here, while exit sets it to false; the shared state is restarted
		// and media released before this activity finishes and level selection starts.
		FrostyWordsActivity.isPlayInBackground = true;
		game.restart();
		gview.releaseMediaPlayer();
		finish();
		Intent showContent = new Intent();
		showContent.setClass(getApplicationContext(), SelectLevel.class);
		startActivity(showContent);

	    } else {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.leave_level)
			.setTitle(R.string.level_select)

			.setCancelable(false).setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog,
					    int id) {

					// This confirmed path repeats the 0-moves path step for step.
					FrostyWordsActivity.isPlayInBackground = true;
					game.restart();
					gview.releaseMediaPlayer();
					finish();
					Intent showContent = new Intent();
					showContent.setClass(
						getApplicationContext(),
						SelectLevel.class);
					startActivity(showContent);
				    }
				}).setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog,
					    int id) {
					dialog.cancel();
				    }
				});

		builder.create();
		builder.show();

	    }

	}

    }

    /**
     * @param animeTarget
     *            the animeTarget to set
     */
    public void setAnimeTarget(ImageView animeTarget) {
	this.animeTarget = animeTarget;
    }

    /**
     * @return the animeTarget
     */
    public ImageView getAnimeTarget() {
	return animeTarget;
    }

    /**
     * @return the levelNumber
     */
    public TextView getLevelNumber() {
	return levelNumber;
    }

    /**
     * @param levelNumber
     *            the levelNumber to set
     */
    public void setLevelNumber(TextView levelNumber) {
	this.levelNumber = levelNumber;
    }

    /**
     * @return the moves
     */
    public TextView getMoves() {
	return moves;
    }

    /**
     * @param moves
     *            the moves to set
     */
    public void setMoves(TextView moves) {
	this.moves = moves;
    }

    /**
     * @return the best
     */
    public TextView getBest() {
	return best;
    }

    /**
     * @param best
     *            the best to set
     */
    public void setBest(TextView best) {
	this.best = best;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
	// Starts as true so that every key counts as consumed when no action is possible.
	boolean ret = true;

	if (gview.isActionPossible()) {

	    if (keyCode == KeyEvent.KEYCODE_BACK) {
		// BACK opens the quit confirmation instead of finishing the activity directly.
		exit(null);
	    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
		// Reduce volume
		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
			AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	    } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
		// Increase volume
		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
			AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	    } else {
		ret = super.onKeyDown(keyCode, msg);
	    }
	} // while no action is possible, every key is consumed
	return ret;
    }

    // asks for confirmation before leaving the game, also used by the BACK key
    public void exit(View view) {

	if (gview.isActionPossible()) {

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setMessage(R.string.quit_main).setTitle(R.string.qm)

	    .setCancelable(false).setPositiveButton(R.string.yes,
		    new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			    // On confirmation, media is released and the shared state restarted before
			    // finishing, and the flag is cleared to false.
			    gview.releaseMediaPlayer();
			    game.restart();
			    finish();
			    FrostyWordsActivity.isPlayInBackground = false;
			}
		    }).setNegativeButton(R.string.no,
		    new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			    dialog.cancel();
			}
		    });

	    builder.create();
	    builder.show();

	}
    }

    /**
     * These toolbar views are looked up in onCreate; prevView, undoView and restartView are
     * enabled or disabled there and in the handlers above.
     */
    private ImageView undoView;
    private ImageView prevView;
    private ImageView nextView;
    private ImageView restartView;

    private ImageView stars;

    /**
     * @return the undoView
     */
    public ImageView getUndoView() {
	return undoView;
    }

    /**
     * @param undoView
     *            the undoView to set
     */
    public void setUndoView(ImageView undoView) {
	this.undoView = undoView;
    }

    /**
     * @return the prevView
     */
    public ImageView getPrevView() {
	return prevView;
    }

    /**
     * @param prevView
     *            the prevView to set
     */
    public void setPrevView(ImageView prevView) {
	this.prevView = prevView;
    }

    /**
     * @return the nextView
     */
    public ImageView getNextView() {
	return nextView;
    }

    /**
     * @param nextView
     *            the nextView to set
     */
    public void setNextView(ImageView nextView) {
	this.nextView = nextView;
    }

    /**
     * @return the restartView
     */
    public ImageView getRestartView() {
	return restartView;
    }

    /**
     * @param restartView
     *            the restartView to set
     */
    public void setRestartView(ImageView restartView) {
	this.restartView = restartView;
    }

    /**
     * @return the stars
     */
    public ImageView getStars() {
	return stars;
    }

    /**
     * @param stars
     *            the stars to set
     */
    public void setStars(ImageView stars) {
	this.stars = stars;
    }

    /**
     * @return the adView
     */
    public AdView getAdView() {
	return adView;
    }

    /**
     * @param adView
     *            the adView to set
     */
    public void setAdView(AdView adView) {
	this.adView = adView;
    }

}
