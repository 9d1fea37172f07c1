/*
 * A lazily created singleton that loads one native ad for config placement 4 and hands it to a
 * NativeAdsListener. loadAd first checks a loading flag, then reuses the cached ad if it is still
 * usable. If not, it checks network, the enabled flag, a show-count limit and a minimum interval
 * in minutes. Only then does it start a request. A loaded ad is cached and gets a listener whose
 * impressions record the show count and time under the same "4"-prefixed keys those checks read.
 * setListener should be set before loadAd, because both the reuse path and delivery need a
 * listener.
 */
package com.renvavan.emoji.ad;

import android.content.Context;
import android.view.View;

import com.renvavan.emoji.ad.record.AdRecord;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.ads.NativeAdsConfig;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.helper.LogUtils;

import java.util.Arrays;

import org.d.identity.network.NetworkStatus;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.AdLoadOptions;
import org.galvalor.stark.nativeads.AdLoaderHandle;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.callback.NativeAdCallback;

public class EmojiSwitchAdHelper {

    private static final String TAG = LogUtils.simpleNameOf("EmojiSwitchNativeAdHelper", EmojiSwitchAdHelper.class);

    private static EmojiSwitchAdHelper instance = null;
    private NativeAdsListener listener;

    private BaseNativeAd3 nativeAd;
    /**
     * True while a request is in flight; set only after all checks pass and cleared in both load
     * callbacks.
     */
    private boolean loading = false;

    private EmojiSwitchAdHelper() {
    }

    public static EmojiSwitchAdHelper getInstance() {
        if (instance == null) {
            synchronized (EmojiSwitchAdHelper.class) {
                if (instance == null) {
                    instance = new EmojiSwitchAdHelper();
                }
            }
        }
        return instance;
    }

    public void loadAd() {

        if (loading) {
            return;
        }

        // reuse the loaded ad while it is still usable
        if (nativeAd != null && !nativeAd.isExpired() && !nativeAd.isImpressionRecorded() && !nativeAd.isDestroyed() && listener != null) {
            listener.onAdsLoaded(Arrays.asList(nativeAd));
            return;
        }

        Context context = AppApplication.getAppContext();

        NativeAdsConfig config = NativeAdsConfig.getInstance(context);

        // is network connected
        if (!NetworkStatus.isNetworkAvailable(context)) {
            return;
        }

        // is enabled
        if (!config.isEnabled(4)) {
            return;
        }

        // count limit
        int limit = config.getCountMax(4, 99);
        if (limit == 0) return;
        int count = AdRecord.getShowCount(context, "4" + AdRecord.countKey);
        if (count >= limit) {
            return;
        }

        // interval
        long interval = (long) config.getDisplayInterval(4, 0) * 60 * 1000; // 间隔多少分钟展示
        long lastShowTime = AdRecord.getLongValue(context, "4" + AdRecord.timeKey, 0L);
        if (Math.abs(System.currentTimeMillis() - lastShowTime) < interval) {
            return;
        }

        loading = true;
        int timeOut = config.getLoadTimeoutMillis(4);
        boolean isParallelRequest = config.isParallelRequest(4);
        // Seconds converted to milliseconds for the loader option.
        long bestWaitingSecond = (long) config.getBestWaitingSecond(4) * 1000;
        String platforms = config.getStrategy(4);
        AdLoaderHandle adLoader = new AdLoaderHandle.Builder(context, "LK-Tool-EmojiList-0004")
                .addPlacement(platforms, timeOut)
                .setOptions(new AdLoadOptions.Builder()
                        .setTimeoutMs(bestWaitingSecond)
                        .setParallelRequest(isParallelRequest)
                        .build())
                .build();
        adLoader.setListener(new NativeAdCallback() {
            @Override
            public void onAdLoaded(BaseNativeAd3 data) {
                // A null result delivers nothing and keeps any earlier cached ad.
                loading = false;
                StatsLogger.recordCode(18035);
                if (data != null) {
                    nativeAd = data;
                    registerAdListener(nativeAd);
                    if (listener != null) {
                        listener.onAdsLoaded(Arrays.asList(data));
                    }
                }
            }

            @Override
            public void onAdError(AdErrorCode errorCode) {
                // On error the cached ad is left as it was and the listener is not told.
                loading = false;
                StatsLogger.recordCode(18036);
            }
        });
        adLoader.load();
    }


    /**
     * Impressions log a code and record a show under the same keys loadAd checks, so they drive
     * the count and interval limits. Clicks log a general code, plus a platform code for Facebook,
     * AdMob or AppLovin only.
     */
    private void registerAdListener(BaseNativeAd3 data) {
        data.setListener(new BaseNativeAd3.Listener() {
            @Override
            public void onImpressed(View view) {
                StatsLogger.recordCode(18037);
                AdRecord.recordShow(AppApplication.getAppContext(), "4" + AdRecord.countKey, "4" + AdRecord.timeKey);
            }

            @Override
            public void onClicked(View view) {
                StatsLogger.recordCode(18038);
                if (data.getPlatform() == NativeAdPlatform.FACEBOOK_NATIVE) {
                    StatsLogger.recordCode(18039);
                } else if (data.getPlatform() == NativeAdPlatform.ADMOB_NATIVE) {
                    StatsLogger.recordCode(18040);
                } else if (data.getPlatform() == NativeAdPlatform.APP_LOVIN_NATIVE) {
                    StatsLogger.recordCode(18041);
                }
            }
        });
    }


    public void setListener(NativeAdsListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the cached ad without destroying it, so the next loadAd has to request again; the
     * listener and loading flag are left as they are.
     */
    public void release() {
        nativeAd = null;
    }
}
