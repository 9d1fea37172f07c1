// Stand-in for the in-house privacy SDK's PrivacyConsent: the user's personalised-ads and
// personalised-content choices, kept in prefs (allowed until the user turns them off).
package org.privacy.policy.consent;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrivacyConsent {
    private static final String PREFS = "privacy_policy_consent";
    private static final String KEY_AD = "personal_ad";
    private static final String KEY_CONTENT = "personal_content";

    private PrivacyConsent() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isPersonalAdAllowed(Context context) {
        return prefs(context).getBoolean(KEY_AD, true);
    }

    public static void setPersonalAd(Context context, boolean allowed) {
        prefs(context).edit().putBoolean(KEY_AD, allowed).apply();
    }

    public static boolean isPersonalContentAllowed(Context context) {
        return prefs(context).getBoolean(KEY_CONTENT, true);
    }

    public static void setPersonalContent(Context context, boolean allowed) {
        prefs(context).edit().putBoolean(KEY_CONTENT, allowed).apply();
    }
}
