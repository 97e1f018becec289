/*
 * Draws a sliding-tile word board on Android and turns swipes into moves, taking the board data
 * from the game state shared through the main activity's static field. A swipe goes from the touch
 * listener into performMove, which asks the state's tryMove for the result and slides a separate
 * overlay image from the start cell to the end cell. While a slide or an undo slide runs, mMode is
 * RUNNING and touches are ignored. When the slide ends, the code updates the move count, sound and
 * buttons and, once the board is done, scores the level and loads the next one. Level changes,
 * tutorial dialogs, a replayed solution, ads and saving all read or write the activity's static
 * settings and views owned by the hosting Play activity.
 */
package mk.free.frostywords;

import static mk.free.frostywords.FrostyWordsActivity.CURRENT_LEVEL;
import static mk.free.frostywords.FrostyWordsActivity.IMAGE_SIZE;
import static mk.free.frostywords.FrostyWordsActivity.LAST_LEVEL;
import static mk.free.frostywords.FrostyWordsActivity.MOVES_PER_BOARD;
import static mk.free.frostywords.FrostyWordsActivity.RESOLVED;
import static mk.free.frostywords.FrostyWordsActivity.SHOW_DEMO;
import static mk.free.frostywords.FrostyWordsActivity.SOUNDS_ON;
import static mk.free.frostywords.FrostyWordsActivity.VIBRA_ON;
import static mk.free.frostywords.FrostyWordsGameState.CHAR_ICE_FLOOR;
import static mk.free.frostywords.FrostyWordsGameState.CHAR_OUTSIDE;
import static mk.free.frostywords.FrostyWordsGameState.CHAR_PUCK;
import static mk.free.frostywords.FrostyWordsGameState.CHAR_PUCK_A;
import static mk.free.frostywords.FrostyWordsGameState.CHAR_ROCK;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.ads.AdView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import mk.free.frostywords.play.Play;
import mk.free.frostywords.selectlevel.SelectLevel;
import mk.free.frostywords.tutorial.LevelsSolutions;

/**
 * Must be hosted by a Play activity. The constructor and every lazy getter cast the context to
 * Play to reach the buttons, labels, star image, ad view and overlay image that this view updates.
 */
public class FrostyWordsGameView extends View {
	ImageView stars;
	/**
	 * Scratch bitmap that draw reuses for each tile it paints.
	 */
	Bitmap tileBitmap;
	/**
	 * Tile bitmaps for the non-letter cells, decoded and scaled to tileSize in customSizeChanged.
	 */
	private Bitmap iceFloorBitmap;
	private Bitmap rockBitmap;
	private Bitmap puckBitmap;
	private Bitmap puckBitmapA;
	private Bitmap puckBitmapT;
	private Bitmap outsideBitmap;
	/**
	 * RUNNING while a move or undo slide is animating, READY otherwise. The touch listener,
	 * isActionPossible and nextDemoMove all check it before starting a move.
	 */
	private int mMode = READY;
	public static final int READY = 0;
	public static final int RUNNING = 1;

	/**
	 * True while showSolution replays the stored solution. It blocks touch input and sends each
	 * slide's end to nextDemoMove instead of the normal end-of-move handling.
	 */
	private boolean solutionDemo = false;
	/**
	 * Index of the next step in the current level's solution array during a replay.
	 */
	private int moveOrderIndex = 0;

	/**
	 * The undo record whose slide is animating, or null. While it is set, draw takes the moving
	 * cell from it instead of from currentPositionCoord.
	 */
	private FrostyWordsGameState.Undo undoC = null;
	/**
	 * Maps each capital letter to three drawable IDs: the base, "_a" and "_t" images. Their order
	 * gives bitmap index 0, 1 and 2, which is the variant number t used by getBitmap.
	 */
	private Map<String, int[]> resourcesMap = new HashMap<String, int[]>();
	/**
	 * Holds bitmaps only for letters found in the current target grid. initLetterBitmaps adds the
	 * keys with empty arrays, and createLetterBitmaps fills in the decoded, scaled images.
	 */
	private Map<String, Bitmap[]> letterBitmaps = new HashMap<String, Bitmap[]>();
	private AdView adView;
	MediaPlayer mediaPlayer1;
	MediaPlayer mediaPlayer2;
	/**
	 * Moves made in the current attempt. nextMove raises it, undoMove lowers it, and resetMoves
	 * sets it to zero.
	 */
	int currentLevelMoves = 0;
	/**
	 * How long startTimer waits before hiding the ad again.
	 */
	int delay = 20000; // milliseconds
	
	/**
	 * offsetY is the horizontal pixel offset that is added to column positions, and offsetX is the
	 * vertical offset added to row positions, matching board coordinates where x is the row. Both
	 * stay 0 unless customSizeChanged finds that the level fits.
	 */
	private int offsetY;
	private int offsetX;
	/**
	 * Start cell and direction of the move in progress. performMove replaces it with tryMove's
	 * result, so after a successful move it holds the destination cell, which draw reads.
	 */
	FrostyWordsGameState.Coordinates currentPositionCoord = new FrostyWordsGameState.Coordinates();
	final FrostyWordsGameState game = FrostyWordsActivity.gameState;
	
	ImageView animeTarget; 
	ImageView undoView;
	ImageView prevView;
	ImageView nextView;
	ImageView restartView;
	
	TextView levelNumber;	
	TextView moves;
	TextView best;
	
	/**
	 * Pixel size of one tile and whether the board fits the view, recomputed by computeMetrics.
	 */
	static class GameMetrics {
		boolean levelFitsOnScreen;
		int tileSize;
	}

	GameMetrics metrics;

	/**
	 * Caches the Play activity's controls, creates both sound players and fills the letter map.
	 * The touch listener saves the touched cell on ACTION_DOWN and acts only on ACTION_UP.
	 */
	public FrostyWordsGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
				
		animeTarget = ((Play)context).getAnimeTarget();
		undoView = ((Play)context).getUndoView();
		prevView = ((Play)context).getPrevView();
		nextView = ((Play)context).getNextView();
		restartView = ((Play)context).getRestartView();
		stars = ((Play)context).getStars();
		levelNumber = ((Play)context).getLevelNumber();
		moves = ((Play)context).getMoves();
		best = ((Play)context).getBest();
		
		mediaPlayer1 = MediaPlayer.create(this.getContext(), R.raw.sound_1);
		mediaPlayer2 = MediaPlayer.create(this.getContext(), R.raw.sound_2);
		
		initLettersMap();
		
