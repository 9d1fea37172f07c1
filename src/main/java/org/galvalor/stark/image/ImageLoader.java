package org.galvalor.stark.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.g.a.c_2;
import com.bumptech.glide.g_2;

import java.lang.ref.WeakReference;

import org.galvalor.stark.nativeads.NativeImage;

public class ImageLoader {
    public interface ImageLoadListener {

        void onLoaded(NativeImage nativeImage);

        void onError(Exception e, String str);
    }

    public static void loadBitmap(final Context context, final String url,
                                  final ImageLoadListener listener) {
        com.bumptech.glide.g.b.h_2<Bitmap> target = new com.bumptech.glide.g.b.h_2<Bitmap>() {
            @Override
            public void a(Bitmap bitmap, c_2<? super Bitmap> transition) {
                if (listener != null) {
                    NativeImage nativeImage = new NativeImage(url, new BitmapDrawable(context.getResources(), bitmap));
                    listener.onLoaded(nativeImage);
                }
            }

            @Override
            public void a(Exception e, Drawable errorDrawable) {
                super.a(e, errorDrawable);
                if (listener != null) {
                    listener.onError(e, url);
                }
            }

        };
        g_2.b(context.getApplicationContext()).a(url).j().c().a(com.bumptech.glide.load.b.b_2.RESULT).a().a(target);
    }

    public static void loadIntoView(Context context, String url, ImageView imageView, Drawable defaultDraw, final org.galvalor.stark.nativeads.ImageLoader.ImageCallback callback) {
        if (imageView == null) {
            return;
        }

        final WeakReference callbackRef = new WeakReference(callback);

        g_2.b(context.getApplicationContext()).a(url).j().a(defaultDraw).c().a(com.bumptech.glide.load.b.b_2.RESULT).a().a(new com.bumptech.glide.g.b.b_2(imageView) {
            @Override
            public void a(Exception e, Drawable errorDrawable) {
                super.a(e, errorDrawable);
                if (callbackRef.get() != null) {
                    ((org.galvalor.stark.nativeads.ImageLoader.ImageCallback) callbackRef.get()).onImageLoadFailed(e, url);
                }
            }

            @Override
            public void a(Bitmap bitmap, c_2<? super Bitmap> transition) {
                super.a(bitmap, transition);
                if (callbackRef.get() != null) {
                    ((org.galvalor.stark.nativeads.ImageLoader.ImageCallback) callbackRef.get()).onImageLoaded();
                }
            }
        });
    }

}
