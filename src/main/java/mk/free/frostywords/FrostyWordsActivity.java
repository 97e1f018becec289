/*
 * Runs the main menu and keeps the game's progress in static fields that other screens read and
 * change. On creation it restores those fields from a private file, restores or builds the shared
 * game state, reads the demo flags and works out the tile image size; the menu buttons open the
 * play, settings, level and overview screens. Progress goes back to the file, with the demo flags
 * saved to shared preferences, when exit is confirmed or storeData is called. The file holds one
 * comma-separated line: current level, last level, sound flag, vibration flag, one digit per level
 * for solved state, and move counts joined by dashes.
 */
package mk.free.frostywords;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import mk.free.frostywords.overview.Overview;
import mk.free.frostywords.play.Play;
import mk.free.frostywords.selectlevel.SelectLevel;
import mk.free.frostywords.settings.Settings;

public class FrostyWordsActivity extends Activity {
	public static final String IMAGE_SIZE_PREFS_KEY = "image_size";
	public static final String FW_CURRENT_LEVEL_KEY = "CURRENT_LEVEL";

	public static final String FW_SOUNDS_KEY = "SOUNDS_ON";
	public static final String FW_VIBRA_KEY = "VIBRA_ON";

	/**
	 * Tile edge in pixels, set in onCreate from preferences or from the display size.
	 */
	public static int IMAGE_SIZE;
	public static int CURRENT_LEVEL = 1;
	public static int LAST_LEVEL = 100;

	public static int SOUNDS_ON = 1;
	public static int VIBRA_ON = 1;

	/**
	 * One entry per level, indexed by level minus one; sized from LAST_LEVEL when the class loads,
	 * so 100 entries, and arrays read back from storage keep that length.
	 */
	public static int[] RESOLVED = new int[LAST_LEVEL];
	public static int[] MOVES_PER_BOARD = new int[LAST_LEVEL];

	public static String SHOW_DEMO;
	public static final String DEMO_PREFS_KEY = "show_demo";
	public static final String FW_LAST_LEVEL_KEY = "LAST_LEVEL";
	public static final String STORAGE_FILE_NAME = "fw_storage.txt";
	public static final String SHARED_PREFS_NAME = "fw_game_prefs";
	private static final String GAME_KEY = "FWGAME";

	/**
	 * Shared with the play screen; being static it outlives instances of this activity within the
	 * process, and a new one is built only when it is still null.
	 */
	public static FrostyWordsGameState gameState;

	public static boolean isPlayInBackground = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Storage is read before the game state is built because a new state loads CURRENT_LEVEL.
		setStorageContent(readInternalStoragePrivate(STORAGE_FILE_NAME));
		
		if (savedInstanceState != null) {
			// Restores the board and undo list after recreation; this relies on the state and its
			// Undo records being Serializable.
			gameState = (FrostyWordsGameState) savedInstanceState.getSerializable(GAME_KEY);
		}

