package com.zalrelin.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrelin.core.config.ConfigTable;
import com.zalrelin.core.dao.UploadRecordDao;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.common.identity.util.Analytics;

/**
 * The consent state as the app reads it, kept in the consent module's prefs (Analytics).
 */
public class FantasyUtils {
    static final String KEY_ENABLED = "p_k_fan_enabled";
    private static final String KEY_SHOWN = "p_k_guide_shown";
    static final String KEY_STRATEGY = "p_k_strategy";
    private static final String KEY_COUNTRY = "p_k_selected_coun";

    /** Strategies the cloud may set; with none stored the guide shows its checkbox page. */
    private static final int STRATEGY_BASIC = 1;
    private static final int STRATEGY_STRICT = 2;
    private static final int STRATEGY_GUIDE = 3;

    public static final String ACTION_KILL_PROCESS = "action.fantasy.kill_process";

    /** EU and EEA members, and the United Kingdom. */
    private static final Set<String> EU_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO",
            "GB"));

    /** Whether consent is in force: the guide was accepted, or handed over to the app's own agreement. */
    public static boolean isAgreedLocally() {
        return isAgreed(FantasyManager.getAppContext());
    }

    private static boolean isAgreed(Context context) {
        return Analytics.getInt(context, KEY_ENABLED, 0) == 1;
    }

    /**
     * 0 lets the app run; 1 once the guide has been shown and not accepted (the user refused and
     * left).
     */
    public static int getConsentState(Context context) {
        return wasAlreadyShown(context) && !isAgreed(context) ? 1 : 0;
    }

    /** Whether the app's own agreement screen is still to be shown. */
    public static boolean shouldShowConsent(Context context) {
        return !TextUtils.isEmpty(FantasyManager.getInstance().getAgreementUrl()) && !wasAlreadyShown(context);
    }

    public static boolean wasAlreadyShown(Context context) {
        return Analytics.getInt(context, KEY_SHOWN, 0) == 1;
    }

    public static void markAlreadyShown(Context context) {
        Analytics.setInt(context, KEY_SHOWN, 1);
    }

    public static boolean isBasicMode() {
        return getStrategy() == STRATEGY_BASIC;
    }

    public static boolean isStrictMode() {
        return getStrategy() == STRATEGY_STRICT;
    }

    public static boolean isGuideMode() {
        return getStrategy() == STRATEGY_GUIDE;
    }

    private static int getStrategy() {
        return Analytics.getInt(FantasyManager.getAppContext(), KEY_STRATEGY, 0);
    }

    public static boolean isEuRegion(Context context) {
        return isEuCountry(context, getSelectedCountry(context));
    }

    public static boolean isEuCountry(Context context, String countryCode) {
        return !TextUtils.isEmpty(countryCode) && EU_COUNTRIES.contains(countryCode.toUpperCase(Locale.US));
    }

    /** The country the user chose, else the locale's. */
    public static String getSelectedCountry(Context context) {
        String country = Analytics.getString(context, KEY_COUNTRY, "");
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        return country;
    }

    public static void setSelectedCountry(Context context, String countryCode) {
        Analytics.AnalyticsParams.putString(context, KEY_COUNTRY, countryCode);
    }

    /** Version of the policy in force: the cloud's when it sent one, else the bundled page's. */
    public static int getFanVersion() {
        int remote = FantasyManager.getInstance().getStore().getRemoteVersion("1");
        return remote > 0 ? remote : getVersionFor("1");
    }

    /** Version of the bundled page of this type, 0 when it has none. */
    public static int getVersionFor(String type) {
        String version = ConfigTable.getVersion(type);
        return TextUtils.isEmpty(version) ? 0 : Integer.parseInt(version);
    }

    public static boolean hasPendingRecords() {
        return !new UploadRecordDao().getPendingRecords().isEmpty();
    }

    public static String getLocaleTag(Context context) {
        return context.getResources().getConfiguration().locale.toLanguageTag();
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getAppLabel(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /** Tells the ad SDK (stark ConsentReceiver) which ad option the user chose. */
    public static void sendAdAgreeBroadcast(Context context, String dataId, int status, boolean hasGuide) {
        Intent intent = new Intent("fantasy.google.ad.agree");
        intent.putExtra("extra_dataid", dataId);
        intent.putExtra("extra_status", status);
        intent.putExtra("extra_fantasy_guide", hasGuide);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Closes every screen of the app (FantasyRouter), so it starts again under the new region. */
    public static void sendKillProcessBroadcast(Context context) {
        Intent intent = new Intent(ACTION_KILL_PROCESS);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
