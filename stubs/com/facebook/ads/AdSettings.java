/* Stand-in for the Facebook Audience Network SDK, which cannot be had here: no network, no real ads. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdSettings {

	/** Set only by tests: every load then ends in onError, so the app's fallbacks run. */
	public static boolean testLoadsFail;

	public static void addTestDevice(String deviceId) {
	}

	/** Ends a load later on the main looper, calling the listener that is set by then. */
	static void finishLoad(final Ad ad, final Supplier<? extends AdListener> listener, final Runnable loaded) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (testLoadsFail) {
				listener.get().onError(ad, new AdError("No fill"));
			} else {
				loaded.run();
				listener.get().onAdLoaded(ad);
			}
		});
	}
}
