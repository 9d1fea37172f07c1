// Stand-in for the Athene offer library's AdAtheneProfile: a cached offer list (the stand-in holds none, so none is fresh).
package org.dions.libathene;

import java.util.List;

public class AdAtheneProfile {
    public List<AdAtheneInfo> adList;
    public long timestamp;

    public boolean isExpired() {
        return true;
    }
}
