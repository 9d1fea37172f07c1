package com.zalrelin.core.stats;

import com.zalrelin.core.FantasyManager;
import com.zalrelin.core.FantasyUtils;

/**
 * Whether the guide shows the policy-update page (old users, once the cloud sent a policy newer
 * than the bundled one) instead of the checkbox page.
 */
public class GuideEnabler {

    public static boolean isEnabled() {
        return FantasyManager.getInstance().isOldUser()
                && FantasyManager.getInstance().getStore().getRemoteVersion("1") > FantasyUtils.getVersionFor("1");
    }
}