		setOnTouchListener(new View.OnTouchListener() {
			private int xTouch;
			private int yTouch;
			private int xOffset;
			private int yOffset;
			private int xFocusOnItem;
			private int yFocusOnItem;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Touches during a slide or a solution replay are ignored, so the cell saved
					// here belongs to the last touch that was allowed to start.
					if (mMode != RUNNING && !solutionDemo) {
						xTouch = (int) event.getX();
						yTouch = (int) event.getY();

						xOffset = 0;
						yOffset = 0;

						// The touch pixel is turned into a cell by integer division. With tile 96
						// and offsetY 24, a touch at x 220 gives column (220-24)/96 = 2. Division
						// truncates toward zero, so a touch up to one tile left of or above the
						// board still maps to 0.
						yFocusOnItem = (xTouch - offsetY) / metrics.tileSize;
						xFocusOnItem = (yTouch - offsetX) / metrics.tileSize;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mMode != RUNNING && !solutionDemo) {
						// Down position minus up position, so a drag to the right or downward
						// gives a negative offset.
						xOffset = xTouch - (int) event.getX();
						yOffset = yTouch - (int) event.getY();

						int dxp = 0;
						int dyp = 0;
						int dxc = 0;
						int dyc = 0;

						// The larger axis wins, and a tie counts as horizontal. Truncating
						// division makes a drag shorter than one tile give 0, so nothing moves.
						// For example, a 250 px drag to the right with tile 96 gives xOffset -250
						// and dxp -2.
						if (Math.abs(xOffset) >= Math.abs(yOffset)) {
							dxp = xOffset / metrics.tileSize;
							if(dxp != 0) {
								yOffset = 0;
								xOffset = xOffset - dxp*metrics.tileSize;
							}
						} else {
							dyp = yOffset / metrics.tileSize;
							if(dyp != 0) {
								xOffset = 0;
								yOffset = yOffset - dyp*metrics.tileSize;
							}
						}

						// Negating gives the move direction in tiles: dxp -2 becomes dxc 2, two
						// columns to the right. dx counts columns and dy counts rows.
						dxc = -dxp;
						dyc = -dyp;

						if (dxc != 0 || dyc != 0) {
							currentPositionCoord.x = xFocusOnItem;
							currentPositionCoord.y = yFocusOnItem;
							currentPositionCoord.dx = dxc;
							currentPositionCoord.dy = dyc;

							if (mMode == READY) {
								int horizontalCounter = 0;
								int verticalCounter = 0;
								// If the move from the touched cell fails, the start cell steps
								// one tile along the drag and the move is tried again. With dx 2,
								// the cells tried are y, y+1 and y+2; after the third failure
								// horizontalCounter is 3, which is more than 2, so the failure
								// sound plays and the loop stops.
								do {
									performMove();
									if(currentPositionCoord.changed){
										return true;
									}
									
									// Reads dx and dy from the coordinates object that tryMove
									// returned, because performMove replaces currentPositionCoord
									// with it.
									int dx = currentPositionCoord.dx == 0 ? 0 : (int)Math.signum(currentPositionCoord.dx);
									int dy = currentPositionCoord.dy == 0 ? 0 : (int)Math.signum(currentPositionCoord.dy);
									
									// board rows are indexed by x, columns by y
									currentPositionCoord.x = dy == 0 ? currentPositionCoord.x
											: currentPositionCoord.x + dy;
									currentPositionCoord.y = dx == 0 ? currentPositionCoord.y
											: currentPositionCoord.y + dx;
									if (dy != 0)
										verticalCounter++;
									if (dx != 0)
										horizontalCounter++;
									
									// The axis that is not moving keeps a counter of 0 against a
									// distance of 0, so only the moving axis can end the loop.
									if (horizontalCounter > Math.abs(currentPositionCoord.dx) || verticalCounter > Math.abs(currentPositionCoord.dy)){
										makeSound2();
										return true;
									}
								} while(true);
							}
						} 
					}
				}
				return true;
			}
		});

	}

	/**
	 * Each of A to Z gets its base, "_a" and "_t" drawables, in the same order as bitmap indices
	 * 0, 1 and 2.
	 */
	private void initLettersMap() {
		resourcesMap.put("A", new int[]{R.drawable.a_3d_96, R.drawable.a_3d_96_a, R.drawable.a_3d_96_t});
		resourcesMap.put("B", new int[]{R.drawable.b_3d_96, R.drawable.b_3d_96_a, R.drawable.b_3d_96_t});
		resourcesMap.put("C", new int[]{R.drawable.c_3d_96, R.drawable.c_3d_96_a, R.drawable.c_3d_96_t});
		resourcesMap.put("D", new int[]{R.drawable.d_3d_96, R.drawable.d_3d_96_a, R.drawable.d_3d_96_t});
		resourcesMap.put("E", new int[]{R.drawable.e_3d_96, R.drawable.e_3d_96_a, R.drawable.e_3d_96_t});
		resourcesMap.put("F", new int[]{R.drawable.f_3d_96, R.drawable.f_3d_96_a, R.drawable.f_3d_96_t});
		resourcesMap.put("G", new int[]{R.drawable.g_3d_96, R.drawable.g_3d_96_a, R.drawable.g_3d_96_t});
		resourcesMap.put("H", new int[]{R.drawable.h_3d_96, R.drawable.h_3d_96_a, R.drawable.h_3d_96_t});
		resourcesMap.put("I", new int[]{R.drawable.i_3d_96, R.drawable.i_3d_96_a, R.drawable.i_3d_96_t});
		resourcesMap.put("J", new int[]{R.drawable.j_3d_96, R.drawable.j_3d_96_a, R.drawable.j_3d_96_t});
		resourcesMap.put("K", new int[]{R.drawable.k_3d_96, R.drawable.k_3d_96_a, R.drawable.k_3d_96_t});
		resourcesMap.put("L", new int[]{R.drawable.l_3d_96, R.drawable.l_3d_96_a, R.drawable.l_3d_96_t});
		resourcesMap.put("M", new int[]{R.drawable.m_3d_96, R.drawable.m_3d_96_a, R.drawable.m_3d_96_t});
		resourcesMap.put("N", new int[]{R.drawable.n_3d_96, R.drawable.n_3d_96_a, R.drawable.n_3d_96_t});
		resourcesMap.put("O", new int[]{R.drawable.o_3d_96, R.drawable.o_3d_96_a, R.drawable.o_3d_96_t});
		resourcesMap.put("P", new int[]{R.drawable.p_3d_96, R.drawable.p_3d_96_a, R.drawable.p_3d_96_t});
		resourcesMap.put("Q", new int[]{R.drawable.q_3d_96, R.drawable.q_3d_96_a, R.drawable.q_3d_96_t});
		resourcesMap.put("R", new int[]{R.drawable.r_3d_96, R.drawable.r_3d_96_a, R.drawable.r_3d_96_t});
		resourcesMap.put("S", new int[]{R.drawable.s_3d_96, R.drawable.s_3d_96_a, R.drawable.s_3d_96_t});
		resourcesMap.put("T", new int[]{R.drawable.t_3d_96, R.drawable.t_3d_96_a, R.drawable.t_3d_96_t});
		resourcesMap.put("U", new int[]{R.drawable.u_3d_96, R.drawable.u_3d_96_a, R.drawable.u_3d_96_t});
		resourcesMap.put("V", new int[]{R.drawable.v_3d_96, R.drawable.v_3d_96_a, R.drawable.v_3d_96_t});
		resourcesMap.put("W", new int[]{R.drawable.w_3d_96, R.drawable.w_3d_96_a, R.drawable.w_3d_96_t});
		resourcesMap.put("X", new int[]{R.drawable.x_3d_96, R.drawable.x_3d_96_a, R.drawable.x_3d_96_t});
		resourcesMap.put("Y", new int[]{R.drawable.y_3d_96, R.drawable.y_3d_96_a, R.drawable.y_3d_96_t});
		resourcesMap.put("Z", new int[]{R.drawable.z_3d_96, R.drawable.z_3d_96_a, R.drawable.z_3d_96_t});
	}
	
	/**
	 * The tile size is a fixed IMAGE_SIZE and is not fitted to the view. The fit test allows one
	 * tile of overflow on each axis. For example, 8 tiles of 96 px in a 700 px view fits because
	 * 7*96 = 672, even though the whole board is 768 px wide.
	 */
	private void computeMetrics() {
		metrics = new GameMetrics();
		metrics.tileSize = IMAGE_SIZE;
		metrics.levelFitsOnScreen = (game.getWidthInTiles() - 1)
				* metrics.tileSize <= getWidth()
				&& (game.getHeightInTiles() - 1) * metrics.tileSize <= getHeight();
	}

	/**
	 * Only collects keys; decoding happens in createLetterBitmaps. It must run after
	 * game.loadLevel, since it reads the loaded target grid. The label fields are fetched again
	 * here when they are still null.
	 */
	private void initLetterBitmaps() {
		if(levelNumber == null) levelNumber = ((Play)getContext()).getLevelNumber();
		if(moves == null) moves = ((Play)getContext()).getMoves();
		if(best == null) best = ((Play)getContext()).getBest();
		
		// The target grid holds the board's last two rows (height minus 8), and every letter in
		// it gets bitmaps.
		for(int i = 0; i<game.getHeightInTiles()-8; i++){
			for(int j = 0; j<game.getWidthInTiles(); j++){
				char c = game.getTargetItemAt(i, j);
				// Outside and puck cells have their own bitmaps in getBitmap, so they are skipped.
				if(c == CHAR_OUTSIDE || c == CHAR_PUCK || c == CHAR_PUCK_A) continue;
				else{
					// Lower and upper case of a letter share one key, so one set of three bitmaps
					// serves both.
					String cString = String.valueOf(c).toUpperCase();
					if (!letterBitmaps.containsKey(cString)) {
						letterBitmaps.put(cString, new Bitmap[3]);
					}
				}
			}
		}
	}
	
	/**
	 * decode and scale the three bitmaps of each letter collected in initLetterBitmaps
	 */
	private void createLetterBitmaps() {

		// Decoding with inScaled false keeps the source at its pixel size regardless of screen
		// density, so cropping 0 to 96 below covers the whole image and the scale ratio is exact.
		Resources r = getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		
		for (String key : letterBitmaps.keySet()) {
			for (int i = 0; i < 3; i++) {
				// This throws a NullPointerException if a collected character has no entry in
				// resourcesMap. Only A to Z are mapped.
				letterBitmaps.get(key)[i] = BitmapFactory.decodeResource(r,
						resourcesMap.get(key)[i], options);
			}
		}
		
		// source drawables are 96x96
		int sourceSize = 96;
		// Tile 72 gives a ratio of 0.75, so each 96 px image becomes 72x72. Tile 96 gives 1.0.
		float widthRatio = (float) metrics.tileSize / (float) sourceSize;

		Matrix matrix = new Matrix();
		matrix.postScale(widthRatio, widthRatio);
		// Each array entry is replaced by its scaled, filtered copy.
		for (String key : letterBitmaps.keySet()) {
			for (int i = 0; i < 3; i++) {
				letterBitmaps.get(key)[i] = Bitmap.createBitmap(letterBitmaps.get(key)[i],
						0, 0, sourceSize, sourceSize, matrix, true);
			}
		}
	}

	/**
	 * Recomputes metrics first, because both the scale ratio and the centring offsets depend on
	 * tileSize. It then rebuilds all tile and letter bitmaps and centres the board when it fits.
	 */
	private void customSizeChanged() {
		computeMetrics();
		Resources r = this.getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		iceFloorBitmap = BitmapFactory.decodeResource(r, R.drawable.ice_floor_96, options);
		outsideBitmap = BitmapFactory.decodeResource(r, R.drawable.outside_t, options);
		puckBitmap = BitmapFactory.decodeResource(r, R.drawable.puck_b_96, options);
		puckBitmapA = BitmapFactory.decodeResource(r, R.drawable.puck_b_96_a, options);
		puckBitmapT = BitmapFactory.decodeResource(r, R.drawable.puck_b_96_t, options);
		rockBitmap = BitmapFactory.decodeResource(r, R.drawable.wall, options);
		
		// source drawables are 96x96
		int sourceSize = 96;
		float widthRatio = (float) metrics.tileSize / (float) sourceSize;

		Matrix matrix = new Matrix();
		matrix.postScale(widthRatio, widthRatio);
		
		iceFloorBitmap = Bitmap.createBitmap(iceFloorBitmap, 0, 0, sourceSize, sourceSize,
				matrix, true);
		outsideBitmap = Bitmap.createBitmap(outsideBitmap, 0, 0, sourceSize, sourceSize, matrix, true);
		puckBitmap = Bitmap.createBitmap(puckBitmap, 0, 0, sourceSize, sourceSize, matrix, true);
		puckBitmapA = Bitmap.createBitmap(puckBitmapA, 0, 0, sourceSize, sourceSize, matrix, true);
		rockBitmap = Bitmap.createBitmap(rockBitmap, 0, 0, sourceSize, sourceSize, matrix, true);
		
		createLetterBitmaps();
		
		if (metrics.levelFitsOnScreen) {
			int dx = game.getWidthInTiles() * metrics.tileSize;
			int dy = game.getHeightInTiles() * metrics.tileSize;

			// A board 7 tiles wide at 96 px is 672 px. In a 720 px view this gives offsetY
			// (720-672)/2 = 24. For the 8-tile board in 700 px that still counts as fitting, the
			// offset is -34 and both edges are cut off.
			offsetY = (getWidth() - dx) / 2;
			offsetX = (getHeight() - dy) / 2;
		}
	}

	/**
	 * t chooses the variant: 0 is the base image, 1 is "_a" and 2 is "_t". Letters come from
	 * letterBitmaps, and every other character goes to the switch.
	 */
	private Bitmap getBitmap(char c, int t) {
		Bitmap b = null;
		// A character equal to its own lower-case form forces variant 1. That covers lower-case
		// letters, and also any character without case; for those t is only read by the puck
		// branch, and both pucks are excluded here.
		if(c != CHAR_PUCK && c != CHAR_PUCK_A && String.valueOf(c).equals(String.valueOf(c).toLowerCase())) t = 1; 
		String cString = String.valueOf(c).toUpperCase();
		// A letter that initLetterBitmaps did not collect from the target grid is not a key here,
		// so it falls to the default branch and throws.
		if(letterBitmaps.containsKey(cString)) b = letterBitmaps.get(cString)[t];
		else{
			switch (c) {
			case CHAR_ROCK:
				b = rockBitmap;
				break;
			case CHAR_ICE_FLOOR:
				b = iceFloorBitmap;
				break;
			case CHAR_OUTSIDE:
				b = outsideBitmap;
				break;
			case CHAR_PUCK:
				// Only variant 2 picks the puck's "_t" image; any other t gives the plain puck.
				b = t == 2 ? puckBitmapT : puckBitmap; 
				break;
			case CHAR_PUCK_A:
				b = puckBitmapA;
				break;
			default:
				throw new IllegalArgumentException(String.format(
						"Invalid character at : %c", c));
			}
		}
		return b;
	}

	private Bitmap currentBitmap;

	private void storeDrawingCache(boolean forStridesView) {
	}

	/**
	 * Paints the frame, the shaded target area and every board cell in one pass. While a slide is
	 * RUNNING, it swaps in different images for the moving cells.
	 */
	@Override
	public void draw(Canvas canvas) {
		super.onDraw(canvas);
		
		// During an undo slide the moving cell is the undo's source (x1, y1). Otherwise it is
		// currentPositionCoord, which after a move is the destination.
		int sx = undoC != null ? undoC.x1 : currentPositionCoord.x;
		int sy = undoC != null ? undoC.y1 : currentPositionCoord.y;
			
		// Density 0 draws bitmaps at their pixel size without density scaling, which matches
		// decoding with inScaled false.
		canvas.setDensity(0);
		
		// right is the board's right edge in pixels. bottom is the top edge of the last two rows,
		// which the translucent rectangle shades with a 3 px margin.
		int right = offsetY + metrics.tileSize * game.getWidthInTiles();
		int bottom = offsetX + metrics.tileSize * (game.getHeightInTiles()-2);
		
		Paint shadPaint = new Paint();
		RectF rectT = new RectF(offsetY-3, bottom, right+3, bottom + metrics.tileSize*2+3);
		shadPaint.setARGB(80, 100, 100, 100);
		canvas.drawRect(rectT, shadPaint);
		
		/* lines drawing */
		for(int i = 5; i>0; i--){
			shadPaint.setARGB(205, 70-i*10, 70-i*10, 70-i*10);
			canvas.drawLine(offsetY-i, offsetX-i, offsetY-i, bottom + metrics.tileSize*2+i, shadPaint);
			canvas.drawLine(offsetY-i, offsetX-i, right+i, offsetX-i, shadPaint);
		}
		
		for(int i = 1; i<6; i++){
			shadPaint.setARGB(195, 100+i*25, 100+i*25, 100+i*25);
			//bottom left corner to bottom right corner
			canvas.drawLine(offsetY-i, bottom + metrics.tileSize*2 +i, right+i, bottom + metrics.tileSize*2+i, shadPaint);
			//right edge, top to bottom
			canvas.drawLine(right+i, offsetX-i, right+i, bottom + metrics.tileSize*2 + i, shadPaint);
		}
		/* lines drawing end */
		
		for (int i = 0; i < game.getHeightInTiles(); i++) {
			for(int j = 0; j<game.getWidthInTiles(); j++){
				// Row i sets the vertical pixel and column j the horizontal one. drawBitmap takes
				// left before top, so y is passed first.
				int x = offsetX + metrics.tileSize * i;
				int y = offsetY + metrics.tileSize * j;
	
				// While a piece slides, its cell shows the t character of the latest undo entry,
				// or of the undo being animated, as variant 1, and the overlay image carries the
				// piece itself.
				if(mMode == RUNNING && i == sx && j == sy){
					char c = game.undos != null && game.undos.size() >0 && undoC == null ? game.undos.getLast().t : undoC.t;
					tileBitmap = getBitmap(c, 1);
					canvas.drawBitmap(tileBitmap, y, x, null);
				}
				else if(mMode == RUNNING && undoC != null && i == undoC.x && j == undoC.y){
					tileBitmap = getBitmap(CHAR_ICE_FLOOR, 0);
					canvas.drawBitmap(tileBitmap, y, x, null);
				} else {
					char c = game.getItemAt(i, j);	
					tileBitmap = getBitmap(c, 0);
					canvas.drawBitmap(tileBitmap, y, x, null);
				}
			}
		}
		
		storeDrawingCache(true);
				
	}
	
	/* LEVEL START/END */
	public void levelChangeSetup() {
		storeData();
		setLevelNumber();
		resetMoves();
		setBest();
		setStars(false);
		letterBitmaps.clear();
		game.loadLevel(CURRENT_LEVEL);
		initLetterBitmaps();
		computeMetrics();
		createLetterBitmaps();
		setUndoEnabled(false);
		setRestartEnabled(false);
		// The tutorial check is skipped on the last level; showTutorialDialog itself only shows
		// tips for levels 1, 2, 4, 6, 7 and 14.
		if(CURRENT_LEVEL < LAST_LEVEL) showTutorialDialog();
		if (CURRENT_LEVEL == 1)
			this.getPrevView().setEnabled(false);
		else
			this.getPrevView().setEnabled(true);
	}
	
	/**
	 * Past LAST_LEVEL it wraps to level 1. external is false only when prepareNextLevel calls it
	 * after a solved board, and that path also shows the ad.
	 */
	private void nextLevel(boolean external) {
		if (CURRENT_LEVEL >= LAST_LEVEL)
			CURRENT_LEVEL = 1;
		else
			CURRENT_LEVEL++;
		levelChangeSetup();
		if (!external) {
			showAd();
		}
		storeDrawingCache(false);
		invalidate();
	}

	/**
	 * Entry point for callers outside this view, so no ad is shown.
	 */
	public void nextLevel(){
		nextLevel(true);
	}
	
	/**
	 * Below level 1 it wraps to LAST_LEVEL.
	 */
	public void prevLevel(boolean showAd) {
		if (CURRENT_LEVEL <= 1)
			CURRENT_LEVEL = LAST_LEVEL;
		else
			CURRENT_LEVEL--;
		levelChangeSetup();
	}
	
	public void prevLevel(){
		prevLevel(true);
	}

	/**
	 * Levels are 1-based, so index CURRENT_LEVEL-1. With showAnim true it scores the moves just
	 * made; otherwise it scores the stored record. If the level's best is 5: 5 or fewer moves give
	 * three stars, 6 gives two, and 7 or more give one.
	 */
	public void setStars(boolean showAnim) {
		if (RESOLVED[CURRENT_LEVEL - 1] == 1) {
			this.getStars().setVisibility(View.VISIBLE);
			FrostyWordsLevels.BoardDescription bd = FrostyWordsLevels.levelDescriptions
					.get(0)[CURRENT_LEVEL - 1];
			int curDiff = showAnim ? currentLevelMoves : MOVES_PER_BOARD[CURRENT_LEVEL - 1];
			if (curDiff <= bd.best)
				this.getStars().setImageDrawable(
						getResources().getDrawable(R.drawable.three_star));
			else if (curDiff == bd.best + 1)
				this.getStars().setImageDrawable(
						getResources().getDrawable(R.drawable.two_star));
			else
				this.getStars().setImageDrawable(
						getResources().getDrawable(R.drawable.one_star));

			this.getStars().setAdjustViewBounds(true);
		} else {
			this.getStars().setVisibility(View.INVISIBLE);
		}
	}

	public void setLevelNumber() {
		setLevelNumberColour();
		levelNumber.setText(String.valueOf(CURRENT_LEVEL));
	}

	public TextView getLevelNumber() {
		if (levelNumber == null)
			levelNumber = ((Play) this.getContext()).getLevelNumber();
		return levelNumber;
	}

	/**
	 * Solved levels show the number in white1 and unsolved ones in black.
	 */
	private void setLevelNumberColour() {
		if (levelNumber == null)
			levelNumber = ((Play) this.getContext()).getLevelNumber();
		if (RESOLVED[CURRENT_LEVEL - 1] == 1)
			levelNumber.setTextColor(getResources().getColor(R.color.white1));
		else
			levelNumber.setTextColor(getResources().getColor(R.color.black));
	}

	public void setBest() {
		if (best == null)
			best = ((Play) this.getContext()).getBest();
		// Shows the stored record. checkBest treats 0 as no record yet.
		best.setText(String.valueOf(MOVES_PER_BOARD[CURRENT_LEVEL - 1]));
	}

	public void setMoves() {
		if (moves == null)
			moves = ((Play) this.getContext()).getMoves();
		moves.setText(String.valueOf(currentLevelMoves));
	}

	/**
	 * Counts a move when a slide starts. It assumes the moves label was already fetched.
	 */
	public void nextMove() {
		currentLevelMoves++;
		moves.setText(String.valueOf(currentLevelMoves));
	}
	
	/**
	 * Reverses a move by sliding the undo's c1 image from (x1, y1) back to (x, y). It sets RUNNING
	 * so touches wait. undoC is set before the animation starts, so the redraw at its start
	 * already swaps the moving cells.
	 */
	public void undoMove(FrostyWordsGameState.Undo undo) {		
		currentLevelMoves--;
		moves.setText(String.valueOf(currentLevelMoves));
		
		mMode = RUNNING;
		
		float fromXDelta = undo.x1 * metrics.tileSize + offsetX;
		float fromYDelta = undo.y1 * metrics.tileSize + offsetY;
		float toXDelta = undo.x * metrics.tileSize + offsetX;
		float toYDelta = undo.y * metrics.tileSize + offsetY;
		// Duration is 2 ms per pixel along the axis of motion. A 3-tile vertical undo at 96 px
		// covers 288 px and lasts 576 ms.
		int dura = (int) (Math.abs(
				fromYDelta - toYDelta == 0 ? (fromXDelta - toXDelta) * 2
						: (fromYDelta - toYDelta) * 2));

		currentBitmap = getBitmap(undo.c1, 2);
		undoC = undo;
		this.getAnimeTarget().setImageBitmap(currentBitmap);
		this.getAnimeTarget().setAdjustViewBounds(true);
		this.getAnimeTarget().setMaxHeight(metrics.tileSize);
		this.getAnimeTarget().setMaxWidth(metrics.tileSize);

		// TranslateAnimation takes horizontal values first, so the Y-named (column) deltas lead.
		Animation anim = new TranslateAnimation(fromYDelta, toYDelta,
				fromXDelta, toXDelta);

		anim.setDuration(dura);
		anim.setInterpolator(AnimationUtils.loadInterpolator(this.getContext(),
				android.R.anim.accelerate_decelerate_interpolator));
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				storeDrawingCache(false);
				invalidate();
				getAnimeTarget().setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The overlay is hidden and the board redrawn before undoC is cleared. The redraw
				// runs later, so by then it reads the board without substitutions.
				getAnimeTarget().setVisibility(View.INVISIBLE);
				storeDrawingCache(false);
				invalidate();
				mMode = READY;
				undoC = null;
			}
		});

		getAnimeTarget().startAnimation(anim);
	}
	
	/**
	 * Also used by showSolution and nextDemoMove to start the count from zero around a replay.
	 */
	public void resetMoves() {
		currentLevelMoves = 0;
		moves.setText(String.valueOf(currentLevelMoves));
	}
	
	/**
	 * Marks the level solved. The move count is stored when there is no record (0) or when it
	 * beats the record; ties keep the old one.
	 */
	private void checkBest() {
		RESOLVED[CURRENT_LEVEL - 1] = 1;
		if (MOVES_PER_BOARD[CURRENT_LEVEL - 1] == 0
				|| currentLevelMoves < MOVES_PER_BOARD[CURRENT_LEVEL - 1])
			MOVES_PER_BOARD[CURRENT_LEVEL - 1] = currentLevelMoves;
	}
	
	/**
	 * Shown when every level is solved and the last one was just finished. The dialog cannot be
	 * cancelled: the positive button opens the app's store page through an ACTION_VIEW intent, and
	 * the negative one finishes this activity and opens SelectLevel.
	 */
	private void gameOver(){
		storeDrawingCache(false);
		invalidate();
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this.getContext());

		alert.setTitle(R.string.congratulations);
		alert.setMessage(R.string.resolved);
		alert.setCancelable(false);
		alert.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String market = "market://details?id=mk.free.frostywords";
				intent.setData(Uri.parse(market));
				getContext().startActivity(intent);
			}
		});

		alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				((Activity) FrostyWordsGameView.this.getContext()).finish();
				Intent intent = new Intent();
				intent.setClass(FrostyWordsGameView.this.getContext(),
						SelectLevel.class);
				FrostyWordsGameView.this.getContext().startActivity(intent);
			}
		});

		alert.show();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Letter keys must be collected before customSizeChanged, because createLetterBitmaps
		// decodes only the collected keys. The tutorial check runs again on every size change.
		super.onSizeChanged(w, h, oldw, oldh);
		initLetterBitmaps();
		customSizeChanged();
		showTutorialDialog();
	}

	// SOUND

	private void makeSound2() {
		// Failure sound, played when no cell along a swipe could move. The player is created again
		// if releaseMediaPlayer cleared it. A sound that is still playing is paused and rewound so
		// it restarts from the beginning.
		if(SOUNDS_ON == 1) {
			if (mediaPlayer2 == null) {
				mediaPlayer2 = MediaPlayer.create(this.getContext(), R.raw.sound_2);
			}
			if (mediaPlayer2 != null) {
				if (mediaPlayer2.isPlaying()) {
					mediaPlayer2.pause();
				}
				mediaPlayer2.seekTo(0);
				mediaPlayer2.start();
			}
		}
	}

	private void makeSound1() {
		// Success sound, played at the end of each player move. It reuses or re-creates its player
		// the same way makeSound2 does.
		if(SOUNDS_ON == 1){
			if (mediaPlayer1 == null) {
				mediaPlayer1 = MediaPlayer.create(this.getContext(), R.raw.sound_1);
			}
			if (mediaPlayer1 != null) {
				if (mediaPlayer1.isPlaying()) {
					mediaPlayer1.pause();
				}
				mediaPlayer1.seekTo(0);
				mediaPlayer1.start();
			}
		}
	}
	
	/**
	 * Applies the same gate as the touch listener: no slide running and no replay in progress.
	 */
	public boolean isActionPossible(){
		return mMode != RUNNING && !solutionDemo;
	}
	
	/**
	 * Each of these setters fetches its control from Play when the cached field is null, then
	 * toggles it.
	 */
	public void setUndoEnabled(boolean enabled) {
		if (undoView == null)
			undoView = ((Play) this.getContext()).getUndoView();
		undoView.setEnabled(enabled);
	}

	public ImageView getPrevView() {
		if (prevView == null)
			prevView = ((Play) this.getContext()).getPrevView();
		return prevView;
	}

	public void setPrevEnabled(boolean enabled) {
		this.getPrevView().setEnabled(enabled);
	}

	public void setNextEnabled(boolean enabled) {
		if (nextView == null)
			nextView = ((Play) this.getContext()).getNextView();
		nextView.setEnabled(enabled);
	}

	public void setRestartEnabled(boolean enabled) {
		if (restartView == null)
			restartView = ((Play) this.getContext()).getRestartView();
		restartView.setEnabled(enabled);
	}
	
	/**
	 * A disabled level label also turns grey. Enabling it again restores the solved or unsolved
	 * colour that setLevelNumberColour uses.
	 */
	public void setLevelNumberEnabled(boolean enabled) {
		if (levelNumber == null)
			levelNumber = ((Play) this.getContext()).getLevelNumber();	
		levelNumber.setClickable(enabled);
		if(!enabled){
			levelNumber.setTextColor(getResources().getColor(R.color.gray));
		}else {
			if (RESOLVED[CURRENT_LEVEL - 1] == 1)
				levelNumber.setTextColor(getResources().getColor(R.color.white1));
			else
				levelNumber.setTextColor(getResources().getColor(R.color.black));
		}
	}
	
	/**
	 * Starts at tip 1 and, through each OK button, chains through tip 6, ignoring the hidden
	 * flags.
	 */
	public void showAllTutorialSteps(){
		showTutorialStep(1, true);
	}
	
	/**
	 * Maps level 1 to tip 1, 2 to 2, 4 to 3, 6 to 4, 7 to 5 and 14 to 6. Other levels show no tip.
	 */
	public void showTutorialDialog() {
		switch (CURRENT_LEVEL) {
		case 1:
			showTutorialStep(1, false);
			break;
		case 2:
			showTutorialStep(2, false);
			break;
		case 4:
			showTutorialStep(3, false);
			break;
		case 6:
			showTutorialStep(4, false);
			break;
		case 7:
			showTutorialStep(5, false);
			break;
		case 14:
			showTutorialStep(6, false);
			break;
		}
	}

	private void showTutorialStep(final int step, final boolean showAll) {
		// Without showAll, a tip appears only while its flag in SHOW_DEMO is "1".
		if(showAll || isDemoVisible(step)){
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.tut_step1,
				(ViewGroup) findViewById(R.id.layout_root));

		AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
		TextView tv = (TextView) layout.findViewById(R.id.tipHeader);
		// The header shows the step out of six tips, for example "Tip 3/6".
		tv.setText("Tip " + step + "/" + 6);
		builder.setView(layout);
		builder.setCancelable(false);

		final Dialog d = builder.create();
		// Clearing the dim flag keeps the board fully visible behind the tip.
		d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		ProgressBar progressBar1 = (ProgressBar) layout
				.findViewById(R.id.progressBar1);
		progressBar1.setProgress(step);

		setTutorialContent(layout, step);

		Button bt = (Button) layout.findViewById(R.id.button_ok);
		bt.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				d.dismiss();
				// In show-all mode, OK opens the next tip until tip 6.
				if(showAll && step < 6) showTutorialStep(step+1, showAll);
			}
		});

		bt = (Button) layout.findViewById(R.id.button_dont);

		// The "don't show" button is hidden in show-all mode. Otherwise it dismisses the dialog
		// and clears this tip's flag, which storeData saves later.
		if (showAll) {
			bt.setVisibility(View.GONE);
		} else {
			bt.setVisibility(View.VISIBLE);
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					d.dismiss();
					hideDemo(step);
				}
			});
		}
		d.show();
		}
		
	}

	/**
	 * The tutorial layout contains all six step panels. Each step hides them all and then reveals
	 * its own.
	 */
	private void setStepsInvisible(View layout) {
		layout.findViewById(R.id.step1_layout).setVisibility(View.GONE);
		layout.findViewById(R.id.step2_layout).setVisibility(View.GONE);
		layout.findViewById(R.id.step3_layout).setVisibility(View.GONE);
		layout.findViewById(R.id.step4_layout).setVisibility(View.GONE);
		layout.findViewById(R.id.step5_layout).setVisibility(View.GONE);
		layout.findViewById(R.id.step6_layout).setVisibility(View.GONE);
	}

	/**
	 * Fills the shared layout for one tip: it shows that step's panel, sets the tip text and loads
	 * the tile images that illustrate it. Unknown steps change nothing.
	 */
	private void setTutorialContent(View layout, int step) {
		TextView tv = (TextView) layout.findViewById(R.id.tipContent);
		switch (step) {
		case 1:
			setStepsInvisible(layout);
			layout.findViewById(R.id.step1_layout).setVisibility(View.VISIBLE);
			tv.setText(R.string.tip1);
			ImageView iv = (ImageView) layout.findViewById(R.id.d_image);
			initImageView(iv, R.drawable.d_3d_96);
			iv = (ImageView) layout.findViewById(R.id.dt_image);
			initImageView(iv, R.drawable.d_3d_96_a);
			iv = (ImageView) layout.findViewById(R.id.floor_image);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image1);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image2);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image3);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image4);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image5);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image6);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image7);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.press_d);
			initImageView(iv, R.drawable.press_d);
			iv = (ImageView) layout.findViewById(R.id.line_v);
			initImageView(iv, R.drawable.line_v);
			iv = (ImageView) layout.findViewById(R.id.arrow_d);
			initImageView(iv, R.drawable.arrow_d);
			tv = (TextView) layout.findViewById(R.id.drag);
			// A zero-length rotation with fillAfter turns the "drag" text 90 degrees at once and
			// keeps it turned.
			Animation anim = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setFillAfter(true);
			anim.setDuration(0);
			tv.setAnimation(anim);
			break;
		case 2:
			setStepsInvisible(layout);
			layout.findViewById(R.id.step2_layout).setVisibility(View.VISIBLE);
			tv.setText(R.string.tip2);
			iv = (ImageView) layout.findViewById(R.id.floor_image8);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image9);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image10);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image11);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image12);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image13);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image14);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image15);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image16);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image17);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.wall_image);
			initImageView(iv, R.drawable.wall);
			iv = (ImageView) layout.findViewById(R.id.t_image);
			initImageView(iv, R.drawable.t_3d_96);
			iv = (ImageView) layout.findViewById(R.id.tt_image);
			initImageView(iv, R.drawable.t_3d_96_a);
			iv = (ImageView) layout.findViewById(R.id.press_p);
			initImageView(iv, R.drawable.press_p);
			iv = (ImageView) layout.findViewById(R.id.line_h);
			initImageView(iv, R.drawable.line_h);
			iv = (ImageView) layout.findViewById(R.id.arrow_p);
			initImageView(iv, R.drawable.arrow_p);
			break;
		case 3:
			setStepsInvisible(layout);
			layout.findViewById(R.id.step3_layout).setVisibility(View.VISIBLE);
			tv.setText(R.string.tip3);
			iv = (ImageView) layout.findViewById(R.id.floor_image18);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image19);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image20);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image21);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image22);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image23);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image24);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image25);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image26);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image27);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.g_image);
			initImageView(iv, R.drawable.g_3d_96);
			iv = (ImageView) layout.findViewById(R.id.o_image);
			initImageView(iv, R.drawable.o_3d_96);
			iv = (ImageView) layout.findViewById(R.id.gt_image);
			initImageView(iv, R.drawable.g_3d_96_a);
			iv = (ImageView) layout.findViewById(R.id.ot_image);
			initImageView(iv, R.drawable.o_3d_96_a);
			iv = (ImageView) layout.findViewById(R.id.press_p1);
			initImageView(iv, R.drawable.press_p);
			iv = (ImageView) layout.findViewById(R.id.line_h1);
			initImageView(iv, R.drawable.line_h);
			iv = (ImageView) layout.findViewById(R.id.arrow_p1);
			initImageView(iv, R.drawable.arrow_p);
			break;
		case 4:
			setStepsInvisible(layout);
			layout.findViewById(R.id.step4_layout).setVisibility(View.VISIBLE);
			tv.setText(R.string.tip4);
			iv = (ImageView) layout.findViewById(R.id.floor_image28);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image29);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image30);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image31);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image32);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image33);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image34);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.i_image);
			initImageView(iv, R.drawable.i_3d_96);
			iv = (ImageView) layout.findViewById(R.id.puck_image);
			initImageView(iv, R.drawable.puck_b_96);
			iv = (ImageView) layout.findViewById(R.id.it_image);
			initImageView(iv, R.drawable.i_3d_96_a);
			iv = (ImageView) layout.findViewById(R.id.press_p2);
			initImageView(iv, R.drawable.press_p);
			iv = (ImageView) layout.findViewById(R.id.line_h2);
			initImageView(iv, R.drawable.line_h);
			iv = (ImageView) layout.findViewById(R.id.arrow_p2);
			initImageView(iv, R.drawable.arrow_p);
			break;
		case 5:
			setStepsInvisible(layout);
			layout.findViewById(R.id.step5_layout).setVisibility(View.VISIBLE);
			tv.setText(R.string.tip5);
			iv = (ImageView) layout.findViewById(R.id.floor_image35);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image36);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image37);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image38);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image39);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image40);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image41);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image42);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image43);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.wall_image1);
			initImageView(iv, R.drawable.wall);
			iv = (ImageView) layout.findViewById(R.id.a_image);
			initImageView(iv, R.drawable.a_3d_96);
			iv = (ImageView) layout.findViewById(R.id.puck_image1);
			initImageView(iv, R.drawable.puck_b_96);
			iv = (ImageView) layout.findViewById(R.id.at_image);
			initImageView(iv, R.drawable.a_3d_96_a);
			iv = (ImageView) layout.findViewById(R.id.press_d1);
			initImageView(iv, R.drawable.press_d);
			iv = (ImageView) layout.findViewById(R.id.line_v1);
			initImageView(iv, R.drawable.line_v);
			iv = (ImageView) layout.findViewById(R.id.arrow_d1);
			initImageView(iv, R.drawable.arrow_d);
			break;
		case 6:
			setStepsInvisible(layout);
			layout.findViewById(R.id.step6_layout).setVisibility(View.VISIBLE);
			tv.setText(R.string.tip6);
			iv = (ImageView) layout.findViewById(R.id.floor_image44);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image45);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image46);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image47);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image48);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image49);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image50);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image51);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image52);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.floor_image53);
			initImageView(iv, R.drawable.ice_floor_96);
			iv = (ImageView) layout.findViewById(R.id.a_image1);
			initImageView(iv, R.drawable.a_3d_96);
			iv = (ImageView) layout.findViewById(R.id.puck_image2);
			initImageView(iv, R.drawable.puck_b_96);
			iv = (ImageView) layout.findViewById(R.id.at_image1);
			initImageView(iv, R.drawable.a_3d_96_a);
			iv = (ImageView) layout.findViewById(R.id.puckt_image);
			initImageView(iv, R.drawable.puck_b_96_a);
			iv = (ImageView) layout.findViewById(R.id.press_d2);
			initImageView(iv, R.drawable.press_d);
			iv = (ImageView) layout.findViewById(R.id.line_v2);
			initImageView(iv, R.drawable.line_v);
			iv = (ImageView) layout.findViewById(R.id.arrow_d2);
			initImageView(iv, R.drawable.arrow_d);
			break;
		default:
			break;
		}
	}

	/**
	 * Caps the image at 80% of IMAGE_SIZE, for example 76 px when IMAGE_SIZE is 96.
	 */
	private void initImageView(ImageView iv, int res) {
		iv.setImageDrawable(getResources().getDrawable(res));
		iv.setAdjustViewBounds(true);
		iv.setMaxHeight((int) (IMAGE_SIZE * 0.8));
		iv.setMaxWidth((int) (IMAGE_SIZE * 0.8));
	}
	
	private void hideDemo(int step){
		// SHOW_DEMO holds one flag character per tip, at index step-1. Hiding step 3 turns
		// "111111" into "110111".
		SHOW_DEMO = SHOW_DEMO.substring(0, step-1) + "0" + SHOW_DEMO.substring(step, SHOW_DEMO.length());
	}
	
	private boolean isDemoVisible(int step){
		// Reads the single flag character at index step-1. SHOW_DEMO must have at least step
		// characters.
		return SHOW_DEMO.substring(step-1, step).equals("1"); 
	}
	
	/* DEMO */
	public void showSolution(){
		// solutionList is indexed by level-1, so a level gets a replay only when the list has an
		// entry for it. Controls are disabled and the board restarted before the first step runs.
		if(LevelsSolutions.solutionList.size() >= CURRENT_LEVEL){
			setEnabledAll(false);
			game.restart();
			resetMoves();
			solutionDemo = true;
			moveOrderIndex = 0;
			nextDemoMove();
		}
	}
	
	private void nextDemoMove() {
		if (moveOrderIndex < LevelsSolutions.solutionList.get(CURRENT_LEVEL - 1).length) {
			// The scale from 1 to 1 changes nothing visible. The 200 ms animation on the level
			// label serves only as a pause before the next step.
			Animation anim = new ScaleAnimation(1, 1, 1, 1,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setDuration(200);
			anim.setInterpolator(AnimationUtils.loadInterpolator(this.getContext(),
					android.R.anim.accelerate_interpolator));
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					animation.reset();
					// Builds the move from the stored solution step. The index advances only when
					// no slide is running. The following step is started from performMove's
					// animation end, which runs only when the move changed the board.
					currentPositionCoord = new FrostyWordsGameState.Coordinates(LevelsSolutions.solutionList.get(CURRENT_LEVEL - 1)[moveOrderIndex]);
					if (mMode == READY) {
						moveOrderIndex++;
						performMove();
					}
				}
			});
			getLevelNumber().startAnimation(anim);
		}else{
			// After the last step the replay ends: the board is restarted, the count reset and the
			// controls enabled again.
			solutionDemo = false;
			game.restart();
			resetMoves();
			setEnabledAll(true);
		}
	}

	/**
	 * Restart and undo stay disabled whatever enable is, because the board has just been
	 * restarted. Prev is left alone on level 1.
	 */
	private void setEnabledAll(boolean enable){
		setRestartEnabled(false);
		setUndoEnabled(false);
		setNextEnabled(enable);
		if(CURRENT_LEVEL != 1)	setPrevEnabled(enable);
		setLevelNumberEnabled(enable);
	}
	
	public ImageView getStars() {
		if (stars == null)
			stars = ((Play) this.getContext()).getStars();
		return stars;
	}
	
	public ImageView getAnimeTarget() {
		if (animeTarget == null)
			animeTarget = ((Play) this.getContext()).getAnimeTarget();
		return animeTarget;
	}
	
	/**
	 * Asks tryMove for the result of currentPositionCoord. If the board changed, it slides the
	 * moved item's "_t" image from the start pixel to the destination. The slide's start counts
	 * the move, and its end either continues a replay or plays the sound, enables undo and
	 * restart, and checks for a finished board. If nothing changed, nothing happens, and the touch
	 * loop tries the next cell.
	 */
	void performMove() {
		int size = metrics.tileSize;
		// The start pixels must be read before tryMove replaces currentPositionCoord with the
		// destination.
		float fromXDelta = currentPositionCoord.x * size + offsetX;
		float fromYDelta = currentPositionCoord.y * size + offsetY;

		currentPositionCoord = game.tryMove(currentPositionCoord);

		if (currentPositionCoord.changed) {
			float toXDelta = currentPositionCoord.x * size + offsetX;
			float toYDelta = currentPositionCoord.y * size + offsetY;

			// 2 ms per pixel along the moving axis. If the Y (column) values are equal the move is
			// vertical, so the X (row) difference is used. A 3-tile move at 96 px takes 576 ms.
			int dura = (int) (Math.abs(fromYDelta - toYDelta == 0 ? (fromXDelta - toXDelta) * 2
							: (fromYDelta - toYDelta) * 2));

			final int sx = currentPositionCoord.x;
			final int sy = currentPositionCoord.y;
			
			// The destination cell already holds the moved item after tryMove, so its image is
			// what slides.
			char c = game.getItemAt(sx, sy);
			
			currentBitmap = getBitmap(c, 2);
			getAnimeTarget().setImageBitmap(currentBitmap);
			
			getAnimeTarget().setAdjustViewBounds(true);
			getAnimeTarget().setMaxHeight(metrics.tileSize);
			getAnimeTarget().setMaxWidth(metrics.tileSize);

			// RUNNING blocks new touches and swaps the moving cells in draw until the slide ends.
			mMode = RUNNING;
			Animation anim = new TranslateAnimation(fromYDelta, toYDelta, fromXDelta, toXDelta);

			anim.setDuration(dura);
			anim.setInterpolator(AnimationUtils.loadInterpolator(this.getContext(),
					android.R.anim.accelerate_decelerate_interpolator));
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					invalidate();
					getAnimeTarget().setVisibility(View.VISIBLE);
					nextMove();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					getAnimeTarget().setVisibility(View.INVISIBLE);
					mMode = READY;
					invalidate();
					if(solutionDemo) {
						nextDemoMove();
					} else {
						makeSound1();
						setUndoEnabled(true);
						setRestartEnabled(true);
						// A finished board leads to scoring and the next level. During a replay
						// this check is skipped.
						if (game.isDone()) {
							prepareNextLevel();
						}
					} 
				}	
			});
			getAnimeTarget().startAnimation(anim);
		}
	}
	
	/**
	 * Vibrates, stores the result, updates the best and the label colour, and shows stars for the
	 * moves just made. A 900 ms slide-in of the stars then decides whether to end the game or load
	 * the next level.
	 */
	private void prepareNextLevel() {
		vibrate(200);
		checkBest();
		setBest();
		setLevelNumberColour();
		setStars(true);
		Animation anim = AnimationUtils.loadAnimation(this.getContext(),
				android.R.anim.slide_in_left);
		anim.setInterpolator(this.getContext(),
				android.R.anim.decelerate_interpolator);
		anim.setDuration(900);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The game-over dialog needs both conditions: every level solved and the current
				// one being LAST_LEVEL. Otherwise nextLevel(false) advances, wrapping to level 1
				// after the last, and shows the ad.
				if(allResolved() && CURRENT_LEVEL == LAST_LEVEL){
					gameOver();
				}else {
					nextLevel(false);
				}		
			}
		});
		getStars().startAnimation(anim);
	}
	
	/**
	 * Returns false at the first unsolved level (0). An empty array counts as all solved.
	 */
	private boolean allResolved(){
		boolean all = true;
		for(int i=0; i < RESOLVED.length; i++){
			if(RESOLVED[i] == 0){
				all = false;
				break;
			}
		}
		return all;
	}
	
	private void vibrate(int millis) {
		// Vibrates only when the setting is on (1).
		if (VIBRA_ON == 1) {
			Vibrator v = (Vibrator) this.getContext().getSystemService(
					Context.VIBRATOR_SERVICE);
			v.vibrate(millis);
		}
	}
	
	/**
	 * Clearing the fields lets makeSound1 and makeSound2 create new players if a sound is
	 * requested later.
	 */
	public void releaseMediaPlayer(){
		if (mediaPlayer1 != null) {
			mediaPlayer1.release();
		}
		if (mediaPlayer2 != null) {
			mediaPlayer2.release();
		}
		mediaPlayer1 = null;
		mediaPlayer2 = null;
	}
	
	private void storeData() {
		// Writes the activity's progress bytes to its storage file, and also saves the tutorial
		// flags.
		writeInternalStoragePrivate(FrostyWordsActivity.STORAGE_FILE_NAME, FrostyWordsActivity.getStorageContent());
	}

	/**
	 * Writes the bytes to the app's private file, replacing any earlier content. Write errors are
	 * printed and ignored, and the tutorial flags are still committed to SharedPreferences
	 * afterwards.
	 */
	public void writeInternalStoragePrivate(String filename, byte[] string) {
		try (FileOutputStream fos = this.getContext().openFileOutput(filename,
					Context.MODE_PRIVATE)) {
			fos.write(string);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		SharedPreferences settings = this.getContext().getSharedPreferences(FrostyWordsActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// commit writes the preferences synchronously on the calling thread.
		settings.edit().putString(FrostyWordsActivity.DEMO_PREFS_KEY, SHOW_DEMO).commit();
	}
	
	/**
	 * Shows the ad after a solved level and schedules its hiding.
	 */
	private void showAd() {
		this.getAdView().setVisibility(View.VISIBLE);
		startTimer();
	}
	
	public void startTimer() {
		// The Thread is only used as a Runnable. postDelayed runs its run() on the UI thread after
		// delay milliseconds (20 seconds), which hides the ad and redraws the board.
		this.getAdView().postDelayed(new Thread() {
					public void run() {
						synchronized (this) {
							FrostyWordsGameView.this.getAdView().setVisibility(View.INVISIBLE);	
							FrostyWordsGameView.this.invalidate();
							FrostyWordsGameView.this.storeDrawingCache(false);
						}
					}
				}, delay);
	}
	
	public AdView getAdView() {
		// The ad view is fetched from Play on first use unless setAdView supplied one.
		if(adView == null) adView = ((Play)this.getContext()).getAdView(); 
		return adView;
	}

	/**
	 * Replaces the cached ad view that showAd and startTimer use.
	 */
	public void setAdView(AdView adView) {
		this.adView = adView;
	}
	
}
