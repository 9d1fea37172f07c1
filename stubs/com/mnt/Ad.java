// Stand-in for Mnt's Ad: one loaded offer (the stand-in loads none).
package com.mnt;

import java.util.List;
import java.util.Map;

public class Ad {
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    // The assets of a loaded offer; the stand-in loads none.
    public String getName() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getIcon() {
        return null;
    }

    public Map<String, List<String>> getCreatives() {
        return null;
    }
}
