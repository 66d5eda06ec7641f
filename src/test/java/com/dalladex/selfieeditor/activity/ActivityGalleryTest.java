/*
 * Drives the launched editor as a user would. The picker is answered with a generated 40x30 JPEG,
 * then thumbnails, the seek bar, save and an ad broadcast are exercised, and views, written files
 * and started intents are checked. Interstitials are counted by capturing System.out, since
 * showing one prints a line. Each test must call launch before pick and pick before tapping. setUp
 * clears the static interstitial fields and tearDown restores stdout and the load-failure flag, so
 * no test's state reaches the next.
 */
package com.dalladex.selfieeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dalladex.selfieeditor.R;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

@RunWith(RobolectricTestRunner.class)
public class ActivityGalleryTest {

	/**
	 * The real stdout, put back in tearDown.
	 */
	private final PrintStream stdout = System.out;
	/**
	 * Collects everything printed during a test, for counting shown interstitials.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Activity gallery;

	@Before
	public void setUp() {
		MyApplicationClass.interstitialAd_facebook = null;
		MyApplicationClass.interstitialAd_admob = null;
		// Autoflush makes each println visible in the buffer before shown reads it.
		System.setOut(new PrintStream(printed, true));
	}

	@After
	public void tearDown() {
		System.setOut(stdout);
		AdSettings.testLoadsFail = false;
	}

	private void launch() throws Exception {
		gallery = Device.launch().get();
		// Runs tasks posted to the main looper, such as ad load completions, before the test
		// looks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pick() throws Exception {
		File picture = Device.picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "in.jpg"));
		// Needs launch to have started the picker for a result first, otherwise picker is null.
		IntentForResult picker = shadowOf(gallery).getNextStartedActivityForResult();
		shadowOf(gallery).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	private GPUImageFilter tap(int id) {
		gallery.findViewById(id).performClick();
		// Reads the private field "filter" of the gpuimage view, so renaming that field breaks
		// these tests.
		return ReflectionHelpers.getField(gallery.findViewById(R.id.gpuimage), "filter");
	}

	private int shown(String which) {
		// Split with limit -1 keeps trailing empty pieces, so pieces minus one counts the
		// occurrences: one printed line splits into two pieces, giving 1.
		return printed.toString().split(which + " interstitial shown", -1).length - 1;
	}

	@Test
	public void launchOpensThePickerShowsTheBannerAndEmptiesTheCache() throws Exception {
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.tmp");
		assertTrue(cached.createNewFile());
		launch();
		assertTrue(gallery.getApplication() instanceof MyApplicationClass);
		assertTrue(gallery instanceof ActivityGallery);
		Intent picker = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals("image/*", picker.getType());
		assertTrue(((ViewGroup) gallery.findViewById(R.id.bannerAd)).getChildAt(0) instanceof AdView);
		assertFalse(cached.exists());
	}

	@Test
	public void aPickedPictureIsShownAndACancelledPickerClosesTheEditor() throws Exception {
		launch();
		pick();
		Bitmap shown = ((BitmapDrawable) ((ImageView) gallery.findViewById(R.id.gpuimage)).getDrawable()).getBitmap();
		// 40 is the generated picture's width, so the picture is shown unscaled.
		assertEquals(40, shown.getWidth());
		assertFalse(gallery.isFinishing());

		// A second launch gives a new activity, which this time gets a cancelled pick.
		launch();
		IntentForResult picker = shadowOf(gallery).getNextStartedActivityForResult();
		shadowOf(gallery).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void eachThumbnailSetsItsOwnFilterAndTheSameOneAgainKeepsIt() throws Exception {
		launch();
		pick();
		Set<Class<?>> filters = new HashSet<>();
		for (int n = 1; n <= 21; n++) {
			// Thumbnail ids img1 to img21 are found by name.
			int id = gallery.getResources().getIdentifier("img" + n, "id", gallery.getPackageName());
			filters.add(tap(id).getClass());
		}
		// 21 distinct classes means no two thumbnails share a filter type.
		assertEquals(21, filters.size());
		GPUImageFilter contrast = tap(R.id.img1);
		assertTrue(contrast instanceof GPUImageContrastFilter);
		// Tapping the same thumbnail again keeps the existing instance rather than building a new
		// one.
		assertSame(contrast, tap(R.id.img1));
	}

	@Test
	public void theSeekBarShowsOnlyForAnAdjustableFilterAndSetsItsStrength() throws Exception {
		launch();
		pick();
		SeekBar seekBar = (SeekBar) gallery.findViewById(R.id.seekBar);
		GPUImageFilter contrast = tap(R.id.img1);
		assertEquals(View.VISIBLE, seekBar.getVisibility());
		seekBar.setProgress(100);
		// Progress 100 is the top of contrast's 0..4 range; 25 gives 0 + 4 * 25 / 100 = 1.0.
		assertEquals(4.0f, (float) ReflectionHelpers.getField(contrast, "mContrast"), 0.001f);
		seekBar.setProgress(25);
		assertEquals(1.0f, (float) ReflectionHelpers.getField(contrast, "mContrast"), 0.001f);

		assertTrue(tap(R.id.img18) instanceof GPUImageGrayscaleFilter);
		// Grayscale has no strength setter, so the seek bar is hidden.
		assertEquals(View.GONE, seekBar.getVisibility());
	}

	@Test
	public void saveWritesAJpegUnderSelfieEditorAndOpensTheShareScreen() throws Exception {
		launch();
		pick();
		tap(R.id.img1);
		gallery.findViewById(R.id.button_save).performClick();
		// Lets the posted save work finish before the folder is listed.
		shadowOf(Looper.getMainLooper()).idle();

		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Selfie_Editor");
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("\\d{13}\\.jpg"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		assertNotNull(picture);
		// Height 30 shows the saved JPEG keeps the picked picture's size.
		assertEquals(30, picture.getHeight());

		Intent share = shadowOf(gallery).getNextStartedActivity();
		assertEquals(ActivityShare.class.getName(), share.getComponent().getClassName());
		assertEquals(Uri.fromFile(saved[0]).toString(), share.getStringExtra("imageToShare-uri"));
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void aLaterLoadedInterstitialIsShownOnceFacebookFirst() throws Exception {
		launch();
		// The interstitial loaded at launch is shown once. A later "AdLoadedNotification"
		// broadcast then shows neither it again nor AdMob.
		assertEquals(1, shown("Facebook"));
		LocalBroadcastManager.getInstance(gallery).sendBroadcast(new Intent("AdLoadedNotification").putExtra("adLoaded", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shown("Facebook"));
		assertEquals(0, shown("AdMob"));
	}

	@Test
	public void whenFacebookFailsTheAdmobInterstitialIsShown() throws Exception {
		// Every load now ends in onError, so launch falls back to AdMob.
		AdSettings.testLoadsFail = true;
		launch();
		assertEquals(0, shown("Facebook"));
		assertEquals(1, shown("AdMob"));
	}
}
