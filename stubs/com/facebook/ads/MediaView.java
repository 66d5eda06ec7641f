/* Stand-in for the Facebook Audience Network SDK, which cannot be had here: no network, no real ads. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The native ad's media, shown as the word "Ad". */
public class MediaView extends TextView {

	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setBackgroundColor(0xFFFFD54F);
	}

	public void setNativeAd(NativeAd nativeAd) {
	}
}
