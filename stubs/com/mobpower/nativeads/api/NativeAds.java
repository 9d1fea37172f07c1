// Stand-in for MobPower's NativeAds: loads answer no fill (AdError.NO_FILL) on the main looper.
package com.mobpower.nativeads.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mobpower.api.Ad;
import com.mobpower.api.AdError;
import com.mobpower.api.AdListener;

public class NativeAds {
    private AdListener listener;

    public NativeAds(Context context, String placementId, int adNum) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onLoadError(new AdError(AdError.NO_FILL, "no fill"));
            }
        });
    }

    public void registerView(Ad ad, View view) {
    }

    public void unRegisterView() {
    }

    public void release() {
    }
}
