package org.welmero.event;

import android.os.Bundle;

/**
 * Bundles of the referrer events (keys typed by suffix, as PlayReceiver's).
 */
public class EventBuilder {

    /** The INSTALL_REFERRER broadcast: 1 = same as the stored referrer, 2 = none stored, 3 = another one stored. */
    public static Bundle buildReferrer(String referrer, String mediaSource, String siteId, int state) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "GuardPlayReceiver");
        bundle.putString("text_s", referrer);
        bundle.putString("media_source_s", mediaSource);
        bundle.putString("site_id_s", siteId);
        bundle.putInt("state_i", state);
        return bundle;
    }

    /** The Play Install Referrer API answer. */
    public static Bundle buildInstallReferrer(int responseCode, String referrer, String status, long clickTime, long beginTime) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "InstallReferrerApi");
        bundle.putString("text_s", referrer);
        bundle.putString("status_s", status);
        bundle.putInt("response_code_i", responseCode);
        bundle.putLong("click_time_l", clickTime);
        bundle.putLong("begin_time_l", beginTime);
        return bundle;
    }
}
