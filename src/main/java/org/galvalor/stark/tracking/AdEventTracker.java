package org.galvalor.stark.tracking;

import android.content.Context;
import android.os.Bundle;

/**
 * Holds the app's reporter for native ad events; without one, events are not tracked.
 */
public class AdEventTracker {

    private static Reporter reporter;

    public interface Reporter {
        void onEvent(Context context, int eventId, Bundle extras);

        void onFinalEvent(Context context, int eventId, Bundle extras);
    }

    public static synchronized void setReporter(Reporter listener) {
        reporter = listener;
    }

    public static boolean isEnabled() {
        return reporter != null;
    }

    public static void track(Context context, int eventId, Bundle extras) {
        Reporter r = reporter;
        if (r != null) {
            r.onEvent(context, eventId, extras);
        }
    }

    /**
     * For events that must be sent at once (the show event).
     */
    public static void trackImmediate(Context context, int eventId, Bundle extras) {
        Reporter r = reporter;
        if (r != null) {
            r.onFinalEvent(context, eventId, extras);
        }
    }
}
