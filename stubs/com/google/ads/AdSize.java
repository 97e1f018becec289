// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves: it serves no ads.
package com.google.ads;

/** The size of an ad banner. */
public class AdSize {
	/**
	 * Unlike the SDK's banner size of 320 by 50, this one has no width or height.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
