/*
 * Opens the share screen directly with an "imageToShare-uri" extra for a generated JPEG, and
 * checks each button's result. It checks the chooser, Facebook and Instagram intents, the
 * wallpaper and toast, the native ad container, banner sizing and cache cleanup on Back. Installed
 * apps come from Device.install. The tap helper reopens the screen each time, so a tap sees the
 * apps installed so far.
 */
package com.dalladex.selfieeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalladex.selfieeditor.R;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ActivityShareTest {

	private Uri picture;
	private ActivityShare share;

	@Before
	public void setUp() throws Exception {
		MyApplicationClass.interstitialAd_facebook = null;
		MyApplicationClass.interstitialAd_admob = null;
		// A fresh 40x30 JPEG is written before every test, so each open has a readable picture.
		picture = Uri.fromFile(Device.picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "saved.jpg")));
	}

	@After
	public void tearDown() {
		AdSettings.testLoadsFail = false;
	}

	private void open() {
		share = Robolectric.buildActivity(ActivityShare.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityShare.class).putExtra("imageToShare-uri", picture.toString()))
				.setup().get();
		// Lets the posted native ad load finish before the container is inspected.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen, taps the view and gives the activity that the tap started. */
	private Intent tap(int id) {
		open();
		share.findViewById(id).performClick();
		return shadowOf(share).getNextStartedActivity();
	}

	@Test
	public void multipleOpensTheChooserWithThePicture() {
		Intent chooser = tap(R.id.multiple);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(picture, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void facebookSharesToTheInstalledFacebookAppOnly() throws Exception {
		// With no Facebook share activity installed, the tap starts nothing, so null.
		assertNull(tap(R.id.facebook));
		Device.install(Device.FACEBOOK);
		Intent sent = tap(R.id.facebook);
		assertEquals(Device.FACEBOOK, sent.getComponent());
		assertEquals(picture, sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void instagramSharesWhenInstalledElseOpensItsMarketPage() throws Exception {
		// Without Instagram the tap opens its market page instead.
		Intent market = tap(R.id.instagram);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.instagram.android"), market.getData());

		Device.install(Device.INSTAGRAM);
		Intent sent = tap(R.id.instagram);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.instagram.android", sent.getPackage());
		assertEquals(picture, sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void wallpaperSetsThePictureAndToasts() {
		tap(R.id.wallpaper);
		WallpaperManager wallpaper = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
		// 40 is the generated picture's width, so the picture itself became the wallpaper.
		assertEquals(40, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
		assertEquals("Image set into WallPaper", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFacebookNativeAdFillsTheContainerAndAdmobStandsInWhenItFails() {
		open();
		ViewGroup container = (ViewGroup) share.findViewById(R.id.native_ad_container);
		assertEquals(1, container.getChildCount());
		TextView title = (TextView) container.getChildAt(0).findViewById(R.id.native_ad_title);
		assertFalse(title.getText().toString().isEmpty());
		assertNotNull(container.findViewById(R.id.native_ad_call_to_action));

		// The second open now fails its load, and an AdMob native view takes the container's
		// single slot.
		AdSettings.testLoadsFail = true;
		open();
		container = (ViewGroup) share.findViewById(R.id.native_ad_container);
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof NativeExpressAdView);
	}

	@Test
	public void theAdmobSlotFitsTheScreenWidthInDp() {
		// The slot follows the width in dp, whatever the density: 411dp gives 320 and 800dp gives
		// 568.
		RuntimeEnvironment.setQualifiers("w411dp-h891dp-xxxhdpi");
		open();
		assertEquals(320, share.mAdView.getAdSize().getWidth());

		RuntimeEnvironment.setQualifiers("w800dp-h1280dp-mdpi");
		open();
		assertEquals(568, share.mAdView.getAdSize().getWidth());
	}

	@Test
	public void backFinishesTheScreenAndEmptiesTheCache() throws Exception {
		open();
		File cached = new File(share.getCacheDir(), "edit.tmp");
		assertTrue(cached.createNewFile());
		// Back both finishes the screen and deletes files in the cache directory.
		share.onBackPressed();
		assertTrue(share.isFinishing());
		assertFalse(cached.exists());
	}
}
