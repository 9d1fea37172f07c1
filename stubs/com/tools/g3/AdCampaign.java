// Stand-in for the g3 tracker's AdCampaign: the campaign handed to AdLauncher and ClickTracker; the no-op tracker keeps none of it.
package com.tools.g3;

public class AdCampaign {
    public void setPackageName(String packageName) {
    }

    public void setImpressionUrl(String impressionUrl) {
    }

    public void setClickUrl(String clickUrl) {
    }

    public void setTimeout(long timeoutMs) {
    }
}
