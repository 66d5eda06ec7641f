/* Stand-in for the Facebook Audience Network SDK, which cannot be had here: no network, no real ads. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

	private InterstitialAdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		AdSettings.finishLoad(this, () -> listener, () -> loaded = true);
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	/** A shown ad is used up until it is loaded again. */
	public boolean show() {
		loaded = false;
		System.out.println("Facebook interstitial shown");
		listener.onInterstitialDisplayed(this);
		return true;
	}
}
