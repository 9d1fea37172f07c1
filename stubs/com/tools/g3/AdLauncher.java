// Stand-in for the g3 tracker's AdLauncher: impression tracking does nothing.
package com.tools.g3;

import android.content.Context;

public final class AdLauncher {
    public static void launch(Context context, AdCampaign campaign) {
    }
}
