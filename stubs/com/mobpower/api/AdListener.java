// Stand-in for MobPower's AdListener: the result of a NativeAds load.
package com.mobpower.api;

import java.util.List;

public interface AdListener {
    void onAdLoaded(List<Ad> ads);

    void onLoadError(AdError error);
}
