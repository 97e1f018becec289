/*
 * Shows a static screen of game pieces, each drawn at the game's configured image size. onCreate
 * binds nine image views from the overview layout. It then calls customSizeChanged, which decodes
 * eight 96x96 drawables and rescales each one to FrostyWordsActivity.IMAGE_SIZE. Finally it hands
 * the scaled bitmaps to the views. The close button only finishes the activity.
 */
package mk.free.frostywords.overview;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import mk.free.frostywords.FrostyWordsActivity;
import mk.free.frostywords.R;

public class Overview extends Activity {

    private ImageView cView, aView, tView, ctView, atView, ttView, a1View,
	    rockView, puckView;

    /**
     * Each field holds a bitmap that customSizeChanged first decodes and then replaces with its
     * scaled copy; the fields ending in A come from the drawables with the _a suffix.
     */
    private Bitmap cBitmap, aBitmap, tBitmap, cBitmapA, aBitmapA, tBitmapA,
	    puckBitmap, rockBitmap;

    @Override
    public void onCreate(Bundle icicle) {
	super.onCreate(icicle);

	setContentView(R.layout.overview);

	Button buttonClose = (Button) findViewById(R.id.button_close);
	buttonClose.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
		finish();
	    }
	});

	cView = (ImageView) findViewById(R.id.c_image);
	aView = (ImageView) findViewById(R.id.a_image);
	tView = (ImageView) findViewById(R.id.t_image);
	ctView = (ImageView) findViewById(R.id.ct_image);
	atView = (ImageView) findViewById(R.id.at_image);
	ttView = (ImageView) findViewById(R.id.tt_image);
	a1View = (ImageView) findViewById(R.id.a1_image);
	rockView = (ImageView) findViewById(R.id.rock_image);
	puckView = (ImageView) findViewById(R.id.puck_image);

	// This must run before the setImageBitmap calls below, because until it runs every bitmap
	// field is still null.
	customSizeChanged();

	setImageBitmap(cView, cBitmap);
	setImageBitmap(aView, aBitmap);
	setImageBitmap(tView, tBitmap);

	setImageBitmap(ctView, cBitmapA);
	setImageBitmap(atView, aBitmapA);
	setImageBitmap(ttView, tBitmapA);

	// a1View reuses the same scaled aBitmap as aView, so no ninth bitmap is decoded.
	setImageBitmap(a1View, aBitmap);
	setImageBitmap(rockView, rockBitmap);
	setImageBitmap(puckView, puckBitmap);
    }

    /**
     * setAdjustViewBounds lets the view resize to the bitmap's aspect ratio, and the max width and
     * height cap it at IMAGE_SIZE on both axes.
     */
    private void setImageBitmap(ImageView view, Bitmap partBitmap) {
	view.setImageBitmap(partBitmap);
	view.setAdjustViewBounds(true);
	view.setMaxHeight(FrostyWordsActivity.IMAGE_SIZE);
	view.setMaxWidth(FrostyWordsActivity.IMAGE_SIZE);
    }

    // source images are 96x96, scaled here to IMAGE_SIZE
    private void customSizeChanged() {
	Resources r = this.getResources();

	BitmapFactory.Options opts = new BitmapFactory.Options();
	// With density scaling turned off, each drawable decodes at its stored pixel size, so the
	// fixed 96x96 source rectangle used below matches it on any screen density.
	opts.inScaled = false;

	cBitmap = BitmapFactory.decodeResource(r, R.drawable.c_3d_96, opts);
	aBitmap = BitmapFactory.decodeResource(r, R.drawable.a_3d_96, opts);
	tBitmap = BitmapFactory.decodeResource(r, R.drawable.t_3d_96, opts);

	cBitmapA = BitmapFactory.decodeResource(r, R.drawable.c_3d_96_a, opts);
	aBitmapA = BitmapFactory.decodeResource(r, R.drawable.a_3d_96_a, opts);
	tBitmapA = BitmapFactory.decodeResource(r, R.drawable.t_3d_96_a, opts);

	puckBitmap = BitmapFactory.decodeResource(r, R.drawable.puck_b_96, opts);
	rockBitmap = BitmapFactory.decodeResource(r, R.drawable.wall, opts);

	// Dividing by a float literal keeps the fraction. For example, if IMAGE_SIZE were 64 the
	// factor would be 0.667, so 96 pixels become 64.
	float scaleWidth = FrostyWordsActivity.IMAGE_SIZE / 96f;
	float scaleHeight = FrostyWordsActivity.IMAGE_SIZE / 96f;

	Matrix matrix = new Matrix();

	// resize the bit map
	matrix.postScale(scaleWidth, scaleHeight);

	// recreate the new Bitmap
	cBitmap = Bitmap.createBitmap(cBitmap, 0, 0, 96, 96, matrix, true);
	// Every copy reads the 0,0 to 96,96 region of its source, so each source bitmap has to be at
	// least 96 pixels on each side; the filter flag smooths the scaled pixels.
	cBitmapA = Bitmap.createBitmap(cBitmapA, 0, 0, 96, 96, matrix, true);

	aBitmap = Bitmap.createBitmap(aBitmap, 0, 0, 96, 96, matrix, true);
	aBitmapA = Bitmap.createBitmap(aBitmapA, 0, 0, 96, 96, matrix, true);

	tBitmap = Bitmap.createBitmap(tBitmap, 0, 0, 96, 96, matrix, true);
	tBitmapA = Bitmap.createBitmap(tBitmapA, 0, 0, 96, 96, matrix, true);

	puckBitmap = Bitmap.createBitmap(puckBitmap, 0, 0, 96, 96, matrix, true);
	rockBitmap = Bitmap.createBitmap(rockBitmap, 0, 0, 96, 96, matrix, true);
    }

}
