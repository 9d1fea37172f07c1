package com.miralor;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void loadTo(Context context, String url, ImageView target);

    public abstract void loadTo(Context context, String url, ImageView target, int defaultResId, int failResId);

    public abstract void load(Context context, String url);

    public abstract void load(Context context, String url, int defaultResId, int failResId);

    public abstract void load(Context context, String url, LoadCallback callback);

    public abstract void load(Context context, String url, LoadCallback callback, int defaultResId, int failResId);

    public abstract void clear(Context context);


    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed(String message);
    }

}
