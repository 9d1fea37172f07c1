// Stand-in for the AppLovin helper (com.applovin.api): loads answer no fill (AdCallback.NO_FILL) on the main looper.
package com.applovin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.api.entity.AppLovinAd;

public class AppLovinHelper {
    public void loadAd(Context context, String zoneId, AdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailed(AdCallback.NO_FILL));
    }

    public interface AdCallback {
        // AppLovin's error code for "no ad to serve".
        int NO_FILL = 204;

        void onAdLoaded(AppLovinAd ad);

        void onAdFailed(int errorCode);
    }
}
