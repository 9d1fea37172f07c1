/*
 * Static settings shared across the app; configVersion is filled in by AppApplication.
 */
package com.renvavan.emoji.app;

public class AppConfig2 {

    public static int configVersion;

    public static String channelName;

    public static int maxRetries = 6;
}
