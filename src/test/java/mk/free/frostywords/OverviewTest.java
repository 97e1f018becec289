/*
 * Opens the overview from the main menu, checks that each of the nine piece images is a bitmap
 * exactly the tile size the main activity computed, and checks that its close button finishes it.
 */
package mk.free.frostywords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;

import mk.free.frostywords.overview.Overview;

public class OverviewTest extends GameTestBase {

	@Test
	public void showsEveryPieceAtTileSizeAndCloses() {
		Overview overview = fromMainMenu(R.id.overview_button, Overview.class);
		int[] pieces = {R.id.c_image, R.id.a_image, R.id.t_image, R.id.ct_image, R.id.at_image, R.id.tt_image,
				R.id.a1_image, R.id.rock_image, R.id.puck_image};
		for (int piece : pieces) {
			ImageView view = (ImageView) overview.findViewById(piece);
			// The cast fails if a piece is not drawn from a bitmap.
			assertEquals(FrostyWordsActivity.IMAGE_SIZE, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		}

		overview.findViewById(R.id.button_close).performClick();
		assertTrue(overview.isFinishing());
	}
}
