// Stand-in for the old AdMob SDK (com.google.ads), which no registry serves: it serves no ads.
package com.google.ads;

/** Something that shows ads; the listener callbacks name it. */
public interface Ad {
}
