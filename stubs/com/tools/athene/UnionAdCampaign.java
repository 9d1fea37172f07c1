// Stand-in for the Athene tracker's UnionAdCampaign: the campaign handed to AdHelper; the no-op tracker keeps none of it.
package com.tools.athene;

public class UnionAdCampaign {
    public void setSessionId(String sessionId) {
    }

    public void setPlacementId(String placementId) {
    }

    public void setPackageName(String packageName) {
    }

    public void setAdId(String adId) {
    }

    public void setClickUrl(String clickUrl) {
    }

    public void setContentType(int contentType) {
    }

    public void setImpressionUrl(String impressionUrl) {
    }

    public void setRedirectTimeOut(long timeoutMs) {
    }

    public void setImpressionTrackingArray(String[] urls) {
    }

    public void setSourceType(int sourceType) {
    }

    public void setClickTrackingArray(String[] urls) {
    }

    public void setClickTracking(String url) {
    }

    public void setDescription(String description) {
    }

    public void setAppTags(String[] tags) {
    }
}
