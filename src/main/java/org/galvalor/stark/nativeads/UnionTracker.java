/*
 * Sends impression and click tracking for union-type ads through an AdCampaign built from the ad's
 * union extras with a 60000 ms timeout. For any other ad no campaign is created, and both track
 * methods do nothing.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import com.tools.g3.AdCampaign;
import com.tools.g3.AdLauncher;
import com.tools.g3.ClickTracker;

import java.util.Map;

/**
 * Helper class for native ads.
 */
public class UnionTracker {

    private Context context;
    private AdCampaign tracker;

    public UnionTracker(Context context, BaseNativeAd2 baseNativeAd2) {
        this.context = context;
        if (baseNativeAd2.getAdSource().isUnionType()) {
            tracker = new AdCampaign();
            Map<String, Object> extra = baseNativeAd2.getExtras();
            // Missing keys leave the matching campaign fields null.
            String packageName = (String) extra.get("union_package_name");
            String impressionUrl = (String) extra.get("union_impression_url");
            String clickUrl = (String) extra.get("union_click_url");

            tracker.setPackageName(packageName);
            tracker.setImpressionUrl(impressionUrl);
            tracker.setClickUrl(clickUrl);
            tracker.setTimeout(60000L);
        }
    }

    public void trackImpression() {
        if (tracker != null) {
            AdLauncher.launch(context, tracker);
        }
    }

    public void trackClick() {
        if (tracker != null) {
            ClickTracker.track(context, tracker);
        }
    }
}
