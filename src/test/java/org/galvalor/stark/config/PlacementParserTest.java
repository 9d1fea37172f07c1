package org.galvalor.stark.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.galvalor.stark.nativeads.AdLoadOptions;
import org.galvalor.stark.nativeads.AdLoadParams;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.NativeAdSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlacementParserTest {

    @Test
    public void simpleStrategyKeepsOrderIdsAndTimeout() {
        NativeAdSet.Builder builder = new NativeAdSet.Builder("unit");
        PlacementParser.parse(builder, "an:111, ab:222,un:5-2-1,xx:9,inm:333", 3000L);
        NativeAdSet set = builder.build();

        List<AdLoadParams> ads = set.getAds();
        assertEquals(4, ads.size());
        assertEquals(NativeAdPlatform.FACEBOOK_NATIVE, ads.get(0).getPlatform());
        assertEquals(NativeAdPlatform.ADMOB_NATIVE, ads.get(1).getPlatform());
        assertEquals(NativeAdPlatform.UNION_OFFER, ads.get(2).getPlatform());
        assertEquals(NativeAdPlatform.INMOBI_NATIVE, ads.get(3).getPlatform());
        assertEquals("111", ads.get(0).getParams().get("placement_id"));
        assertEquals(2, ads.get(2).getParams().get("union_subtype"));
        assertEquals(3000L, ads.get(3).getTimeoutMs());
        // The list order becomes the weight order, highest first.
        assertTrue(ads.get(0).getWeight() > ads.get(3).getWeight());
        assertTrue(set.getGroups().isEmpty());
    }

    @Test
    public void groupedStrategyFillsGroupsInOrder() {
        NativeAdSet.Builder builder = new NativeAdSet.Builder("unit");
        PlacementParser.parse(builder, "an:1,ta:2||pu:3_4", 5000L);
        NativeAdSet set = builder.build();

        assertTrue(set.getAds().isEmpty());
        assertEquals(2, set.getGroups().size());
        assertEquals(NativeAdPlatform.FACEBOOK_NATIVE, set.getGroups().get(0).get(0).getPlatform());
        assertEquals(NativeAdPlatform.MY_TARGET_NATIVE, set.getGroups().get(0).get(1).getPlatform());
        assertEquals(NativeAdPlatform.PUB_NATIVE, set.getGroups().get(1).get(0).getPlatform());
        assertEquals(5000L, set.getGroups().get(1).get(0).getTimeoutMs());
        // Grouped sets are sorted too, so every entry gets its expiry.
        assertEquals(3600000L, set.getGroups().get(1).get(0).getParams().get("key_native_expire_time"));
    }

    @Test
    public void expireStrategyIsMinutesPerPlatform() {
        AdLoadOptions options = new AdLoadOptions.Builder().addCacheDuration("an:5,ab:x").build();
        assertEquals(300000L, options.getCacheDuration(NativeAdPlatform.FACEBOOK_NATIVE));
        assertEquals(3600000L, options.getCacheDuration(NativeAdPlatform.ADMOB_NATIVE));
        assertEquals(0L, options.getCacheDuration(NativeAdPlatform.PUB_NATIVE));
    }
}
