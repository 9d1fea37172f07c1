/*
 * Loads ad images, either as a batch that ends in one callback or straight into an ImageView. The
 * batch path moves work onto the main thread and starts one load per url through the image
 * library's loader. All the per-url listeners share a countdown, an error flag and a result list.
 * The single-image path falls back from a NativeImage's drawable to its url, and finally to a
 * placeholder.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import org.galvalor.stark.config.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageLoader {

	/**
	 * Bound to the main looper, so posted runnables run on the UI thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void loadAll(final Context context,
	                           final List<String> urls,
	                           final ImageCallbacks.LoadCallback loadCallback) {

		// Only the main thread runs the fetch inline; any other thread posts it to the main
		// thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Already on the main thread, so the loads start before loadAll returns.
			fetchAll(context, urls, loadCallback);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					fetchAll(context, urls, loadCallback);
				}
			});
		}
	}

	/**
	 * With an empty list the loop never runs, and neither callback fires.
	 */
	private static void fetchAll(final Context context,
	                             List<String> urls,
	                             final ImageCallbacks.LoadCallback loadCallback) {
		// The counter starts at the number of urls. For 3 urls, the third successful load brings
		// it to 0 and fires onImagesLoaded.
		final AtomicInteger atomicInteger = new AtomicInteger(urls.size());
		final AtomicBoolean hasError = new AtomicBoolean(false);
		// Images are added in the order their loads finish, not in the order of the urls.
		final ArrayList<NativeImage> images = new ArrayList<>();
		for (String url : urls) {
			// An empty url aborts with onImagesFailed, but loads already started for earlier urls keep
			// running. With no other error, a later successful load can still reach zero and also
			// fire onImagesLoaded.
			if (TextUtils.isEmpty(url)) {
				hasError.set(true);
				loadCallback.onImagesFailed(AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
				return;
			}
			org.galvalor.stark.image.ImageLoader.loadBitmap(context,
			                                              url,
			                                              new org.galvalor.stark.image.ImageLoader.ImageLoadListener() {
				                                              @Override
				                                              public void onLoaded(NativeImage image) {
					                                              // A null image neither counts down nor reports, so
					                                              // that url never completes.
					                                              if (image != null) {
						                                              images.add(image);
						                                              int i = atomicInteger.decrementAndGet();
						                                              // Once any error has been reported, reaching zero no
						                                              // longer fires onImagesLoaded.
						                                              if (i == 0 && !hasError.get()) {
							                                              loadCallback.onImagesLoaded(images);
						                                              }
					                                              }
				                                              }

				                                              @Override
				                                              public void onError(Exception e, String errorUrl) {
					                                              // getAndSet ensures onImagesFailed fires at most once per
					                                              // batch however many urls fail.
					                                              boolean hasErr = hasError.getAndSet(true);
					                                              // Failures count down too, keeping the counter in
					                                              // step, though only successes check it for zero.
					                                              atomicInteger.decrementAndGet();
					                                              if (!hasErr) {
						                                              loadCallback.onImagesFailed(
								                                              AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
					                                              }
				                                              }
			                                              });
		}
	}

	/**
	 * Passes a null placeholder, so a rejected url clears the ImageView.
	 */
	public static void load(String url, ImageView imageView) {
		load(url, imageView, null);
	}

	public static void load(String url, ImageView imageView, final Drawable placeholderDrawable) {
		if (!Preconditions.Guard.require(imageView, "Cannot load image into null ImageView")) {
			return;
		}
		// A rejected url shows the placeholder instead of starting a load.
		if (!Preconditions.Guard.require(url, "Cannot load image with null url")) {
			imageView.setImageDrawable(placeholderDrawable);
			return;
		}
		// Uses the view's application context for the library call and passes no listener, so the
		// caller gets no completion signal.
		org.galvalor.stark.image.ImageLoader.loadIntoView(imageView.getContext().getApplicationContext(),
		                                                url,
		                                                imageView,
		                                                placeholderDrawable,
		                                                null);
	}

	public static void load(NativeImage nativeImage, ImageView imageView) {
		load(nativeImage, imageView, null);
	}

	/**
	 * Load image of nativeImage to imageView
	 *
	 * @param nativeImage
	 * @param imageView
	 * @param placeholderDrawable placeholder shown in the ImageView when there is no image
	 */
	public static void load(NativeImage nativeImage,
	                        ImageView imageView,
	                        final Drawable placeholderDrawable) {
		if (!Preconditions.Guard.require(imageView, "Cannot load image into null ImageView")) {
			return;
		}

		if (!Preconditions.Guard.require(nativeImage, "Cannot load image with null")) {
			imageView.setImageDrawable(placeholderDrawable);
			return;
		}

		// A drawable already held takes priority over the url. getDrawable returns null for a
		// recycled bitmap, so such an image falls through to the url.
		Drawable drawable = nativeImage.getDrawable();
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
			return;
		}

		String url = nativeImage.getUrl();
		// A NativeImage with neither a usable drawable nor a url shows the placeholder.
		if (!Preconditions.Guard.require(nativeImage.getUrl(), "Cannot load image with null url")) {
			imageView.setImageDrawable(placeholderDrawable);
			return;
		}

		load(url, imageView, placeholderDrawable);
	}

	public interface ImageCallback {

		void onImageLoaded();

		void onImageLoadFailed(Exception e, String url);
	}
}
