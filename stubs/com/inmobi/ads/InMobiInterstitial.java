// Stand-in for InMobi's InMobiInterstitial: loads answer no fill (StatusCode.NO_FILL) on the main looper.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public final class InMobiInterstitial {
    private final InterstitialAdListener2 listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL)));
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public interface InterstitialAdListener2 {
        void onAdLoadSucceeded(InMobiInterstitial interstitial, AdMetaInfo info);

        void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status);

        void onAdReceived(InMobiInterstitial interstitial);

        void onAdFullScreenDismissed(InMobiInterstitial interstitial);

        void onAdFullScreenDisplayed(InMobiInterstitial interstitial);

        void onUserWillLeaveApplication(InMobiInterstitial interstitial);

        void onAdImpression(InMobiInterstitial interstitial);

        void onAdClicked(InMobiInterstitial interstitial, Map<Object, Object> params);

        void onRewardsUnlocked(InMobiInterstitial interstitial, Map<Object, Object> rewards);
    }
}
