/*
 * Runs the app under the test runner and narrates it. It reads -Dinstalled, -Dpicture, -Dsteps and
 * -Dscreens, installs the named apps, launches and answers the picker, then applies each step in
 * order. After the pick and after each step, report idles the looper and prints only what changed
 * since last time: filter and seek bar, newly saved files, a new wallpaper, new toasts and started
 * intents. It also saves a screenshot. Once no screen is left open, the remaining steps are
 * skipped.
 */
package com.dalladex.selfieeditor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * The start, not a test: runs the app under Robolectric as a user would. It answers the picker
 * with -Dpicture (none cancels it), presents -Dinstalled apps (facebook, instagram), takes the
 * -Dsteps in order (a view's id name taps it, seekBar=N moves the seek bar, back presses Back),
 * prints what each step did and writes a screenshot of each screen to -Dscreens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * Defaults to target/screens when -Dscreens is unset.
	 */
	private final File screens = new File(System.getProperty("screens", "target/screens"));
	/**
	 * Numbers the screenshots so their files sort in the order taken.
	 */
	private int shot;
	/**
	 * Toasts already printed, so each report prints only new ones.
	 */
	private int toasts;
	/**
	 * Saved files already reported, so each is printed once.
	 */
	private final Set<File> saved = new HashSet<>();
	/**
	 * Last wallpaper printed, compared by identity so an unchanged bitmap is not reported again.
	 */
	private Bitmap wallpaper;

	@Test
	public void start() throws Exception {
		// An unset property splits to one empty string, which is skipped; any name other than
		// "facebook" installs Instagram.
		for (String app : System.getProperty("installed", "").split(",")) {
			if (!app.isEmpty()) {
				Device.install(app.equals("facebook") ? Device.FACEBOOK : Device.INSTAGRAM);
				System.out.println("installed: " + app);
			}
		}
		Activity screen = Device.launch().get();
		System.out.println("started " + screen.getClass().getSimpleName() + " as the launcher");
		// The launcher must have started the picker for a result, otherwise this throws.
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		String picture = System.getProperty("picture", "");
		if (picture.isEmpty()) {
			shadowOf(screen).receiveResult(picker, Activity.RESULT_CANCELED, null);
		} else {
			shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture))));
		}
		screen = report("pick " + (picture.isEmpty() ? "cancelled" : picture), screen);
		for (String step : System.getProperty("steps", "").split(",")) {
			// After a screen finishes with nothing opened, screen is null and the remaining steps
			// are ignored.
			if (screen == null || step.isEmpty()) {
				continue;
			}
			if (step.equals("back")) {
				screen.onBackPressed();
			} else if (step.startsWith("seekBar=")) {
				((SeekBar) screen.findViewById(id(screen, "seekBar"))).setProgress(Integer.parseInt(step.substring(8)));
			} else {
				screen.findViewById(id(screen, step)).performClick();
			}
			screen = report(step, screen);
		}
	}

	/**
	 * getIdentifier gives 0 for a name with no such id.
	 */
	private static int id(Activity screen, String name) {
		return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
	}

	/** Prints what the step did and gives the screen that is open after it, or null. */
	private Activity report(String step, Activity screen) throws Exception {
		// Idling first lets work posted by the step finish before anything is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + step);
		// Only the editor has this view; on the share screen it is null and the filter lines are
		// skipped.
		View view = screen.findViewById(id(screen, "gpuimage"));
		if (view != null) {
			Object filter = ReflectionHelpers.getField(view, "filter");
			System.out.println("filter: " + (filter == null ? "none" : describe(filter)));
			System.out.println("seek bar: " + (screen.findViewById(id(screen, "seekBar")).getVisibility() == View.VISIBLE ? "shown" : "gone"));
		}
		File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Selfie_Editor").listFiles();
		// listFiles gives null while the folder does not exist, so the loop then does nothing.
		for (int i = 0; files != null && i < files.length; i++) {
			if (saved.add(files[i])) {
				System.out.println("saved: " + files[i] + " (" + files[i].length() + " bytes)");
			}
		}
		Bitmap now = shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		if (now != null && now != wallpaper) {
			wallpaper = now;
			System.out.println("wallpaper set: " + now.getWidth() + "x" + now.getHeight());
		}
		// Each new toast prints the latest toast's text, so two toasts in one step both print the
		// second's text.
		for (; toasts < ShadowToast.shownToastCount(); toasts++) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		screenshot(screen);
		// The current screen stays open unless it is finishing.
		Activity next = screen.isFinishing() ? null : screen;
		// Drains every started intent. Only ActivityShare intents are built into a screen, and the
		// last one becomes the next screen.
		for (Intent intent = shadowOf(screen).getNextStartedActivity(); intent != null; intent = shadowOf(screen).getNextStartedActivity()) {
			System.out.println("started: " + intent + " extras " + intent.getExtras());
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(ActivityShare.class.getName())) {
				next = Robolectric.buildActivity(ActivityShare.class, intent).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				screenshot(next);
			}
		}
		if (screen.isFinishing()) {
			String[] cache = screen.getCacheDir().list();
			System.out.println(screen.getClass().getSimpleName() + " finished; cache holds " + (cache == null ? 0 : cache.length) + " files");
		}
		return next;
	}

	/** The filter's class and its own values, leaving out GL locations. */
	private static String describe(Object filter) throws IllegalAccessException {
		StringBuilder text = new StringBuilder(filter.getClass().getSimpleName());
		for (Field field : filter.getClass().getDeclaredFields()) {
			// Only primitive fields declared by the filter's own class are listed, not inherited
			// ones. Names ending in "Location" are skipped.
			if (field.getType().isPrimitive() && !field.getName().endsWith("Location")) {
				field.setAccessible(true);
				text.append(' ').append(field.getName()).append('=').append(field.get(filter));
			}
		}
		return text.toString();
	}

	private void screenshot(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		// Sized from the laid-out decor view; a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		screens.mkdirs();
		// Pre-increment makes the first file "1-...png".
		File file = new File(screens, ++shot + "-" + screen.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file);
	}
}
