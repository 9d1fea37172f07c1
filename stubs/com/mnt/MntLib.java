// Stand-in for Mnt's MntLib: init does nothing; loads answer no fill (AdError.NO_OFFERS) on the main looper.
package com.mnt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MntLib {
    public static void init(Context context, String appKey) {
    }

    public static void load(MntBuild build) {
        new Handler(Looper.getMainLooper()).post(() -> build.listener.onAdError(AdError.NO_OFFERS));
    }
}
