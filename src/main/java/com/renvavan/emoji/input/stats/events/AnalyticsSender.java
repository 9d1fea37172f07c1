package com.renvavan.emoji.input.stats.events;

import android.os.Bundle;

public class AnalyticsSender
{
    private static org.alex.analytics.biz.a.a.a_2 logger = org.alex.analytics.a_2.a("StarkSDK");

    public static void report(int eventId, Bundle bundle)
    {
        // Both senders drop the event without reporting anything when the logger is null.
        if (null != logger)
        {
            logger.a(eventId, bundle);
        }
    }

    public static void reportByBackend(int eventId, Bundle bundle)
    {
        if (null != logger)
        {
            logger.b().b().a(eventId, bundle);
        }
    }
}
