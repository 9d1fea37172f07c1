// Stand-in for the Athene offer library's AdResourcesInfo: the texts and images of an offer (the stand-in holds none).
package org.dions.libathene;

import java.util.List;

public class AdResourcesInfo {
    public String getTitle() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getCalltoAction() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public List<AdMaterialItemInfo> getBannerItemInfo() {
        return null;
    }

    public static class AdMaterialItemInfo {
        public String getContent() {
            return null;
        }
    }
}
