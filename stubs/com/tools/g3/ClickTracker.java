// Stand-in for the g3 tracker's ClickTracker: click tracking does nothing.
package com.tools.g3;

import android.content.Context;

public final class ClickTracker {
    public static void track(Context context, AdCampaign campaign) {
    }
}
