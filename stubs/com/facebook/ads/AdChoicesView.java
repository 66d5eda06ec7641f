/* Stand-in for the Facebook Audience Network SDK, which cannot be had here: no network, no real ads. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

	public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
		super(context);
		setText("Ad");
	}
}
