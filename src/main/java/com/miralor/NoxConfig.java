package com.miralor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.miralor.data.NoxInfo;
import com.miralor.notice.ImageNoticeHandler.PendingNotice;

import support.util.NoOpImageLoader;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public abstract class NoxConfig {

    private ImageLoader imageLoader;

    public long getRetryIntervalMillis() {
        return TimeUnit.HOURS.toMillis(8);
    }

    public long getCheckIntervalMillis() {
        return TimeUnit.HOURS.toMillis(4);
    }

    public long getMaxIntervalMillis() {
        return TimeUnit.HOURS.toMillis(48);
    }

    public abstract int getIconResId();

    public abstract String getExtra();

    public boolean isEnabled(Context context) {
        return false;
    }

    public boolean shouldShowGuide(Context context) {
        return false;
    }

    public boolean canShowNotice(Context context, NoxInfo info) {
        return false;
    }

    public Drawable getNoticeIcon(Context context) {
        return null;
    }

    public NoticeDialog createNoticeDialog(Context context,NoxInfo info) {
        return null;
    }

    public boolean shouldNotify(Context context, NoxInfo info) {
        return false;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            synchronized (this) {
                if (imageLoader == null) {
                    ImageLoader temp;
                    // use the Glide-based loader when it is on the classpath
                    try {
                        Class<?> clz = Class.forName("com.miralor.glide.NoxGlide");
                        Method method = clz.getDeclaredMethod("getInstance");
                        temp = (ImageLoader) method.invoke(null);
                    } catch (Exception e) {
                        temp = new NoOpImageLoader();
                    }
                    imageLoader = temp;
                }
            }
        }
        return imageLoader;
    }

    public NoticeDialog createManualDialog(Activity activity, NoxInfo info) {
        return null;
    }

    public boolean shouldShowNotice(Context context, PendingNotice notice) {
        return true;
    }

    public boolean canHandleUrl(Context context, String url) {
        return false;
    }

    public boolean shouldBlock(Context context, NoxInfo info) {
        return false;
    }

    public boolean shouldInstallSilently(Context context, NoxInfo info) {
        return false;
    }

    public NoticeHandler createNoticeHandler(PendingNotice notice) {
        return null;
    }

    public InstallListener createInstallListener() {
        return null;
    }

    public int getMaxRetry() {
        return 4;
    }

}
