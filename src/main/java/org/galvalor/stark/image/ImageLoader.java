/*
 * Loads remote images through Glide for native ads, either as a bitmap handed back as a
 * NativeImage or straight into an ImageView. Both paths request a center-cropped, unanimated
 * bitmap and cache the transformed result on disk. Both bind Glide to the application context, so
 * an activity or fragment lifecycle does not cancel the load.
 */
package org.galvalor.stark.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

import org.galvalor.stark.nativeads.NativeImage;

public class ImageLoader {
    public interface ImageLoadListener {

        void onLoaded(NativeImage nativeImage);

        void onError(Exception e, String str);
    }

    public static void loadBitmap(final Context context, final String url,
                                  final ImageLoadListener listener) {
        com.bumptech.glide.request.target.SimpleTarget<Bitmap> target = new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                if (listener != null) {
                    // Wraps the decoded bitmap in a BitmapDrawable built with the caller's
                    // resources and pairs it with the source url.
                    NativeImage nativeImage = new NativeImage(url, new BitmapDrawable(context.getResources(), bitmap));
                    listener.onLoaded(nativeImage);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (listener != null) {
                    // The url is passed back with the exception so the caller can tell which
                    // request failed.
                    listener.onError(e, url);
                }
            }

        };
        Glide.with(context.getApplicationContext()).load(url).asBitmap().dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).centerCrop().into(target);
    }

    public static void loadIntoView(Context context, String url, ImageView imageView, Drawable defaultDraw, final org.galvalor.stark.nativeads.ImageLoader.ImageCallback callback) {
        // Without a view nothing is loaded and the callback is never invoked.
        if (imageView == null) {
            return;
        }

        // The callback is held weakly so the pending Glide request does not keep it alive. If it
        // has been collected by the time the load ends, the result is not reported.
        final WeakReference callbackRef = new WeakReference(callback);

        Glide.with(context.getApplicationContext()).load(url).asBitmap().placeholder(defaultDraw).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT).centerCrop().into(new com.bumptech.glide.request.target.BitmapImageViewTarget(imageView) {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (callbackRef.get() != null) {
                    ((org.galvalor.stark.nativeads.ImageLoader.ImageCallback) callbackRef.get()).onImageLoadFailed(e, url);
                }
            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                // The superclass call puts the bitmap into the view first, so the callback runs
                // after the image has been set.
                super.onResourceReady(bitmap, transition);
                if (callbackRef.get() != null) {
                    ((org.galvalor.stark.nativeads.ImageLoader.ImageCallback) callbackRef.get()).onImageLoaded();
                }
            }
        });
    }

}
