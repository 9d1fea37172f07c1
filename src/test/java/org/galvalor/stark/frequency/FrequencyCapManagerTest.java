package org.galvalor.stark.frequency;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.galvalor.stark.nativeads.AdLoadParams;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.NativeImage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FrequencyCapManagerTest {

    private static BaseNativeAd3 ad(String unit, String cover) {
        BaseNativeAd2 ad = new BaseNativeAd2() {
        };
        ad.setAdSource(NativeAdPlatform.PUB_NATIVE);
        ad.setCoverImage(new NativeImage(cover));
        return new BaseNativeAd3(RuntimeEnvironment.getApplication(), unit, ad);
    }

    @Test
    public void ruleBlocksAnAdShownWithinTheLastCountShows() {
        FrequencyRule rule = new FrequencyRule();
        rule.maxShowCount = 1;
        FrequencyCapManager.getInstance().setRule("unit-cap", rule);
        AdLoadParams params = new AdLoadParams(NativeAdPlatform.PUB_NATIVE, 1f, new HashMap<String, Object>());

        assertNotNull(FrequencyCapManager.getInstance().recordAndApply(ad("unit-cap", "http://a/1.png"), params));
        assertFalse(FrequencyCapManager.getInstance().canShow(ad("unit-cap", "http://a/1.png")));
        assertNull(FrequencyCapManager.getInstance().recordAndApply(ad("unit-cap", "http://a/1.png"), params));
        // Another ad takes the only slot, after which the first may show again.
        assertNotNull(FrequencyCapManager.getInstance().recordAndApply(ad("unit-cap", "http://a/2.png"), params));
        assertNotNull(FrequencyCapManager.getInstance().recordAndApply(ad("unit-cap", "http://a/1.png"), params));
        // Placements without a rule are not capped.
        assertNotNull(FrequencyCapManager.getInstance().recordAndApply(ad("unit-free", "http://a/1.png"), params));
        assertNotNull(FrequencyCapManager.getInstance().recordAndApply(ad("unit-free", "http://a/1.png"), params));
    }
}
