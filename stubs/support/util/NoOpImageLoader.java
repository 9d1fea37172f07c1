// Stand-in for the in-house update-notice SDK's NoOpImageLoader, used when no Glide loader is
// present: it loads nothing, and a load with a callback reports failure.
package support.util;

import android.content.Context;
import android.widget.ImageView;

import com.miralor.ImageLoader;

public class NoOpImageLoader extends ImageLoader {
    @Override
    public void loadTo(Context context, String url, ImageView target) {
    }

    @Override
    public void loadTo(Context context, String url, ImageView target, int defaultResId, int failResId) {
    }

    @Override
    public void load(Context context, String url) {
    }

    @Override
    public void load(Context context, String url, int defaultResId, int failResId) {
    }

    @Override
    public void load(Context context, String url, LoadCallback callback) {
        if (callback != null) {
            callback.onFailed("no image loader");
        }
    }

    @Override
    public void load(Context context, String url, LoadCallback callback, int defaultResId, int failResId) {
        load(context, url, callback);
    }

    @Override
    public void clear(Context context) {
    }
}
