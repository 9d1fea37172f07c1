// Stand-in for the Athene offer library's AdAtheneInfo: one offer (the stand-in holds none, so none is fresh).
package org.dions.libathene;

import java.util.List;

public class AdAtheneInfo {
    public boolean isExpired(long loadTime) {
        return true;
    }

    // The fields of a loaded offer; the stand-in holds none.
    public String getAdId() {
        return null;
    }

    public List<AdResourcesInfo> getResourcesItems() {
        return null;
    }

    public String getPackageName() {
        return null;
    }

    public String getDownloadUrl() {
        return null;
    }

    public String getClickUrl() {
        return null;
    }

    public String getSourceType() {
        return null;
    }

    public String getContentType() {
        return null;
    }

    public String getTags() {
        return null;
    }

    public List<String> getImpressionTacking() {
        return null;
    }

    public List<String> getClickTracking() {
        return null;
    }
}
