/* Stand-in for the Google Mobile Ads (AdMob) SDK, which cannot be had here: no network, no real ads. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	/** Set only by tests: every load then ends in onAdFailedToLoad, so the app's fallbacks run. */
	public static boolean testLoadsFail;

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}

	/** Ends a load later on the main looper, calling the listener that is set by then. */
	static void finishLoad(final Supplier<AdListener> listener, final Runnable loaded) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (testLoadsFail) {
				listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
			} else {
				loaded.run();
				listener.get().onAdLoaded();
			}
		});
	}
}
