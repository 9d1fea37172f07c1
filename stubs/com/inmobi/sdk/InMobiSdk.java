// Stand-in for InMobi's InMobiSdk: init and consent updates do nothing.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public final class InMobiSdk {
    public static void init(Context context, String accountId, JSONObject consentObject) {
    }

    public static void updateGDPRConsent(JSONObject consentObject) {
    }
}
