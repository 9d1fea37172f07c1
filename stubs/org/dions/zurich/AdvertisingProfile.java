// Stand-in for the Zurich offer library's AdvertisingProfile: a cached offer list, its load time and lifetime.
package org.dions.zurich;

import java.util.List;

public class AdvertisingProfile {
    // AdvertisingItem or AppDownloadInfo entries, depending on the entry asked for.
    public List appList;
    public long timestamp;
    public long expireTime;

    public boolean isExpired() {
        return System.currentTimeMillis() - timestamp > expireTime;
    }
}
