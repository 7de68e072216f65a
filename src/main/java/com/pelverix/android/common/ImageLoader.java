/*
 * Wraps one Volley image loader, built lazily by getInstance on the context saved in AppContext,
 * with a memory cache kept across calls. Every public overload funnels into the six-argument load.
 * That method skips views that already show the url, sets the placeholder, then reports the image
 * or the failure to the listener.
 */
package com.pelverix.android.common;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

/**
 * Loads images from urls into image views, over Volley's image loading with a memory cache.
 */
public final class ImageLoader {

	/** Told whether an image could be shown. */
	public interface ImageLoadListener {
		void onImageLoaded(boolean success);
	}

	private static ImageLoader instance = null;

	private final com.android.volley.toolbox.ImageLoader loader;

	private ImageLoader() {
		// Without an overridden sizeOf, the LruCache counts entries, so it keeps at most 32
		// bitmaps and evicts the least recently used.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
		loader = new com.android.volley.toolbox.ImageLoader(
				Volley.newRequestQueue(AppContext.getInstance().getContext()),
				new com.android.volley.toolbox.ImageLoader.ImageCache() {
					@Override
					public Bitmap getBitmap(String url) {
						return cache.get(url);
					}

					@Override
					public void putBitmap(String url, Bitmap bitmap) {
						cache.put(url, bitmap);
					}
				});
	}

	/**
	 * Synchronized so concurrent first calls make a single loader; AppContext must be initialized
	 * before the first call.
	 */
	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void load(String url, ImageView view) {
		load(url, view, 0, 0, false, null);
	}

	public void loadImage(String url, ImageView view) {
		load(url, view, 0, 0, false, null);
	}

	public void display(String url, ImageView view) {
		load(url, view, 0, 0, false, null);
	}

	public void displayImage(String url, ImageView view) {
		load(url, view, 0, 0, false, null);
	}

	/**
	 * A placeholder but no default is given, so a failed load leaves the placeholder shown.
	 */
	public void display(String url, ImageView view, int placeholderRes, boolean unused) {
		load(url, view, placeholderRes, 0, unused, null);
	}

	/**
	 * The same drawable serves as placeholder and as failure image.
	 */
	public void loadImageWithDefault(String url, ImageView view, int defaultDrawable) {
		load(url, view, defaultDrawable, defaultDrawable, false, null);
	}

	public void loadImage(String url, ImageView view, int defaultDrawable, boolean unused) {
		load(url, view, defaultDrawable, defaultDrawable, unused, null);
	}

	/**
	 * Shows the placeholder (if any) while loading, the image on success, and the default (if any)
	 * on failure; then tells the listener.
	 */
	public void load(final String url, final ImageView view, int placeholderRes, final int defaultDrawable,
			boolean unused, final ImageLoadListener listener) {
		// A UrlTrackable view whose last loaded url equals this one keeps its image. The listener
		// hears success without a request, and no placeholder is set.
		if (view instanceof UrlTrackable && url != null
				&& url.equals(((UrlTrackable) view).getLastKnownLoadedUrl())) {
			if (listener != null) {
				listener.onImageLoaded(true);
			}
			return;
		}
		if (placeholderRes != 0) {
			view.setImageResource(placeholderRes);
		}
		// A null or empty url fails at once: the default drawable is shown, if any, and the
		// listener gets false.
		if (TextUtils.isEmpty(url)) {
			failed(view, defaultDrawable, listener);
			return;
		}
		loader.get(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {
			@Override
			public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley first answers at once, with a null bitmap when the image is not cached;
				// that call is ignored, and the later answer carries the bitmap.
				if (response.getBitmap() == null) {
					return;
				}
				view.setImageBitmap(response.getBitmap());
				if (view instanceof UrlTrackable) {
					((UrlTrackable) view).setLastKnownLoadedUrl(url);
				}
				if (listener != null) {
					listener.onImageLoaded(true);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				failed(view, defaultDrawable, listener);
			}
		});
	}

	private static void failed(ImageView view, int defaultDrawable, ImageLoadListener listener) {
		if (defaultDrawable != 0) {
			view.setImageResource(defaultDrawable);
		}
		if (listener != null) {
			listener.onImageLoaded(false);
		}
	}
}
