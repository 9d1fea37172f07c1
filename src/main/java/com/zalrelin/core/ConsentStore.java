package com.zalrelin.core;

import android.content.Context;

import com.zalrelin.core.net.CloudConfig;

import org.common.identity.util.Analytics;

/**
 * The consent module's stored data: what the cloud sent (strategy and the remote pages per type),
 * the answers pages gave through the JS API, and whether consent is in force.
 */
public class ConsentStore {
    private final Context context;

    ConsentStore(Context context) {
        this.context = context;
    }

    /** URL of the remote policy page, "" while the cloud has sent none. */
    public String getPolicyUrl() {
        return getRemoteUrl("1");
    }

    /** Version of the remote page of this type, 0 when there is none. */
    public int getRemoteVersion(String type) {
        return Analytics.getInt(context, "p_k_r_ver_" + type, 0);
    }

    public String getRemoteUrl(String type) {
        return Analytics.getString(context, "p_k_r_url_" + type, "");
    }

    /** Content (JSON object text) the cloud sent for this page type, "" when none. */
    public String getContent(String type) {
        return Analytics.getString(context, "p_k_r_cnt_" + type, "");
    }

    /** Records the page's agree or refuse answer for this type. */
    public void setAgree(String type, boolean agree) {
        Analytics.setInt(context, "p_k_ag_" + type, agree ? 1 : 0);
    }

    /** Consent is in force (see FantasyUtils.isAgreedLocally). */
    public void setEnabled(boolean enabled) {
        Analytics.setInt(context, FantasyUtils.KEY_ENABLED, enabled ? 1 : 0);
    }

    public void save(CloudConfig config) {
        Analytics.setInt(context, FantasyUtils.KEY_STRATEGY, config.strategy);
        Analytics.setInt(context, "p_k_cloud_flag", config.cloudFlag);
        for (CloudConfig.ConfigItem item : config.items) {
            Analytics.setInt(context, "p_k_r_ver_" + item.type, item.version);
            Analytics.AnalyticsParams.putString(context, "p_k_r_url_" + item.type, item.url);
            Analytics.AnalyticsParams.putString(context, "p_k_r_cnt_" + item.type, item.content);
        }
    }
}
