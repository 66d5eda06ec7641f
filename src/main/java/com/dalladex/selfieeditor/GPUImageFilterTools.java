/*
 * Builds a fresh GPUImage filter for a thumbnail number and hands it to a callback, then maps a
 * 0..100 seek bar percent onto that filter's own strength property. A caller first gets a filter
 * from chooseFilter and wraps it in a FilterAdjuster. It asks canAdjust whether to offer the seek
 * bar, then calls adjust on each progress change. The adjuster picks its range and setter once,
 * from the filter's runtime type. It keeps only the filter captured in its setter lambda, so
 * adjusting changes that same filter instance in place.
 */
package com.dalladex.selfieeditor;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSwirlFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * Makes the filter of each thumbnail and tunes its strength. Thumbnails 1 to 17 have a strength
 * that the seek bar sets; 18 to 21 have none.
 */
public class GPUImageFilterTools {

	/**
	 * Callback for chooseFilter, called once and on the calling thread, only after a filter has
	 * been built.
	 */
	public interface OnGpuImageFilterChosenListener {
		void onGpuImageFilterChosenListener(GPUImageFilter filter);
	}

	/** Hands the listener a new filter for thumbnail n, from 1 to 21. */
	public static void chooseFilter(final Context context, final OnGpuImageFilterChosenListener listener, final int n) {
		// Each call constructs a new instance, so two taps never share one filter's state.
		GPUImageFilter filter;
		switch (n) {
		case 1:
			// The constructor values are starting strengths inside FilterAdjuster's ranges:
			// contrast 2.0 in 0..4 sits at 50 percent, gamma 2.0 in 0..3 near 67, brightness 0.3
			// in -1..1 at 65.
			filter = new GPUImageContrastFilter(2.0f);
			break;
		case 2:
			filter = new GPUImageGammaFilter(2.0f);
			break;
		case 3:
			filter = new GPUImageBrightnessFilter(0.3f);
			break;
		case 4:
			filter = new GPUImageSepiaFilter();
			break;
		case 5:
			filter = new GPUImageSharpenFilter(2.0f);
			break;
		case 6:
			filter = new GPUImageSaturationFilter(1.5f);
			break;
		case 7:
			filter = new GPUImageExposureFilter(1.0f);
			break;
		case 8:
			filter = new GPUImageHueFilter(90.0f);
			break;
		case 9:
			filter = new GPUImagePixelationFilter();
			break;
		case 10:
			filter = new GPUImagePosterizeFilter();
			break;
		case 11:
			filter = new GPUImageEmbossFilter();
			break;
		case 12:
			filter = new GPUImageMonochromeFilter();
			break;
		case 13:
			filter = new GPUImageVignetteFilter();
			break;
		case 14:
			filter = new GPUImageHazeFilter();
			break;
		case 15:
			filter = new GPUImageSwirlFilter();
			break;
		case 16:
			filter = new GPUImageKuwaharaFilter();
			break;
		case 17:
			filter = new GPUImageGaussianBlurFilter();
			break;
		case 18:
			filter = new GPUImageGrayscaleFilter();
			break;
		case 19:
			filter = new GPUImageColorInvertFilter();
			break;
		case 20:
			filter = new GPUImageSketchFilter();
			break;
		case 21:
			filter = new GPUImageCGAColorspaceFilter();
			break;
		default:
			// Any n outside 1..21, zero and negatives included, throws before the listener is
			// reached.
			throw new IllegalArgumentException("No filter for thumbnail " + n);
		}
		// A null listener fails here with a NullPointerException, after the filter is already
		// built.
		listener.onGpuImageFilterChosenListener(filter);
	}

	/** Maps the seek bar's 0..100 onto the strength range of one filter. */
	public static class FilterAdjuster {

		/**
		 * One-float write into a single filter property, held as a lambda that captures the
		 * filter.
		 */
		private interface Setter {
			void set(float value);
		}

		/**
		 * Stays null when the constructor's type chain finds no match, and that is what canAdjust
		 * and adjust test; min and max then stay 0.
		 */
		private Setter setter;
		private float min;
		private float max;

