/*
 * Forwards event ids and bundles to an analytics logger fetched once under the tag "StarkSDK",
 * skipping the call whenever that logger is null.
 */
package com.renvavan.emoji.input.stats.events;

import android.os.Bundle;

public class AnalyticsSender
{
    private static org.alex.analytics.AnalyticsManager.Logger logger = org.alex.analytics.AnalyticsManager.getLogger("StarkSDK");

    public static void report(int eventId, Bundle bundle)
    {
        if (null != logger)
        {
            logger.logEvent(eventId, bundle);
        }
    }

    public static void reportByBackend(int eventId, Bundle bundle)
    {
        if (null != logger)
        {
            // Calls forceReport twice on the logger before logging; its effect is defined by the
            // analytics library.
            logger.forceReport().forceReport().logEvent(eventId, bundle);
        }
    }
}
