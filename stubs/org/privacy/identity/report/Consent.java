// Stand-in for the in-house privacy SDK's Consent reporter: stores the user's decision and tells
// this app's receivers through the action.fantasy.agree / action.fantasy.disagree broadcast.
package org.privacy.identity.report;

import android.content.Context;
import android.content.Intent;

public final class Consent {
    static final String PREFS = "privacy_consent";

    private Consent() {
    }

    public static void reportConsent(Context context, boolean oldUser, boolean europe, boolean agreed,
                                     String type, String moduleId, boolean isFinal) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("agreed", agreed)
                .putBoolean("old_user", oldUser)
                .putBoolean("europe", europe)
                .putString("type", type)
                .putString("module_id", moduleId)
                .putBoolean("final", isFinal)
                .putLong("time", System.currentTimeMillis())
                .apply();
        Intent intent = new Intent(agreed ? "action.fantasy.agree" : "action.fantasy.disagree");
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_europe", europe);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
