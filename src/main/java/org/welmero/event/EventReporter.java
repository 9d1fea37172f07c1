package org.welmero.event;

import android.os.Bundle;

import org.welmero.NeptuneBootstrap;

/**
 * Sends Neptune's events through the logger of the app's options (logger name "neptune").
 */
public class EventReporter {

    /** The app's logger sends every event alike, so immediate asks for nothing more. */
    public static void report(int eventId, Bundle bundle, boolean immediate) {
        EventLogger logger = NeptuneBootstrap.getEventLogger();
        if (logger != null) {
            logger.logEvent(eventId, "neptune", bundle);
        }
    }
}
