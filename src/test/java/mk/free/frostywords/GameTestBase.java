package mk.free.frostywords;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import mk.free.frostywords.play.Play;

/**
 * Starts the game from its main menu, as a player does. The game keeps its state in statics,
 * which outlive a test, so each test starts from the values a fresh process has.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	/**
	 * Runs before each test. Without it, a level or flag left by one test would carry into the
	 * next.
	 */
	@Before
	public void freshProcess() {
		FrostyWordsActivity.CURRENT_LEVEL = 1;
		FrostyWordsActivity.SOUNDS_ON = 1;
		FrostyWordsActivity.VIBRA_ON = 1;
		// Fresh arrays of LAST_LEVEL entries, all zero.
		FrostyWordsActivity.RESOLVED = new int[FrostyWordsActivity.LAST_LEVEL];
		FrostyWordsActivity.MOVES_PER_BOARD = new int[FrostyWordsActivity.LAST_LEVEL];
		FrostyWordsActivity.gameState = null;
		FrostyWordsActivity.isPlayInBackground = false;
		// the host's media player plays a resource once it knows its length
		for (int sound : new int[] {R.raw.sound_1, R.raw.sound_2}) {
			// MediaInfo(100, 0) is a 100 ms sound that needs no time to prepare.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://mk.free.frostywords/" + sound),
					new ShadowMediaPlayer.MediaInfo(100, 0));
		}
	}

	protected FrostyWordsActivity startMain() {
		return Robolectric.buildActivity(FrostyWordsActivity.class).setup().get();
	}

	/** The intent of the activity that {@code from} started last, which must be of the given class. */
	protected static Intent assertStarted(Activity from, Class<?> type) {
		// This takes the next started intent off the list, so each call checks one start and calls
		// follow the order of the starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The activity that {@code from} started, which must be of the given class, brought up. */
	protected <T extends Activity> T started(Activity from, Class<T> type) {
		T activity = Robolectric.buildActivity(type, assertStarted(from, type)).setup().get();
		// Runs what setup posted before the test goes on.
		idle(0);
		return activity;
	}

	/** The main menu's button, then the activity it starts. */
	protected <T extends Activity> T fromMainMenu(int button, Class<T> type) {
		FrostyWordsActivity main = startMain();
		main.findViewById(button).performClick();
		return started(main, type);
	}

	protected Play startPlay() {
		return fromMainMenu(R.id.play_button, Play.class);
	}

	protected static FrostyWordsGameView gameView(Play play) {
		return (FrostyWordsGameView) play.findViewById(R.id.android_memoryview);
	}

	/** Runs the main looper, with its animations, for the given time. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger put on the tile at row, column and lifted the given tiles further. */
	protected static void drag(FrostyWordsGameView view, int row, int column, int rows, int columns) {
		// Example with 36-pixel tiles and a 320-pixel-wide view: column 3 lies at (320 - 288) / 2
		// + 108 + 18 = 142.
		int tile = view.metrics.tileSize;
		// the board is centred in the view
		float x = (view.getWidth() - tile * 8) / 2 + column * tile + tile / 2f;
		// The board is 10 tiles high and 8 wide. The press lands on the centre of the tile.
		float y = (view.getHeight() - tile * 10) / 2 + row * tile + tile / 2f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The lift is the given number of whole tiles away from the press, 100 ms later. Zero rows
		// and columns make a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP,
				x + columns * tile, y + rows * tile, 0));
	}

	/** The board, row by row. */
	static String board(FrostyWordsGameState game) {
		StringBuilder cells = new StringBuilder();
		// The result is 80 characters, ten rows of eight, so whole boards can be compared.
		for (int row = 0; row < 10; row++) {
			for (int column = 0; column < 8; column++) {
				cells.append(game.getItemAt(row, column));
			}
		}
		return cells.toString();
	}

	/** What the game wrote to its storage file. */
	protected static String saved(Context context) throws IOException {
		return new String(Files.readAllBytes(
				context.getFileStreamPath(FrostyWordsActivity.STORAGE_FILE_NAME).toPath()), StandardCharsets.UTF_8);
	}

	protected static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static CharSequence message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage();
	}

	/** Presses a button (DialogInterface.BUTTON_...) of the latest dialog, and lets a frame pass. */
	protected static void answer(int button) {
		dialog().getButton(button).performClick();
		// 20 ms lets the click and whatever it posts run.
		idle(20);
	}
}
