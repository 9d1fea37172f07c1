/*
 * A lazily created singleton that requests a batch of native ads for config placement 2 and hands
 * them to a NativeAdsListener. loadAd first delivers any cached ads that are still usable.
 * Otherwise it checks network, the enabled flag, a show-count limit and a minute-based interval,
 * then starts a StarkNativeLoader for the configured request count. A batch goes straight to the
 * listener when one is set; otherwise it is cached for the next loadAd. Every ad gets a listener
 * whose impressions record shows under fixed keys that the count and interval checks read. No
 * loading flag is kept, so every call that passes the checks starts a new request.
 */
package com.renvavan.emoji.ad;

import android.content.Context;
import android.view.View;

import com.renvavan.emoji.ad.record.AdRecord;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.ads.NativeAdsConfig;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.helper.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.d.identity.network.NetworkStatus;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.AdLoadOptions;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.StarkNativeLoader;
import org.galvalor.stark.nativeads.callback.NativeAdsCallback;

public class ToolBoxAdHelper {

    private static final String TAG = LogUtils.simpleNameOf("ToolBoxNativeAdHelper", ToolBoxAdHelper.class);

    private static ToolBoxAdHelper instance = null;
    /**
     * Set only when a batch arrives with no listener, and emptied when a batch is delivered.
     */
    private List<BaseNativeAd3> loadedAds;
    private NativeAdsListener listener;

    private ToolBoxAdHelper() {
    }

    public static ToolBoxAdHelper getInstance() {
        if (instance == null) {
            synchronized (ToolBoxAdHelper.class) {
                if (instance == null) {
                    instance = new ToolBoxAdHelper();
                }
            }
        }
        return instance;
    }

    public void loadAd() {
        // hand the cached ads to the listener if any of them is still usable
        if (loadedAds != null) {
            List<BaseNativeAd3> availableAds = new ArrayList<>();
            for (BaseNativeAd3 data : loadedAds) {
                if (!data.isExpired() && !data.isImpressionRecorded() && !data.isDestroyed()) {
                    availableAds.add(data);
                }
            }
            if(!availableAds.isEmpty() && listener != null) {
                // Only the ads that passed the usability check are delivered, and the cache is
                // then cleared.
                listener.onAdsLoaded(availableAds);
                loadedAds = null;
                return;
            }
        }
        Context context = AppApplication.getAppContext();

        NativeAdsConfig config = NativeAdsConfig.getInstance(context);
        // is network connected
        if (!NetworkStatus.isNetworkAvailable(context)) {
            return;
        }

        // count 一次请求，预加载的个数
        int count = config.getRequestCount(2);

        // is enabled
        if (!config.isEnabled(2)) {
            return;
        }

        // 最大展示次数
        int limit = config.getCountMax(2, 99);
        if (limit == 0) return;
        int showCount = AdRecord.getShowCount(context, "t_l_i_d_c");
        if (showCount >= limit) {
            return;
        }

        // interval
        long interval = (long) config.getDisplayInterval(2, 0) * 60 * 1000; // 间隔多少分钟展示
        long lastShowTime = AdRecord.getLongValue(context, "t_l_i_d_l_t", 0L);
        if (Math.abs(System.currentTimeMillis() - lastShowTime) < interval) {
            return;
        }

        String platforms = config.getStrategy(2);
        int timeOut = config.getLoadTimeoutMillis(2);

        StarkNativeLoader.Builder builder = new StarkNativeLoader.Builder(context, "LK-Tool-Grid-0002");
        builder.addPlacement(platforms, timeOut);
        // Unlike the other loaders here, no timeout or parallel-request option is set; the
        // builder's defaults apply.
        builder.setOptions(new AdLoadOptions.Builder()
                .build());
        StarkNativeLoader nativeLoader = builder.build();
        nativeLoader.setListener(new NativeAdsCallback() {
            @Override
            public void onAdsLoaded(List<BaseNativeAd3> list) {
                // A null list neither changes the cache nor reaches the listener.
                if (list != null) {
                    if (listener != null) {
                        // With a listener, the cache is emptied and the new batch is delivered
                        // directly; without one, the batch replaces the cache.
                        loadedAds = null;
                        listener.onAdsLoaded(list);
                    } else {
                        loadedAds = list;
                    }
                }

                // Listeners are attached after delivery; a null list is skipped inside
                // registerAdListeners.
                registerAdListeners(list);
                StatsLogger.recordCode(18028);

            }

            @Override
            public void onAdError(AdErrorCode adErrorCode) {
                StatsLogger.recordCode(18029);
            }
        });
        nativeLoader.startLoading(count);
    }

    private void registerAdListeners(List<BaseNativeAd3> nativeAds) {
        if (nativeAds != null)
            for (final BaseNativeAd3 data : nativeAds) {
                registerAdListener(data);
            }
    }


    /**
     * Impressions log a code and record a show under the same two keys loadAd checks. Clicks add a
     * platform code for Facebook, AdMob or AppLovin only.
     */
    private void registerAdListener(final BaseNativeAd3 data) {
        data.setListener(new BaseNativeAd3.Listener() {
            @Override
            public void onImpressed(View view) {
                StatsLogger.recordCode(18030);
                AdRecord.recordShow(AppApplication.getAppContext(), "t_l_i_d_c", "t_l_i_d_l_t");
            }

            @Override
            public void onClicked(View view) {
                StatsLogger.recordCode(18031);
                if (data.getPlatform() == NativeAdPlatform.FACEBOOK_NATIVE) {
                    StatsLogger.recordCode(18032);
                } else if (data.getPlatform() == NativeAdPlatform.ADMOB_NATIVE) {
                    StatsLogger.recordCode(18033);
                } else if (data.getPlatform() == NativeAdPlatform.APP_LOVIN_NATIVE) {
                    StatsLogger.recordCode(18034);
                }

            }
        });
    }

    public int getAdCountLimit(){
        // Read from the config for placement 2 with 4 as the second argument, not from the ads
        // loaded.
        return NativeAdsConfig.getInstance(AppApplication.getAppContext()).getPosition(2, 4);
    }

    /**
     * Whether a listener is set decides if the next batch is delivered or cached.
     */
    public void setListener(NativeAdsListener listener) {
        this.listener = listener;
    }
}
