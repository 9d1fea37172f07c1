// Stand-in for the Zurich offer library's AdvertisingItem: one offer of an AdvertisingProfile.
package org.dions.zurich;

import java.util.List;

public class AdvertisingItem {
    public String adId;
    public String label;
    public String description;
    public String extra;
    public String bannerUrl;
    public String iconUrl;
    public String packageName;
    public int action;
    public String downloadUrl;
    public String impressionUrl;
    public String clickUrl;
    public List<String> tags;
}
