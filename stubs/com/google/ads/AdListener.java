// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves: it serves no ads.
package com.google.ads;

/** The callbacks of an ad; the stand-in calls none of them. */
public interface AdListener {
	void onDismissScreen(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onLeaveApplication(Ad ad);

	void onPresentScreen(Ad ad);

	void onReceiveAd(Ad ad);
}
