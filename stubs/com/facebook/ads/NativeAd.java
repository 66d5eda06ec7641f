/* Stand-in for the Facebook Audience Network SDK, which cannot be had here: no network, no real ads. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {

	public enum MediaCacheFlag {
		ALL
	}

	public static class Image {
	}

	private AdListener listener;

	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(MediaCacheFlag flag) {
		AdSettings.finishLoad(this, () -> listener, () -> {
		});
	}

	public void unregisterView() {
	}

	public String getAdTitle() {
		return "Test ad";
	}

	public String getAdCallToAction() {
		return "Learn more";
	}

	public Image getAdIcon() {
		return new Image();
	}

	public void registerViewForInteraction(View view) {
	}

	public void registerViewForInteraction(View view, List<View> clickableViews) {
	}

	/** Puts a plain blue square in place of the downloaded image. */
	public static void downloadAndDisplayImage(Image image, ImageView imageView) {
		imageView.setImageDrawable(new ColorDrawable(0xFF1E88E5));
	}
}
