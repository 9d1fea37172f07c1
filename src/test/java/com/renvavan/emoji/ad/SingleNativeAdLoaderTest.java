package com.renvavan.emoji.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.renvavan.emoji.ad.record.AdRecord;
import com.renvavan.emoji.common.config.ads.NativeAdsConfig;

import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleNativeAdLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /** A config update for the home banner placement (17), landed where updates land. */
    private void bannerConfig(String extra) throws Exception {
        try (FileOutputStream out = app.openFileOutput("native_ads.prop", 0)) {
            out.write(("17.enable=1\n17.strategy=an:fb_banner,inm:456\n" + extra).getBytes("UTF-8"));
        }
        NativeAdsConfig.init(app);
    }

    /** The home banner's loader, as BannerAdHolder creates it. */
    private SingleNativeAdLoader bannerLoader() {
        SingleNativeAdLoader loader = new SingleNativeAdLoader(app, 17, "LK-Main-ThemeRecomBtm-0017", new NativeAdCallback() {
            public void onAdLoaded(BaseNativeAd3 nativeAd) {
                events.add("loaded");
            }

            public void onAdImpressed() {
            }

            public void onAdClicked(NativeAdPlatform platform) {
            }

            public void onLoadFailed() {
                events.add("failed");
            }

            public void onAdRequested() {
                events.add("requested");
            }

            public void onAdRemoved(BaseNativeAd3 nativeAd) {
                events.add("removed");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return loader;
    }

    @Test
    public void placementOffCappedOrWithinItsIntervalRequestsNothing() throws Exception {
        NativeAdsConfig.init(app);
        bannerLoader();
        bannerConfig("17.count.max=1\n");
        AdRecord.recordShow(app, 17 + AdRecord.countKey, 17 + AdRecord.timeKey);
        bannerLoader();
        bannerConfig("17.display.interval=60\n");
        bannerLoader();
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void reloadAfterAFirstLoadWithinTheIntervalRequestsAnAd() throws Exception {
        bannerConfig("17.display.interval=60\n");
        AdRecord.recordShow(app, 17 + AdRecord.countKey, 17 + AdRecord.timeKey);
        SingleNativeAdLoader loader = bannerLoader();
        bannerConfig("");
        loader.reload();
        shadowOf(Looper.getMainLooper()).idle();
        // No ad network answers here, so a request that was really sent ends in a failure.
        assertEquals(Arrays.asList("requested", "failed"), events);
    }
}
