package org.galvalor.stark.interstitial.comb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelin.core.FantasyManager;
import com.zalrelin.core.TestFantasyConfig;

import org.galvalor.stark.callback.AdCallback;
import org.galvalor.stark.interstitial.comb.activity.NativeAdActivity;
import org.galvalor.stark.interstitial.comb.cache.InterstitialCache;
import org.galvalor.stark.interstitial.report.ReporterRegistry;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeAdConfig;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeViewBinding;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CombAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    @After
    public void restore() throws Exception {
        setTracker(null);
        ReporterRegistry.setReporter(null);
    }

    private static void setTracker(AdCallback tracker) throws Exception {
        Field field = NativeAdConfig.class.getDeclaredField("tracker");
        field.setAccessible(true);
        field.set(NativeAdConfig.getInstance(), tracker);
    }

    @Test
    public void comboLoadFailsOverFromNativeToInterstitialToNoFill() throws Exception {
        setTracker(new AdCallback() {
            public void logFill(String unit, NativeAdPlatform p) {
            }

            public void logError(String unit, NativeAdPlatform p, AdErrorCode code) {
                calls.add("native " + p + " " + code.name());
            }

            public void onAdClicked(String unit, NativeAdPlatform p) {
            }

            public void onAdImpression(String unit, NativeAdPlatform p) {
            }

            public void logRequest(String unit, NativeAdPlatform p) {
            }

            public void logCacheHit(String unit, NativeAdPlatform p) {
            }
        });
        ReporterRegistry.setReporter(new ReporterRegistry.ReportListener() {
            public void onEvent(Context context, int eventName, Bundle extras) {
                if (eventName == 67246709) {
                    calls.add("interstitial " + extras.getString("source_id_s") + " " + extras.getString("result_code_s"));
                }
            }

            public void onFinalEvent(Context context, int eventName, Bundle extras) {
            }
        });
        // As ad.interstitial.InterstitialLoader configures it: "an0" is Facebook native, "an1" its interstitial.
        AdParams params = new AdParams.AdParamsBuilder().configure("an0:fb_native,an1:fb_inters", 15000)
                .setConfig(new AdConfig.AdConfigBuilder().setMuted(true).build()).build();
        new AdLoader(app, params, "combo-unit").load(new AdLoader.LoadListener() {
            public void onLoaded(AdWrapper ad) {
                calls.add("loaded");
            }

            public void onLoadFailed(String message) {
                calls.add("failed " + message);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("native FACEBOOK_NATIVE NETWORK_NO_FILL", "interstitial an 2008",
                "failed All source No Fill"), calls);
        assertNull(InterstitialCache.getInstance().get("combo-unit"));
    }

    /** A network ad that reports its impression once its views are bound, and a click on its button. */
    static class ShownAd extends BaseNativeAd2 {
        @Override
        public void bindTo(NativeViewBinding binding) {
            binding.callToActionView.setOnClickListener(v -> handleClick());
            new Handler(Looper.getMainLooper()).post(this::handleImpression);
        }
    }

    @Test
    public void cachedAdOpensTheFullScreenAdWithItsViewsBoundAndReportsItsStates() {
        TestFantasyConfig.init(app);
        FantasyManager.getInstance().getStore().setEnabled(true);
        BitmapDrawable icon = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ShownAd ad = new ShownAd();
        ad.setAdSource(NativeAdPlatform.FACEBOOK_NATIVE);
        ad.setTitle("Title");
        ad.setSummary("Summary");
        ad.setCallToAction("Install");
        ad.setIconImage(new NativeImage("icon", icon));
        ad.setCoverImage(new NativeImage("cover", new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))));
        ad.setExpireTime(3600000);
        ad.setLoadTime(System.currentTimeMillis());
        AdWrapper wrapper = new AdWrapper(app, 1, "full-unit", true);
        wrapper.nativeAd = new BaseNativeAd3(app, "full-unit", ad);
        InterstitialCache.getInstance().put("full-unit", wrapper);
        wrapper.setStateListener(new AdWrapper.AdStateListener() {
            public void onShown() {
                calls.add("shown");
            }

            public void onClosed() {
                calls.add("closed");
            }

            public void onClicked() {
                calls.add("clicked");
            }
        });

        wrapper.show();
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<NativeAdActivity> controller = Robolectric.buildActivity(NativeAdActivity.class, started).setup();
        NativeAdActivity activity = controller.get();
        assertEquals("Title", ((TextView) activity.findViewById(InterstitialResources.id.textview_title)).getText().toString());
        assertEquals("Summary", ((TextView) activity.findViewById(InterstitialResources.id.textview_summary)).getText().toString());
        assertEquals("Install", ((TextView) activity.findViewById(InterstitialResources.id.button_install)).getText().toString());
        assertSame(icon, ((ImageView) activity.findViewById(InterstitialResources.id.imageView_icon)).getDrawable());

        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(InterstitialResources.id.button_install).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("shown", "clicked", "closed"), calls);
        assertNull(InterstitialCache.getInstance().get("full-unit"));
    }
}
