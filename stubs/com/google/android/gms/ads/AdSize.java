/* Stand-in for the Google Mobile Ads (AdMob) SDK, which cannot be had here: no network, no real ads. */
package com.google.android.gms.ads;

/** The stand-in's views keep it but do not size themselves by it. */
public class AdSize {
	private final int width;

	public AdSize(int width, int height) {
		this.width = width;
	}

	/** The width in dp. */
	public int getWidth() {
		return width;
	}
}
