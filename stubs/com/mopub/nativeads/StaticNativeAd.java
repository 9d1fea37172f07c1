// Stand-in for MoPub's StaticNativeAd (as customised for this app, with getPlacementId): a native ad's text and image assets.
package com.mopub.nativeads;

public abstract class StaticNativeAd extends BaseNativeAd {
    // The assets of a loaded ad; the stand-in loads none.
    public String getTitle() {
        return null;
    }

    public String getText() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getPlacementId() {
        return null;
    }
}
