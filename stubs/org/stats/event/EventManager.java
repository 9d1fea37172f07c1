// Stand-in for the in-house stats SDK's EventManager: holds the app's listener; init marks the
// manager started for the process.
package org.stats.event;

import android.content.Context;

public final class EventManager {
    private static volatile EventListener listener;
    private static EventManager instance;

    private final Context context;
    private volatile boolean started;

    private EventManager(Context context) {
        this.context = context;
    }

    public static void setListener(EventListener eventListener) {
        listener = eventListener;
    }

    public static synchronized EventManager getInstance(Context context) {
        if (instance == null) {
            instance = new EventManager(context.getApplicationContext());
        }
        return instance;
    }

    public void init() {
        started = true;
    }
}
