package com.dalladex.selfieeditor.activity;

import android.app.Application;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds interstitials that outlive a single activity so later screens can show an ad that loaded
 * earlier.
 */
public class MyApplicationClass extends Application {

	/**
	 * Static and unsynchronized; written only from the main thread, by ActivityGallery and
	 * ActivityShare.
	 */
	public static InterstitialAd interstitialAd_admob;
	public static com.facebook.ads.InterstitialAd interstitialAd_facebook;
	
}
