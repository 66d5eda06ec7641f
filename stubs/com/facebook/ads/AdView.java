/* Stand-in for the Facebook Audience Network SDK, which cannot be had here: no network, no real ads. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** A banner that shows the word "Ad". */
public class AdView extends TextView implements Ad {

	private AdListener listener;

	public AdView(Context context, String placementId, AdSize adSize) {
		super(context);
		setText("Ad");
		setBackgroundColor(0xFFFFD54F);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		AdSettings.finishLoad(this, () -> listener, () -> {
		});
	}

	public void destroy() {
	}
}
