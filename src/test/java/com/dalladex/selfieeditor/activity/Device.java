package com.dalladex.selfieeditor.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** For the tests and the start: the launcher as the manifest declares it, a picture and other apps. */
final class Device {

	static final ComponentName FACEBOOK = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
	static final ComponentName INSTAGRAM = new ComponentName("com.instagram.android", "com.instagram.android.Main");

	/** Starts the activity that the manifest declares MAIN/LAUNCHER, as the home screen does. */
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	/** Presents Facebook's share activity or Instagram's launcher as installed. */
	static void install(ComponentName app) throws IntentFilter.MalformedMimeTypeException {
		IntentFilter filter = new IntentFilter(app == FACEBOOK ? Intent.ACTION_SEND : Intent.ACTION_MAIN);
		if (app == FACEBOOK) {
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataType("image/*");
		} else {
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
		}
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.addActivityIfNotPresent(app);
		packages.addIntentFilterForActivity(app, filter);
	}

	/** Writes a 40x30 red picture as a JPEG. */
	static File picture(File file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
