package com.zalrelin.core;

import android.content.Context;

import org.d.identity.settings.DefaultSettings;

/**
 * Addresses of the consent server. The hosts come from the app's fantasy.prop setting (empty
 * there: a run or a test points them at its own server).
 */
public class UrlProvider {
    private static final String PROP = "fantasy.prop";

    public static String getNewUserHost(Context context) {
        return new DefaultSettings(context, PROP).getString("fantasy.host.new", "");
    }

    public static String getOldUserHost(Context context) {
        return new DefaultSettings(context, PROP).getString("fantasy.host.old", "");
    }

    public static String getDeviceInfoPath(Context context) {
        return "/v1/strategy";
    }

    public static String getReportPath(Context context) {
        return "/v1/report";
    }
}