		/**
		 * The first instanceof branch that matches sets the range. A type absent from the chain,
		 * such as grayscale, color invert, sketch or CGA, gets no setter.
		 */
		public FilterAdjuster(final GPUImageFilter filter) {
			if (filter instanceof GPUImageContrastFilter) {
				range(0.0f, 4.0f, v -> ((GPUImageContrastFilter) filter).setContrast(v));
			} else if (filter instanceof GPUImageGammaFilter) {
				range(0.0f, 3.0f, v -> ((GPUImageGammaFilter) filter).setGamma(v));
			} else if (filter instanceof GPUImageBrightnessFilter) {
				range(-1.0f, 1.0f, v -> ((GPUImageBrightnessFilter) filter).setBrightness(v));
			} else if (filter instanceof GPUImageSepiaFilter) {
				range(0.0f, 2.0f, v -> ((GPUImageSepiaFilter) filter).setIntensity(v));
			} else if (filter instanceof GPUImageSharpenFilter) {
				range(-4.0f, 4.0f, v -> ((GPUImageSharpenFilter) filter).setSharpness(v));
			} else if (filter instanceof GPUImageSaturationFilter) {
				range(0.0f, 2.0f, v -> ((GPUImageSaturationFilter) filter).setSaturation(v));
			} else if (filter instanceof GPUImageExposureFilter) {
				range(-10.0f, 10.0f, v -> ((GPUImageExposureFilter) filter).setExposure(v));
			} else if (filter instanceof GPUImageHueFilter) {
				range(0.0f, 360.0f, v -> ((GPUImageHueFilter) filter).setHue(v));
			} else if (filter instanceof GPUImagePixelationFilter) {
				range(1.0f, 100.0f, v -> ((GPUImagePixelationFilter) filter).setPixel(v));
			} else if (filter instanceof GPUImagePosterizeFilter) {
				// The cast truncates: percent 50 gives 1 + 49 * 0.5 = 25.5, so 25 color levels.
				range(1.0f, 50.0f, v -> ((GPUImagePosterizeFilter) filter).setColorLevels((int) v));
			} else if (filter instanceof GPUImageEmbossFilter) {
				range(0.0f, 4.0f, v -> ((GPUImageEmbossFilter) filter).setIntensity(v));
			} else if (filter instanceof GPUImageMonochromeFilter) {
				range(0.0f, 1.0f, v -> ((GPUImageMonochromeFilter) filter).setIntensity(v));
			} else if (filter instanceof GPUImageVignetteFilter) {
				range(0.0f, 1.0f, v -> ((GPUImageVignetteFilter) filter).setVignetteStart(v));
			} else if (filter instanceof GPUImageHazeFilter) {
				range(-0.3f, 0.3f, v -> ((GPUImageHazeFilter) filter).setDistance(v));
			} else if (filter instanceof GPUImageSwirlFilter) {
				range(0.0f, 2.0f, v -> ((GPUImageSwirlFilter) filter).setAngle(v));
			} else if (filter instanceof GPUImageKuwaharaFilter) {
				// Truncation again: percent 50 gives 1 + 9 * 0.5 = 5.5, so radius 5, and only 100
				// reaches 10.
				range(1.0f, 10.0f, v -> ((GPUImageKuwaharaFilter) filter).setRadius((int) v));
			} else if (filter instanceof GPUImageGaussianBlurFilter) {
				range(0.0f, 2.0f, v -> ((GPUImageGaussianBlurFilter) filter).setBlurSize(v));
			}
		}

		/**
		 * Called at most once per adjuster, because the constructor's branches exclude each other.
		 */
		private void range(float min, float max, Setter setter) {
			this.min = min;
			this.max = max;
			this.setter = setter;
		}

		public boolean canAdjust() {
			return setter != null;
		}

		/**
		 * Linear mapping with no clamping, so a percent outside 0..100 gives a value outside
		 * min..max. For example, sharpen with range -4..4 and percent 25 gives -4 + 8 * 25 / 100 =
		 * -2. The division is by a float, so fractions survive until a setter casts them.
		 */
		public void adjust(int percent) {
			if (setter != null) {
				setter.set(min + (max - min) * percent / 100.0f);
			}
		}
	}
}
