/*
 * Stand-in for gpuimage-library's GPUImageView, whose renderer needs OpenGL ES, which this host
 * lacks. It shows the picture as picked, keeps the filter that the app sets and saves the shown
 * picture; no GL draws the filter here. The library's filter classes are the real ones.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GPUImageView extends ImageView {

	private Bitmap bitmap;
	private GPUImageFilter filter;

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Uri uri) {
		try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		setImageBitmap(bitmap);
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
		requestRender();
	}

	public void requestRender() {
		invalidate();
	}

	/** Writes the shown picture as a JPEG to Pictures/folder/fileName, then calls back on the main thread. */
	public void saveToPictures(String folder, String fileName, final OnPictureSavedListener listener) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
		dir.mkdirs();
		final File file = new File(dir, fileName);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		new Handler(Looper.getMainLooper()).post(() -> listener.onPictureSaved(Uri.fromFile(file)));
	}

	public interface OnPictureSavedListener {
		void onPictureSaved(Uri uri);
	}
}
