package org.galvalor.stark.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.galvalor.stark.callback.AdCallback;
import org.galvalor.stark.nativeads.cache.AdCacheManager;
import org.galvalor.stark.nativeads.callback.NativeAdCallback;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderHandleTest {

    /** Answers every load with one ad, posted on the main looper. */
    public static class FillingAdapter extends NativeAdAdapter {
        static int requests;

        @Override
        protected NativeAdAdapter createAd(Context context, final AdapterListener listener,
                                           Map<String, Object> extras, Map<String, String> serverExtras) {
            requests++;
            final BaseNativeAd2 ad = new BaseNativeAd2() {
            };
            ad.setAdSource(NativeAdPlatform.PUB_NATIVE);
            ad.setTitle("title");
            ad.setCoverImage(new NativeImage("http://127.0.0.1/cover.png"));
            ad.setRating((Float) extras.get("network_weight"));
            ad.setExpireTime((Long) extras.get("key_native_expire_time"));
            ad.setLoadTime(System.currentTimeMillis());
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdsLoaded(Collections.singletonList(ad)));
            return this;
        }

        @Override
        protected boolean isReady() {
            return true;
        }
    }

    /** Answers every load with one ad rated below its source's price, or with no ad. */
    public static class OffPriceAdapter extends NativeAdAdapter {
        static boolean empty;

        @Override
        protected NativeAdAdapter createAd(Context context, final AdapterListener listener,
                                           Map<String, Object> extras, Map<String, String> serverExtras) {
            final BaseNativeAd2 ad = new BaseNativeAd2() {
            };
            ad.setAdSource(NativeAdPlatform.PUB_NATIVE);
            ad.setRating((Float) extras.get("network_weight") - 0.5f);
            ad.setExpireTime((Long) extras.get("key_native_expire_time"));
            ad.setLoadTime(System.currentTimeMillis());
            final List<BaseNativeAd2> ads = empty ? Collections.<BaseNativeAd2>emptyList() : Collections.singletonList(ad);
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdsLoaded(ads));
            return this;
        }

        @Override
        protected boolean isReady() {
            return true;
        }
    }

    static class Result implements NativeAdCallback {
        final List<BaseNativeAd3> loaded = new ArrayList<>();
        final List<AdErrorCode> errors = new ArrayList<>();

        @Override
        public void onAdLoaded(BaseNativeAd3 ad) {
            loaded.add(ad);
        }

        @Override
        public void onAdError(AdErrorCode error) {
            errors.add(error);
        }
    }

    private final String pubAdapter = NativeAdPlatform.PUB_NATIVE.className;

    @After
    public void restore() throws Exception {
        NativeAdPlatform.PUB_NATIVE.className = pubAdapter;
        setTracker(null);
    }

    /** Built the way the app's SingleNativeAdLoader builds it. */
    private AdLoaderHandle handle(String unit, String platforms) {
        return new AdLoaderHandle.Builder(RuntimeEnvironment.getApplication(), unit)
                .addPlacement(platforms, 15000)
                .setOptions(new AdLoadOptions.Builder().setTimeoutMs(3000).setParallelRequest(false).build())
                .build();
    }

    private AdLoaderHandle parallelHandle(String unit, String platforms) {
        return new AdLoaderHandle.Builder(RuntimeEnvironment.getApplication(), unit)
                .addPlacement(platforms, 15000)
                .setOptions(new AdLoadOptions.Builder().setTimeoutMs(3000).setParallelRequest(true).build())
                .build();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setTracker(AdCallback tracker) throws Exception {
        Field field = NativeAdConfig.class.getDeclaredField("tracker");
        field.setAccessible(true);
        field.set(NativeAdConfig.getInstance(), tracker);
    }

    @Test
    public void standInNetworksEndInOneNoFillAfterEveryPlatformInOrder() throws Exception {
        final List<String> calls = new ArrayList<>();
        setTracker(new AdCallback() {
            public void logFill(String unit, NativeAdPlatform p) {
                calls.add("fill " + p);
            }

            public void logError(String unit, NativeAdPlatform p, AdErrorCode code) {
                calls.add("error " + p + " " + code.name());
            }

            public void onAdClicked(String unit, NativeAdPlatform p) {
            }

            public void onAdImpression(String unit, NativeAdPlatform p) {
            }

            public void logRequest(String unit, NativeAdPlatform p) {
                calls.add("request " + p);
            }

            public void logCacheHit(String unit, NativeAdPlatform p) {
            }
        });
        Result result = new Result();
        AdLoaderHandle handle = handle("unit-nofill", "an:fb1,ab:ab1,ta:123,al:zone1,pu:12_token,inm:456,mob:789");
        handle.setListener(result);
        handle.load();
        idle();

        List<String> expected = new ArrayList<>();
        for (NativeAdPlatform p : new NativeAdPlatform[]{NativeAdPlatform.FACEBOOK_NATIVE, NativeAdPlatform.ADMOB_NATIVE,
                NativeAdPlatform.MY_TARGET_NATIVE, NativeAdPlatform.APP_LOVIN_NATIVE,
                NativeAdPlatform.PUB_NATIVE, NativeAdPlatform.INMOBI_NATIVE, NativeAdPlatform.MOBPOWER_NATIVE}) {
            expected.add("request " + p);
            expected.add("error " + p + " NETWORK_NO_FILL");
        }
        assertEquals(expected, calls);
        assertEquals(0, result.loaded.size());
        assertEquals(Collections.singletonList(AdErrorCode.NETWORK_NO_FILL), result.errors);
    }

    @Test
    public void groupedStrategyWalksEveryGroupToOneNoFill() {
        Result result = new Result();
        AdLoaderHandle handle = handle("unit-groups", "an:fb1,ta:123||inm:456");
        handle.setListener(result);
        handle.load();
        idle();
        assertEquals(0, result.loaded.size());
        assertEquals(Collections.singletonList(AdErrorCode.NETWORK_NO_FILL), result.errors);
    }

    @Test
    public void filledAdIsDeliveredThenCachedAndServedFromTheCache() {
        NativeAdPlatform.PUB_NATIVE.className = FillingAdapter.class.getName();
        FillingAdapter.requests = 0;

        Result first = new Result();
        AdLoaderHandle handle = handle("unit-fill", "pu:1_a");
        handle.setListener(first);
        handle.load();
        idle();
        assertEquals(1, first.loaded.size());
        assertEquals(NativeAdPlatform.PUB_NATIVE, first.loaded.get(0).getPlatform());

        // Released while loading, as SingleNativeAdLoader.release does: the late fill is cached.
        Result released = new Result();
        AdLoaderHandle second = handle("unit-fill", "pu:1_a");
        second.setListener(released);
        second.load();
        second.setListener(null);
        second.cancel();
        idle();
        assertEquals(0, released.loaded.size());
        assertEquals(2, FillingAdapter.requests);

        Result third = new Result();
        AdLoaderHandle cached = handle("unit-fill", "pu:1_a");
        cached.setListener(third);
        cached.load();
        assertEquals(1, third.loaded.size());
        assertEquals(2, FillingAdapter.requests);
        assertNotSame(first.loaded.get(0), third.loaded.get(0));
        assertNull(AdCacheManager.getInstance().peek("unit-fill"));
    }

    @Test
    public void parallelLoadServesAFirstSourceFillBelowTheTargetPrice() {
        NativeAdPlatform.PUB_NATIVE.className = OffPriceAdapter.class.getName();
        OffPriceAdapter.empty = false;
        Result result = new Result();
        AdLoaderHandle handle = parallelHandle("unit-offprice", "pu:1_a");
        handle.setListener(result);
        handle.load();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        assertEquals(1, result.loaded.size());
        assertEquals(0, result.errors.size());
    }

    @Test
    public void parallelLoadWhoseOnlySourceHasNoFillReportsAnError() {
        NativeAdPlatform.PUB_NATIVE.className = OffPriceAdapter.class.getName();
        OffPriceAdapter.empty = true;
        Result result = new Result();
        AdLoaderHandle handle = parallelHandle("unit-empty", "pu:1_a");
        handle.setListener(result);
        handle.load();
        idle();
        assertEquals(0, result.loaded.size());
        assertEquals(Collections.singletonList(AdErrorCode.NETWORK_TIMEOUT), result.errors);
    }
}
