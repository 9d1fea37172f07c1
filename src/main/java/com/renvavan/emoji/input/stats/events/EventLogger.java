/*
 * Sends analytics events and properties through a logger fetched once under the tag "LemonIME".
 * The helper methods pack names, sources, durations and intervals into a Bundle, using key
 * suffixes _s for strings and _l for longs, and log it under a fixed event id. The property
 * methods pass their key and values straight to the logger.
 */
package com.renvavan.emoji.input.stats.events;

import android.os.Bundle;

public class EventLogger
{
    private static org.alex.analytics.AnalyticsManager.Logger logger = org.alex.analytics.AnalyticsManager.getLogger("LemonIME");

    public static void sendEvent(int eventId, Bundle bundle)
    {
        logger.logEvent(eventId, bundle);
    }

    public static void sendNameEvent(String name, String from)
    {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", from);
        logger.logEvent(67262581, bundle);
    }

    public static void sendDurationEvent(String name, String from, long duration, long interval)
    {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", from);
        // A zero duration or interval is left out of the bundle rather than sent as 0; for
        // example, duration 1500 with interval 0 yields only duration_l besides the two strings.
        if (0 != duration)
        {
            bundle.putLong("duration_l", duration);
        }
        if (0 != interval)
        {
            bundle.putLong("interval_l", interval);
        }
        logger.logEvent(67240565, bundle);
    }

    public static void sendBundle(Bundle bundle)
    {
        logger.logEvent(67241845, bundle);
    }

    public static void sendStringEvent(String key, String name, String value)
    {
        logger.logProperty(key, name, value);
    }

    public static void sendIntEvent(String key, int value, int lowestValue)
    {
        logger.logProperty(key, value, lowestValue);
    }

    public static void sendBoolEvent(String key, boolean value, boolean lowestValue)
    {
        logger.logProperty(key, value, lowestValue);
    }
}
