/* Stand-in for the Google Mobile Ads (AdMob) SDK, which cannot be had here: no network, no real ads. */
package com.google.android.gms.ads;

/** The stand-in's views do not size themselves by it. */
public class AdSize {
	public AdSize(int width, int height) {
	}
}
