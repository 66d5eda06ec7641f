/* Stand-in for the Google Mobile Ads (AdMob) SDK, which cannot be had here: no network, no real ads. */
package com.google.android.gms.ads;

public class AdListener {
	public void onAdClosed() {
	}

	public void onAdOpened() {
	}

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
