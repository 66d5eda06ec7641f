/* Stand-in for the Google Mobile Ads (AdMob) SDK, which cannot be had here: no network, no real ads. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.finishLoad(() -> listener, () -> loaded = true);
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** A shown ad is used up until it is loaded again. */
	public void show() {
		loaded = false;
		System.out.println("AdMob interstitial shown");
		listener.onAdOpened();
	}
}
