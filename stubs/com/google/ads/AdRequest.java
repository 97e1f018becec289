// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves: it serves no ads.
package com.google.ads;

/** A request for an ad; the stand-in never sends it. */
public class AdRequest {
	/** Why no ad came; the stand-in reports none. */
	public enum ErrorCode {
	}
}
