/*
 * Shows one page of 25 level buttons, starting from the page that holds the current level, and
 * starts play on the level the player taps. The shared static levelText array holds the numbers on
 * the visible page. The setup and shift methods write it, and the visibility and button-text
 * methods read it. Each button's label and star image come from the global solved flags and the
 * move counts. Closing the screen or pressing back returns to Play only when a game is running in
 * the background, reloading the current level first.
 */
package mk.free.frostywords.selectlevel;

import static mk.free.frostywords.FrostyWordsActivity.CURRENT_LEVEL;
import static mk.free.frostywords.FrostyWordsActivity.LAST_LEVEL;
import static mk.free.frostywords.FrostyWordsActivity.RESOLVED;
import static mk.free.frostywords.FrostyWordsActivity.gameState;
import static mk.free.frostywords.FrostyWordsActivity.isPlayInBackground;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import mk.free.frostywords.FrostyWordsActivity;
import mk.free.frostywords.FrostyWordsLevels;
import mk.free.frostywords.FrostyWordsLevels.BoardDescription;
import mk.free.frostywords.R;
import mk.free.frostywords.play.Play;

/**
 * The screen for picking a level; it reads and writes the static game state in
 * FrostyWordsActivity.
 */
public class SelectLevel extends Activity {

	/**
	 * These are in the same order as levelText, so index i pairs a button with the level number it
	 * shows.
	 */
	private static int[] levelButtonIds = 
    	{R.id.level_1, R.id.level_2, R.id.level_3, R.id.level_4, R.id.level_5, 
		 R.id.level_6, R.id.level_7, R.id.level_8, R.id.level_9, R.id.level_10, 
		 R.id.level_11, R.id.level_12,R.id.level_13, R.id.level_14, R.id.level_15, 
		 R.id.level_16, R.id.level_17, R.id.level_18, R.id.level_19, R.id.level_20, 
		 R.id.level_21, R.id.level_22, R.id.level_23, R.id.level_24, R.id.level_25};
		
	/**
	 * This holds the level numbers on the visible page and is overwritten by setupLevelsRange and
	 * the shift methods; the start values only matter until the first page is set up.
	 */
	private static int[] levelText = 
	    	{1, 2, 3, 4, 5, 
			 6, 7, 8, 9, 10, 
			 11, 12,13, 14, 15, 
			 16, 17, 18, 19, 20, 
			 21, 22, 23, 24, 25};		
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.select_level);

		// This must run first, because the visibility and text steps both read levelText.
		setupLevelsRange();
		setShiftButtonsVisibility();
		// Listeners are attached once; since each reads its button's label at click time, they
		// stay right after the page shifts.
		attachLevelButtonsAction();
		setLevelButtonsText();
		
		Button buttonClose = (Button)findViewById(R.id.button_close);  
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	SelectLevel.this.finish();
            	
            	// Play is restarted only if it was running behind this screen; otherwise closing
            	// just ends the activity.
            	if (isPlayInBackground) {
     			   gameState.loadLevel(CURRENT_LEVEL);
     			   final Intent intent = new Intent(getApplicationContext(), Play.class);
    			   startActivity(intent);
    		    }
            }
        });       		
	}

	private void setupLevelsRange() {
		// Rounds down to the first level of the page. For CURRENT_LEVEL 37: (36 / 25) * 25 + 1 =
		// 26, so the page shows 26 to 50.
		int beginValue = (CURRENT_LEVEL - 1) / 25 * 25 + 1;
		for (int i = 0; i < 25; i++) levelText[i] = beginValue++;
	}
	
	private void setShiftButtonsVisibility() {
		Button buttonLeft = (Button)findViewById(R.id.button_left);  
		Button buttonRight = (Button)findViewById(R.id.button_right);  

		// The first page hides the left arrow, and a page whose last entry is LAST_LEVEL hides the
		// right arrow.
		if (levelText[0] == 1) {
			buttonLeft.setVisibility(View.INVISIBLE);
			buttonRight.setVisibility(View.VISIBLE);
		} else if (levelText[levelText.length - 1] == LAST_LEVEL) {
			buttonLeft.setVisibility(View.VISIBLE);
			buttonRight.setVisibility(View.INVISIBLE);
		} else {
			buttonLeft.setVisibility(View.VISIBLE);
			buttonRight.setVisibility(View.VISIBLE);
		}
			
	}
	
	private void attachLevelButtonsAction() {
		for (int i = 0; i < 25; i++) {
			final Button levelButton = (Button)findViewById(levelButtonIds[i]);  
			levelButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// The label set by setLevelButtonsText is parsed back into the chosen level
	            	// number.
	            	CURRENT_LEVEL = Integer.parseInt(levelButton.getText().toString());
	            	SelectLevel.this.finish();
	            	gameState.loadLevel(CURRENT_LEVEL);
	            	final Intent intent = new Intent(getApplicationContext(), Play.class);
	    			startActivity(intent);
	            }
	        });
		}
	}
	
	public Drawable getStarsDrawable(int currentLevel) {
		// Level n is entry n - 1 of the first board set.
		BoardDescription board = FrostyWordsLevels.levelDescriptions.get(0)[currentLevel - 1];
		int moves = FrostyWordsActivity.MOVES_PER_BOARD[currentLevel - 1];
		// Take best = 5: 5 moves or fewer give three stars, 6 give two, and 7 or more give one.
		if (moves <= board.best) {
			return getResources().getDrawable(R.drawable.three_star);
		} else if (moves == board.best + 1) {
			return getResources().getDrawable(R.drawable.two_star);
		} else {
			return getResources().getDrawable(R.drawable.one_star);
		} 
	}
	
	private void setLevelButtonsText() {
		for (int i = 0; i < 25; i++) {
			Button button = (Button)findViewById(levelButtonIds[i]);
			button.setText(String.valueOf(levelText[i]));
			// RESOLVED is indexed from zero; a value of 1 marks the level as solved, which earns
			// stars and white text.
			if (RESOLVED[levelText[i] - 1] == 1) {
				button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getStarsDrawable(levelText[i]));
				button.setTextColor(getResources().getColor(R.color.white1));
			} else {
				button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.fake_star));
				button.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}
		
	/**
	 * Moves the page back by 25 levels and redraws it; the View argument is not read.
	 */
	public void shiftLeft(View view) {
		for (int i = 0; i < 25; i++) {
			levelText[i] -= 25;
		}
		setShiftButtonsVisibility();
		setLevelButtonsText();
	}
	
	/**
	 * Moves the page forward by 25 levels.
	 */
	public void shiftRight(View view) {
		for (int i = 0; i < 25; i++) {
			levelText[i] += 25;
		}
		setShiftButtonsVisibility();
		setLevelButtonsText();
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        this.finish();
	        
	        if (isPlayInBackground) {
			   gameState.loadLevel(CURRENT_LEVEL);
			   final Intent intent = new Intent(getApplicationContext(), Play.class);
			   startActivity(intent);
		    }
	        // Returning true consumes the back key so the default handling does not run as well.
	        return true;
	    } 

	    return super.onKeyDown(keyCode, event);
	}
}
