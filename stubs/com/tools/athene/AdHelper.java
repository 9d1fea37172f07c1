// Stand-in for the Athene tracker's AdHelper: impression and click tracking do nothing.
package com.tools.athene;

import android.content.Context;

public final class AdHelper {
    public static void trackImpression(Context context, UnionAdCampaign campaign) {
    }

    public static void handleClick(Context context, UnionAdCampaign campaign) {
    }
}
