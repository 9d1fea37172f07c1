// Stand-in for the AppLovin event reporter (com.applovin.api): impression and click reports do nothing.
package com.applovin.api;

import android.content.Context;

public final class AdEventHandler {
    public static void reportImpression(Context context, String adId) {
    }

    public static void handleClick(Context context, String clickId) {
    }
}
