/*
 * Lets the user pick one image, preview it in a GPUImageView under one of 21 thumbnail filters,
 * tune the filter with a seek bar, save the result and pass the saved image's URI to
 * ActivityShare. onCreate launches the picker, and onActivityResult either loads the image or
 * closes the activity. Thumbnail taps go through GPUImageFilterTools.chooseFilter into
 * switchFilterTo, which sets mFilter and mFilterAdjuster for onProgressChanged to use. Alongside
 * this it shows a banner and tries to show one interstitial, kept in static fields of
 * MyApplicationClass; an "AdLoadedNotification" local broadcast makes the receiver try again once
 * an ad finishes loading. The app cache directory is cleared on create, after a save and on
 * destroy.
 */
package com.dalladex.selfieeditor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.dalladex.selfieeditor.GPUImageFilterTools;
import com.dalladex.selfieeditor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ActivityGallery extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener,
		GPUImageView.OnPictureSavedListener {

	/**
	 * Request code matched in onActivityResult to recognise the picker's answer.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	SeekBar seekBar;
	/**
	 * Set when an interstitial is shown and checked by mMessageReceiver so that a later load
	 * broadcast does not show a second one; onRestart sets it back to false.
	 */
	boolean isAdShown = false;
	private GPUImageView mGPUImageView;
	/**
	 * Filter currently on the image; null until the first thumbnail is tapped.
	 */
	private GPUImageFilter mFilter;
	/**
	 * Adjuster bound to mFilter, rebuilt on every filter change; null until a filter is chosen,
	 * which is why onProgressChanged checks it.
	 */
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	HorizontalScrollView FilterView;
	AdView adView;
	InterstitialAd mInterstitialAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		// Runs garbage collection and finalization around deleteCache, which clears the app cache
		// directory and swallows any failure.
		Runtime.getRuntime().gc();
		deleteCache(ActivityGallery.this);
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
		// Shows a stored interstitial if one is ready; if not, the receiver registered next calls
		// showFullscreenAd again when a load broadcast arrives.
		showFullscreenAd();
		LocalBroadcastManager.getInstance(ActivityGallery.this).registerReceiver(mMessageReceiver,
				new IntentFilter("AdLoadedNotification"));
		seekBar = findViewById(R.id.seekBar);
		findViewById(R.id.button_save).setOnClickListener(this);
		FilterView = findViewById(R.id.FilterScroolView);
		FilterView.setVisibility(View.VISIBLE);
		mGPUImageView = findViewById(R.id.gpuimage);
		// The picker opens on every onCreate, and the GPUImageView has no image until the result
		// comes back.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
		adView = new AdView(ActivityGallery.this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

		AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID_1");
		LinearLayout adContainer = findViewById(R.id.bannerAd);
		adContainer.addView(adView);

		// Banner callbacks only log load errors; the banner stays in its container either way.
		adView.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError adError) {
				System.out.println("Not Show Adds" + adError);

			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});
		adView.loadAd();

		seekBar.setOnSeekBarChangeListener(ActivityGallery.this);
		// Tints the track and thumb white; SRC_IN keeps each drawable's shape and replaces only
		// its colour.
		seekBar.getProgressDrawable().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
		seekBar.getThumb().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			if (resultCode == RESULT_OK) {
				// getData() is the content URI of the chosen image, handed straight to the
				// GPUImageView.
				handleImage(data.getData());
			} else {
				// A cancelled pick leaves nothing to edit, so the activity closes.
				finish();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Each thumbnail from img1 to img21 passes its own index to GPUImageFilterTools.chooseFilter,
		// and the index is the only difference between these cases. The listener applies whatever
		// filter comes back.
		switch (v.getId()) {
		case R.id.img1:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 1);
			break;
		case R.id.img2:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 2);
			break;
		case R.id.img3:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 3);
			break;
		case R.id.img4:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 4);
			break;
		case R.id.img5:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 5);
			break;
		case R.id.img6:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 6);
			break;
		case R.id.img7:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 7);
			break;
		case R.id.img8:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 8);
			break;
		case R.id.img9:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 9);
			break;
		case R.id.img10:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 10);
			break;
		case R.id.img11:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 11);
			break;
		case R.id.img12:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 12);
			break;
		case R.id.img13:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 13);
			break;
		case R.id.img14:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 14);
			break;
		case R.id.img15:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 15);
			break;
		case R.id.img16:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 16);
			break;
		case R.id.img17:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 17);
			break;
		case R.id.img18:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 18);
			break;
		case R.id.img19:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 19);
			break;
		case R.id.img20:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 20);
			break;
		case R.id.img21:
			GPUImageFilterTools.chooseFilter(ActivityGallery.this, new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

				@Override
				public void onGpuImageFilterChosenListener(GPUImageFilter filter) {
					switchFilterTo(filter);

				}
			}, 21);
			break;

		// Saving is asynchronous; the next step happens in onPictureSaved.
		case R.id.button_save:
			saveImage();
			break;
		}

	}

	@Override
	public void onPictureSaved(Uri uri) {
		// Called by GPUImageView once saveToPictures has written the file, because this activity
		// was passed as the listener.
		Intent intent = new Intent(ActivityGallery.this, ActivityShare.class);
		// The URI travels as a string under the extra key "imageToShare-uri".
		intent.putExtra("imageToShare-uri", uri.toString());
		startActivity(intent);
		// finish() removes this editor, so going back from the share screen does not return here.
		ActivityGallery.this.finish();
		Runtime.getRuntime().gc();
		deleteCache(ActivityGallery.this);
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
	}

	private void saveImage() {
		// The name is the current time in milliseconds, so a clock reading of 123456 gives
		// "123456.jpg".
		String fileName = System.currentTimeMillis() + ".jpg";
		// Writes into a "Selfie_Editor" folder under the device's pictures directory and reports
		// back through onPictureSaved.
		mGPUImageView.saveToPictures("Selfie_Editor", fileName, ActivityGallery.this);
	}

	private void switchFilterTo(final GPUImageFilter filter) {
		// The first choice is always applied because mFilter is null. After that, a null filter is
		// ignored, and so is a filter of the same class as the current one: if class A is on
		// screen and another A instance comes back, nothing changes.
		if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			mGPUImageView.setFilter(mFilter);
			// The seek bar position is not reset, so its next move adjusts the new filter from
			// wherever the thumb sits.
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
			// Shows the seek bar only for filters the adjuster can tune; other filters hide it
			// entirely.
			findViewById(R.id.seekBar).setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Before any filter is chosen there is nothing to adjust, so only a redraw happens.
		if (mFilterAdjuster != null) {
			mFilterAdjuster.adjust(progress);
		}
		// Redraws the GL view so the changed filter parameter is visible at once.
		mGPUImageView.requestRender();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private void handleImage(final Uri selectedImage) {
		mGPUImageView.setImage(selectedImage);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clears the flag so a later load broadcast may show another interstitial after the
		// activity comes back to the foreground.
		isAdShown = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Prefers the Facebook interstitial over the AdMob one, and shows an ad only if it has
	 * finished loading.
	 */
	public void showFullscreenAd() {

		System.out.println("isadshowvalue" + isAdShown);
		com.facebook.ads.InterstitialAd fbInterstitialAd = MyApplicationClass.interstitialAd_facebook;
		// Starts a load when none is stored; the local variable stays null, so the new ad cannot
		// be shown in this call and arrives later through the broadcast.
		if (fbInterstitialAd == null) {
			loadFacebookFullScreenAd();
		}

		com.google.android.gms.ads.InterstitialAd admobInterstitialAd = MyApplicationClass.interstitialAd_admob;
		if (admobInterstitialAd == null) {
			loadAdmobFullScreenAd();
		}

		if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
			isAdShown = true;
			// Unregisters the receiver before showing, so later load broadcasts do not trigger
			// further show attempts.
			LocalBroadcastManager.getInstance(ActivityGallery.this).unregisterReceiver(mMessageReceiver);
			fbInterstitialAd.show();
		} else if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
			isAdShown = true;
			LocalBroadcastManager.getInstance(ActivityGallery.this).unregisterReceiver(mMessageReceiver);
			admobInterstitialAd.show();

		} else {
			// Neither ad is ready, so the flag stays false and the receiver can try again.
			isAdShown = false;
			System.out.println("######################################");
		}
	}

	public void loadAdmobFullScreenAd() {
		// The new ad is stored in MyApplicationClass at the end of this method, before loading
		// finishes. Later null checks in showFullscreenAd then find it and do not start a second
		// load, and readiness is decided by isLoaded().
		mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(ActivityGallery.this);

		AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID_2");

		mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
		AdRequest adRequest_interstitial = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID_1").build();

		mInterstitialAd.loadAd(adRequest_interstitial);

		mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				AdRequest adRequest_interstitial = new AdRequest.Builder()
						.addTestDevice("YOUR_TEST_DEVICE_ID_3").build();

				mInterstitialAd.loadAd(adRequest_interstitial);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
				super.onAdLoaded();
				System.out.println("Ad loaded admob !!!!!!!!!!!!!!");
				// Stores the ad and broadcasts that it loaded, which makes mMessageReceiver call
				// showFullscreenAd unless an ad was already shown.
				MyApplicationClass.interstitialAd_admob = mInterstitialAd;
				Intent intent = new Intent("AdLoadedNotification");
				intent.putExtra("adLoaded", true);
				LocalBroadcastManager.getInstance(ActivityGallery.this).sendBroadcast(intent);

			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Code to be executed when an ad request fails.
				super.onAdFailedToLoad(errorCode);
			}

		});

		MyApplicationClass.interstitialAd_admob = mInterstitialAd;
	}

	public void loadFacebookFullScreenAd() {

		// Final so the listener can reload and store this same instance; like the AdMob ad, it is
		// stored at the end of this method before loading completes.
		final com.facebook.ads.InterstitialAd fbInterstitialAd = new com.facebook.ads.InterstitialAd(
				ActivityGallery.this, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID_2");

		System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@");

		fbInterstitialAd.loadAd();

		fbInterstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				System.out.println("Dismissed  ^^^^^^^^^^^^^^^");
				// Reloads the dismissed ad in place so the stored instance becomes ready again.
				fbInterstitialAd.loadAd();
			}

			@Override
			public void onError(Ad ad, AdError adError) {

			}

			@Override
			public void onAdLoaded(Ad ad) {
				System.out.println("ad loaded^^^^^^^^^^^^^^^");
				// Stores the instance again and broadcasts, which wakes mMessageReceiver just as
				// the AdMob path does.
				MyApplicationClass.interstitialAd_facebook = fbInterstitialAd;

				Intent intent = new Intent("AdLoadedNotification");
				intent.putExtra("adLoaded", true);
				LocalBroadcastManager.getInstance(ActivityGallery.this).sendBroadcast(intent);
			}

		});
		MyApplicationClass.interstitialAd_facebook = fbInterstitialAd;
	}

	// Shows the interstitial once a loaded ad is announced, unless one was already shown
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both senders in this class put adLoaded as true, so the check below passes for every
			// broadcast they send.
			boolean adLoaded = intent.getExtras().getBoolean("adLoaded");
			System.out.println("Ad loaded  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			if (adLoaded) {
				if (!isAdShown) {
					showFullscreenAd();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Unregisters the receiver, destroys the banner and clears the cache again.
		LocalBroadcastManager.getInstance(ActivityGallery.this).unregisterReceiver(mMessageReceiver);
		adView.destroy();
		Runtime.getRuntime().gc();
		deleteCache(ActivityGallery.this);
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
	}

	/**
	 * Clears the app cache directory and ignores both deleteDir's result and any exception, so
	 * this never fails visibly to its caller.
	 */
	public static void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			deleteDir(dir);
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth first: for a directory holding a.txt and sub/b.txt, b.txt goes, then sub, then
	 * a.txt, then the directory itself, though list() gives no order between siblings. The method
	 * stops and returns false at the first child that cannot be deleted, leaving the rest in
	 * place.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			// If list() returns null, this loop throws NullPointerException, which deleteCache
			// catches.
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			// A directory can only be removed once it is empty, which is why the children are
			// deleted first.
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			// A null path, or one that is neither a file nor a directory (for example one that
			// does not exist), counts as failure.
			return false;
		}

	}

}
