/*
 * Shows the edited image whose content URI arrives in the "imageToShare-uri" extra and wires four
 * actions to it: a chooser share, a share sent to any resolved activity whose class name contains
 * "facebook", a share to one fixed package (or its store page when that package isn't installed),
 * and setting the decoded bitmap as wallpaper. Ads run around this. Interstitials are cached in
 * static fields of MyApplicationClass, and each load's onAdLoaded broadcasts
 * "AdLoadedNotification", which mMessageReceiver turns into another showFullscreenAd attempt until
 * one is shown. A native ad fills native_ad_container, and when it errors a NativeExpressAdView is
 * put there instead. Leaving the screen deletes the app cache directory recursively.
 */
package com.dalladex.selfieeditor.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalladex.selfieeditor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ActivityShare extends Activity {
	ImageView shareimage;
	ImageButton facebook;
	ImageButton wallpaper;
	ImageButton instagram;
	ImageButton multipleshare;
	Uri imageuri;

	private NativeAd nativeAd;
	private LinearLayout adView;
	private LinearLayout nativeAdContainer;
	private AdChoicesView adChoicesView;
	InterstitialAd mInterstitialAd;
	NativeExpressAdView mAdView;
	AdRequest adRequest;
	/**
	 * Set by the express ad's listener; the native ad's onError reads it so an express ad that
	 * already loaded is not requested again.
	 */
	boolean isAdLoaded;
	/**
	 * True once show() has been called on an interstitial in this activity; the receiver checks it
	 * so a later load broadcast cannot show a second interstitial.
	 */
	boolean isAdShown = false;
	LinearLayout adLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// When nothing cached is loaded yet, this only starts the loads; the receiver registered
		// next lets their later "AdLoadedNotification" broadcasts retry the show.
		showFullscreenAd();

		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("AdLoadedNotification"));

		shareimage = findViewById(R.id.shareimageview);
		facebook = findViewById(R.id.facebook);
		instagram = findViewById(R.id.instagram);
		wallpaper = findViewById(R.id.wallpaper);
		multipleshare = findViewById(R.id.multiple);

		imageuri = Uri.parse(getIntent().getStringExtra("imageToShare-uri"));
		shareimage.setImageURI(imageuri);

		showNativeAd();

		// If the URI cannot be opened, inputStream stays null and the block below is skipped, so
		// none of the four buttons gets a click listener.
		InputStream inputStream = null;
		try {
			inputStream = getContentResolver().openInputStream(imageuri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Image could not be opened", Toast.LENGTH_SHORT).show();
		}
		if (inputStream != null) {
			// The image is decoded once at full size here, and the wallpaper listener captures
			// this bitmap instead of reading the URI again.
			final Bitmap imageBitmap = BitmapFactory.decodeStream(inputStream);
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			multipleshare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareImage(v);
				}

			});

			instagram.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Instagram(v);
				}

			});

			wallpaper.setOnClickListener(new View.OnClickListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.KITKAT)
				public void onClick(View v) {
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

					try {
						wallpaperManager.setBitmap(imageBitmap);
						Toast.makeText(getApplicationContext(), "Image set into WallPaper", Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Image could not be set as WallPaper", Toast.LENGTH_SHORT).show();
					}
				}

			});

			facebook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Facebook(v);
				}
			});
		}

		// widthPixels is in physical pixels, so the dp threshold below is multiplied by density;
		// for example, 1080 px at density 2.0 is below 1136, which selects 320x250.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;

		adLayout = findViewById(R.id.native_ad_container);

		System.out.println("WIDTH -------" + width);

		// This view is not attached to the layout here; the native ad's onError adds it to
		// adLayout only when the native ad fails.
		mAdView = new NativeExpressAdView(getApplicationContext());
		// Screens narrower than 568 dp get the 320x250 slot, wider ones 568x250; both sizes are
		// in dp.
		if (width < 568 * metrics.density) {
			mAdView.setAdSize(new AdSize(320, 250));
		} else {
			mAdView.setAdSize(new AdSize(568, 250));
		}
		mAdView.setAdUnitId("YOUR_ADMOB_NATIVE_AD_UNIT_ID");

		// Ad request with a registered test device
		adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1").build();

		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				System.out.println("!!!!!!!!!!!!!!  Success !!!!!!!!!!");
				isAdLoaded = true;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				System.out.println("!!!!!!!!!!!!!!  Failed !!!!!!!!!!");
				isAdLoaded = false;

			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				// Reuses the same request so the slot refills after the ad is closed.
				mAdView.loadAd(adRequest);
			}

		});

	}

	/**
	 * Gives the content URI to whatever app the user picks; the read and write grants let the
	 * receiving app open that URI.
	 */
	public void ShareImage(View view) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

		shareIntent.setType("image/png");
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageuri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "selfie_editor");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/com.dalladex.selfieeditor");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Created by selfie_editor app");
		// setFlags replaces all flags, so it must come before addFlags, or the read grant would
		// wipe out the write grant.
		shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

		startActivity(Intent.createChooser(shareIntent, "selfie_editor"));

	}

	/**
	 * Resolves activities for an image/png send and starts every one whose class name contains
	 * "facebook", reusing one intent and changing its component for each; when none matches,
	 * nothing happens and the user sees no message.
	 */
	public void Facebook(View view) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		String ShareSub = "selfie_editor";
		sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, ShareSub);

		String Sharebody = "https://play.google.com/store/apps/com.dalladex.selfieeditor";
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, Sharebody);

		String Sharehead = "Created by selfie_editor app";
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Sharehead);

		// This replaces the earlier text/plain type, so the query below matches activities that
		// accept images.
		sharingIntent.setType("image/png");
		sharingIntent.putExtra(Intent.EXTRA_STREAM, imageuri);

		PackageManager pm = getApplicationContext().getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(sharingIntent, 0);
		for (final ResolveInfo app : activityList) {
			if ((app.activityInfo.name).contains("facebook")) {
				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
				sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// setFlags also clears any flags set before, leaving only these two on the intent
				// that is started.
				sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				sharingIntent.setComponent(name);
				startActivity(sharingIntent);
			}
		}

	}

	public void Instagram(View view) {
		// A non-null launch intent is used only as a test that the package is installed.
		Intent intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
		if (intent != null) {
			// If Instagram application is present in android device

			Intent sharingIntent = new Intent();
			sharingIntent.setAction(android.content.Intent.ACTION_SEND);

			sharingIntent.setPackage("com.instagram.android");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, imageuri);
			// The package is already set, so the send goes straight to that app with no chooser,
			// and the jpeg type is what it is matched on.
			sharingIntent.setType("image/jpeg");

			startActivity(sharingIntent);

		} else
		{

			// If Instagram application is not present in the device it will
			// redirect to the Google Play to get the application

			Intent goToMarket = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the store open in its own task; without a store app nothing opens.
			goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			goToMarket.setData(Uri.parse("market://details?id=com.instagram.android"));
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * The listener uses adLayout, mAdView and adRequest, which onCreate assigns after this call;
	 * the load result arrives later, after onCreate has set them.
	 */
	private void showNativeAd() {
		nativeAd = new NativeAd(ActivityShare.this, "YOUR_FB_NATIVE_PLACEMENT_ID");

		AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID_2");

		nativeAd.setAdListener(new com.facebook.ads.AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {

				// The express ad is used as the fallback only when the native ad fails, and it is
				// loaded again only if its earlier load has not succeeded.
				adLayout.addView(mAdView);

				if (!isAdLoaded)
					mAdView.loadAd(adRequest);

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ignores callbacks that belong to any NativeAd other than the current one.
				if (ad != nativeAd) {
					return;
				}

				// Clears the earlier view registration before the container is registered again
				// below.
				if (nativeAd != null) {
					nativeAd.unregisterView();
				}

				nativeAdContainer = findViewById(R.id.native_ad_container);
				LayoutInflater inflater = LayoutInflater.from(ActivityShare.this);
				// Inflated with attachToRoot false, so the layout params come from the container
				// and addView attaches it explicitly.
				adView = (LinearLayout) inflater.inflate(R.layout.ad_units, nativeAdContainer, false);
				nativeAdContainer.addView(adView);
				ImageView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
				TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
				MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
				Button callToActionButton = adView.findViewById(R.id.native_ad_call_to_action);
				callToActionButton.setText(nativeAd.getAdCallToAction());
				nativeAdTitle.setText(nativeAd.getAdTitle());

				NativeAd.Image adIcon = nativeAd.getAdIcon();
				NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

				nativeAdMedia.setNativeAd(nativeAd);

				LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);

				List<View> clickableViews = new ArrayList<>();
				clickableViews.add(nativeAdTitle);
				clickableViews.add(callToActionButton);
				// This registration limits click handling on the container to the title and the
				// call-to-action button.
				nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);

				// The AdChoices badge is created only once for each activity instance, so a
				// repeated load does not add a second badge.
				if (adChoicesView == null) {
					adChoicesView = new AdChoicesView(ActivityShare.this, nativeAd, true);
					adChoicesContainer.addView(adChoicesView, 0);
				}
				nativeAd.registerViewForInteraction(adView);
			}

			@Override
			public void onAdClicked(Ad ad) {

			}
		});

		nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	}

	/**
	 * Shows only an interstitial already cached and loaded; Facebook is tried before AdMob.
	 * Example: on the first visit both statics are null, so both loads start, the else branch
	 * leaves isAdShown false, and a later onAdLoaded broadcast calls this again, when the cached
	 * ad is loaded and shown.
	 */
	public void showFullscreenAd() {
		System.out.println("isadshowvalue" + isAdShown);
		com.facebook.ads.InterstitialAd interstitialAd_facebook = MyApplicationClass.interstitialAd_facebook;

		// The load stores its new instance in the static field at once, but the local stays null,
		// so this call cannot show the ad it has just started loading.
		if (interstitialAd_facebook == null) {
			loadFacebookFullScreenAd();
		}
		InterstitialAd interstitialAd_admob = MyApplicationClass.interstitialAd_admob;

		if (interstitialAd_admob == null) {
			loadAdmobFullScreenAd();
		}

		if (interstitialAd_facebook != null && interstitialAd_facebook.isAdLoaded()) {
			isAdShown = true;
			// After one ad is shown, further load broadcasts must not reach this activity and
			// trigger another show.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
			interstitialAd_facebook.show();
		} else if ((interstitialAd_admob != null) && (interstitialAd_admob.isLoaded())) {
			isAdShown = true;
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
			interstitialAd_admob.show();
		} else {
			isAdShown = false;
			System.out.println("######################################");
		}

	}

	/**
	 * Stores the instance in MyApplicationClass before loading finishes, so later screens find it
	 * non-null and wait for isLoaded instead of starting another load.
	 */
	public void loadAdmobFullScreenAd() {
		mInterstitialAd = new InterstitialAd(this);
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID_3");
		mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_4").build();

		// Begin loading your interstitial.
		mInterstitialAd.loadAd(adRequest);

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();

				AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_5").build();
				// Reloading after close keeps the cached instance ready for the next screen that
				// calls showFullscreenAd.
				mInterstitialAd.loadAd(adRequest);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				System.out.println("Ad loaded admob !!!!!!!!!!!!!!");
				MyApplicationClass.interstitialAd_admob = mInterstitialAd;
				Intent intent = new Intent("AdLoadedNotification");
				intent.putExtra("adLoaded", true);
				LocalBroadcastManager.getInstance(ActivityShare.this).sendBroadcast(intent);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}
		});

		MyApplicationClass.interstitialAd_admob = mInterstitialAd;
	}

	/**
	 * Works the same way as the AdMob loader: it caches the instance at once, broadcasts when
	 * loading finishes, and reloads after dismissal.
	 */
	public void loadFacebookFullScreenAd() {
		final com.facebook.ads.InterstitialAd fbInterstitialAd = new com.facebook.ads.InterstitialAd(this,
				"YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID_3");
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
				// The same instance is loaded again so the cached reference stays usable for the
				// next show.
				fbInterstitialAd.loadAd();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
			}

			@Override
			public void onAdLoaded(Ad ad) {
				System.out.println("ad loaded^^^^^^^^^^^^^^^");
				MyApplicationClass.interstitialAd_facebook = fbInterstitialAd;
				Intent intent = new Intent("AdLoadedNotification");
				intent.putExtra("adLoaded", true);
				LocalBroadcastManager.getInstance(ActivityShare.this).sendBroadcast(intent);
			}
		});

		MyApplicationClass.interstitialAd_facebook = fbInterstitialAd;
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both loaders put "adLoaded" as true, so the extras are present for every broadcast
			// they send.
			boolean adLoaded = intent.getExtras().getBoolean("adLoaded");
			System.out.println("Ad loaded  !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			if (adLoaded && !isAdShown) {
				showFullscreenAd();
			}

		}
	};

	/**
	 * super.onBackPressed already finishes the activity; the cache is then deleted, and onDestroy
	 * deletes it once more.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

		Runtime.getRuntime().gc();
		deleteCache(this);
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

		Runtime.getRuntime().gc();
		deleteCache(this);
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
	}
	/**
	 * Any exception during deletion is swallowed, so leaving the screen never fails because of the
	 * cache.
	 */
	public static void deleteCache(Context context) {
		try {
			File dir = context.getCacheDir();
			deleteDir(dir);
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth-first, so each directory is emptied before it is removed itself. For
	 * cache/a/b.png this deletes b.png, then a, then cache. The first failed deletion returns
	 * false at once and leaves the remaining entries. A null or nonexistent path returns false.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}
}