		// read the stored demo flags
		FrostyWordsActivity.SHOW_DEMO = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE).getString(DEMO_PREFS_KEY, "111111");
		
		if (gameState == null) {
			gameState = new FrostyWordsGameState(CURRENT_LEVEL);
		}
		
		setContentView(R.layout.main);
		// adjust image size accordingly
		Display display = getWindowManager().getDefaultDisplay();

		// Fits eight tiles along the shorter side after margins, e.g. a 600 by 1024 display gives
		// (min(586, 1024) - 14) / 8 = 71, which the next line lowers to the even 70.
		int defaultImageSize = (Math.min(display.getWidth()-14, display.getHeight()) - 14) / 8;
		
		if (defaultImageSize % 2 != 0) defaultImageSize --;
		
		// A size saved in preferences wins over the computed default.
		IMAGE_SIZE = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE).getInt(IMAGE_SIZE_PREFS_KEY, defaultImageSize);
	}

	public void playGame(View v) {
		// Reloading resets the board and clears the undos, so play starts the current level
		// afresh.
		if (gameState != null) gameState.loadLevel(CURRENT_LEVEL);
		Intent intent = new Intent(getApplicationContext(), Play.class);
		startActivity(intent);
	}

	public void showSettings(View v) {
		Intent intent = new Intent(getApplicationContext(), Settings.class);
		startActivity(intent);
	}

	public void showLevels(View v) {
		Intent intent = new Intent(getApplicationContext(), SelectLevel.class);
		startActivity(intent);
	}
	
	public void showOverview(View v) {
		Intent intent = new Intent(getApplicationContext(), Overview.class);
		startActivity(intent);
	}
	
	public void exit(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.want_exit).setTitle(R.string.exit).setCancelable(false)
            .setPositiveButton(getResources().getText(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	// Progress is written before finish so it survives the exit.
                	writeInternalStoragePrivate(STORAGE_FILE_NAME, getStorageContent());
                    FrostyWordsActivity.this.finish();
                }
            })
            .setNegativeButton(getResources().getText(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        AlertDialog alert = builder.create();
        alert.show();	}
	
	/**
	 * Builds the line read back by setStorageContent, e.g. level 3, last level 100, sound on and
	 * vibration off give "3,100,1,0," then 100 solved digits, a comma and 100 dash-joined move
	 * counts. Encoded with the platform default charset, which new String decodes the same way.
	 */
	public static byte[] getStorageContent() {
		StringBuffer storage = new StringBuffer();
		storage.append(CURRENT_LEVEL);
		storage.append(",");
		storage.append(LAST_LEVEL);
		storage.append(",");
		storage.append(SOUNDS_ON);
		storage.append(",");
		storage.append(VIBRA_ON);
		storage.append(",");
		storage.append(resolvedLevelsToString());
		storage.append(",");
		storage.append(movesPerBoardToString());
		return storage.toString().getBytes();
	}
	
	/**
	 * Values are appended with no separator, so reading them back works one character per level
	 * and needs each value to be a single digit.
	 */
	private static String resolvedLevelsToString() {
		StringBuffer resolved = new StringBuffer();
		for (int i=0; i<RESOLVED.length; i++) {
			resolved.append(RESOLVED[i]);
		}
		return resolved.toString();
	}
	
	/**
	 * Each count is followed by a dash and the text is cut at the last dash, e.g. counts 4, 0, 7
	 * give "4-0-7".
	 */
	private static String movesPerBoardToString() {
		StringBuffer movesPerBoard = new StringBuffer();
		for (int i=0; i<MOVES_PER_BOARD.length; i++) {
			movesPerBoard.append(MOVES_PER_BOARD[i]);
			movesPerBoard.append("-");
		}
		if (!movesPerBoard.equals("")) {
			movesPerBoard = new StringBuffer(movesPerBoard.substring(0, movesPerBoard.lastIndexOf("-")));
		}
		return movesPerBoard.toString();
	}

	/**
	 * Characters past LAST_LEVEL are ignored and levels past the end of the string stay 0; a
	 * non-digit character throws NumberFormatException.
	 */
	private int[] resolvedLevelsToInt(String resolved) {
		int resolvedTable[] = new int[LAST_LEVEL];
		for (int i=0; i<resolvedTable.length; i++ ) {
			if (resolved.length() > i) {
				resolvedTable[i] = Integer.parseInt(resolved.substring(i, i+1));
			} else {
				resolvedTable[i] = 0;
			}
		}
		return resolvedTable;
	}
	
	/**
	 * Missing trailing counts become 0 and extra ones are ignored.
	 */
	private int[] movesPerBoardToInt(String moves) {
		String[] storageMoves = moves.split("-");
		int movesTable[] = new int[LAST_LEVEL];
		for (int i=0; i<movesTable.length; i++ ) {
			if (storageMoves.length > i) {
			    movesTable[i] = Integer.parseInt(storageMoves[i]);
			} else {
			    movesTable[i] = 0;
			}
		}
		return movesTable;
	}
	
	/**
	 * A null buffer, from a missing or unreadable file, leaves the static defaults as they are.
	 * Fields 0, 2 and 3 are parsed without checks, so content with fewer than four fields or a
	 * non-numeric value throws.
	 */
	private void setStorageContent(byte[] buffer) {
		if (buffer != null) {
			String bufferStr = new String(buffer);
			if (bufferStr != null) {
				String[] storageFlags = bufferStr.split(",");
				CURRENT_LEVEL = Integer.parseInt(storageFlags[0]);
				// A stored level beyond the last level falls back to level 1.
				if (CURRENT_LEVEL > LAST_LEVEL) 
					CURRENT_LEVEL = 1;
				SOUNDS_ON = Integer.parseInt(storageFlags[2]);
				VIBRA_ON = Integer.parseInt(storageFlags[3]);
				// The solved and move fields are optional, so shorter content still loads.
				if (storageFlags.length > 4 && storageFlags[4] != null)
				    RESOLVED = resolvedLevelsToInt(storageFlags[4]);
				if (storageFlags.length > 5 && storageFlags[5] != null)
				    MOVES_PER_BOARD = movesPerBoardToInt(storageFlags[5]);
			}
		}
	}
	
	//Read text from a file
	public byte[] readInternalStoragePrivate(String file_name) {
	    ByteArrayOutputStream baos;
	    byte[] return_buffer = null;

		byte[] buffer = new byte[1024];
		int bytesRead;
		// openFileInput throws FileNotFoundException when the file does not exist; both exceptions
		// are swallowed and null is returned, and try-with-resources closes the stream.
		try (FileInputStream fis = openFileInput(file_name)) {
			baos = new ByteArrayOutputStream();
			// Reads 1 KB chunks until read reports end of stream with -1.
			bytesRead = fis.read(buffer, 0, buffer.length); 
			while (bytesRead != -1) {
				baos.write(buffer, 0, bytesRead); 
				bytesRead = fis.read(buffer, 0, buffer.length); 
			}
			//  if we get here it means that we have read all data from the file.
			return_buffer = baos.toByteArray();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {}
	    return return_buffer;
	}
    //  stores level data to file
    public void storeData() {
        writeInternalStoragePrivate(STORAGE_FILE_NAME, getStorageContent());
    }

	public void writeInternalStoragePrivate(String file_name, byte[] text) {
	    // MODE_PRIVATE replaces any existing content; write failures are only logged, and the
	    // preferences below are saved either way.
	    try (FileOutputStream fos = openFileOutput(file_name, Context.MODE_PRIVATE)) {
	        fos.write(text);
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    //  whenever we try to save our level data we also try to save SHOW_DEMO string.
	    SharedPreferences settings = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString(DEMO_PREFS_KEY, FrostyWordsActivity.SHOW_DEMO);
	    // commit writes synchronously before returning.
	    editor.commit();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

	    // Back goes through the same exit confirmation instead of closing at once; returning true
	    // consumes the key.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        exit(null);
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreate reads from the bundle.
		outState.putSerializable(GAME_KEY, FrostyWordsActivity.gameState);
	}

}
