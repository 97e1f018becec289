// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves: an empty view that
// loads no ad and answers no callback.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	/**
	 * The size and ad unit id are ignored, so the view takes no banner dimensions.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void destroy() {
	}
}
