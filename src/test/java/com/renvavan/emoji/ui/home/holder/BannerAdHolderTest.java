package com.renvavan.emoji.ui.home.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.eltalor.common.utils.BitmapUtils;
import com.renvavan.emoji.common.config.ads.NativeAdsConfig;
import com.renvavan.emoji.input.R;

import org.galvalor.stark.callback.AdCallback;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.NativeAdConfig;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerAdHolderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> errors = new ArrayList<>();

    private static void setTracker(AdCallback tracker) throws Exception {
        Field field = NativeAdConfig.class.getDeclaredField("tracker");
        field.setAccessible(true);
        field.set(NativeAdConfig.getInstance(), tracker);
    }

    @After
    public void restore() throws Exception {
        setTracker(null);
    }

    @Test
    public void homeBannerWaterfallEndsInNoFillAndTheBannerStaysHidden() throws Exception {
        // A config update for the home banner placement (17), landed where updates land.
        try (FileOutputStream out = app.openFileOutput("native_ads.prop", 0)) {
            out.write("17.enable=1\n17.strategy=an:fb_banner,inm:456\n".getBytes("UTF-8"));
        }
        NativeAdsConfig.init(app);
        setTracker(new AdCallback() {
            public void logFill(String unit, NativeAdPlatform p) {
            }

            public void logError(String unit, NativeAdPlatform p, AdErrorCode code) {
                errors.add(unit + " " + p + " " + code.name());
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
        // The theme grid's footer, as ThemeListAdapter creates it.
        RecyclerView grid = new RecyclerView(app);
        grid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        BannerAdHolder holder = BannerAdHolder.createWithAd(LayoutInflater.from(app), grid, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("LK-Main-ThemeRecomBtm-0017 FACEBOOK_NATIVE NETWORK_NO_FILL",
                "LK-Main-ThemeRecomBtm-0017 INMOBI_NATIVE NETWORK_NO_FILL"), errors);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.bannerView).getVisibility());
        holder.releaseAd();
    }

    @Test
    public void aPlaceholderIconScaledToItsOwnSizeStaysUsable() {
        Bitmap icon = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        assertFalse(BitmapUtils.scaleBitmap(icon, 40, 40).isRecycled());
    }
}
