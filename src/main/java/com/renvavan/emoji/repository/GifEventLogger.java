/*
 * Records a stats code for a GIF request, chosen by how its URL ends and whether the request
 * succeeded. Each of the three endings has one code for success and another for failure; a URL
 * with any other ending records nothing.
 */
package com.renvavan.emoji.repository;

import com.renvavan.emoji.input.stats.StatsLogger;

public class GifEventLogger {

    private static final String TAG = "f";

    public static void logSearchEvent(String url, boolean success) {
        if (url.endsWith("tags?api_key=YOUR_API_KEY")) {
            if (success)
                StatsLogger.recordCode(12053);
            else
                StatsLogger.recordCode(12054);
        } else if (url.endsWith("tags?api_key=YOUR_API_KEY&type=explore")) {
            if (success)
                StatsLogger.recordCode(12055);
            else
                StatsLogger.recordCode(12056);
        } else if (url.endsWith("trending?key=YOUR_API_KEY")) {
            if (success)
                StatsLogger.recordCode(12057);
            else
                StatsLogger.recordCode(12058);
        }
    }

}
