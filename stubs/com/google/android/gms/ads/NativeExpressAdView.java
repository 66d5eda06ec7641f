/* Stand-in for the Google Mobile Ads (AdMob) SDK, which cannot be had here: no network, no real ads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.TextView;

/** A native express ad, shown as the word "Ad". */
public class NativeExpressAdView extends TextView {

	private AdListener listener;
	private AdSize adSize;

	public NativeExpressAdView(Context context) {
		super(context);
		setText("Ad");
		setBackgroundColor(0xFF81C784);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.finishLoad(() -> listener, () -> {
		});
	}
}
