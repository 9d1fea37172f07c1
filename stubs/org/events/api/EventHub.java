// Stand-in for the in-house event hub: holds the app's callback.
package org.events.api;

public final class EventHub {
    private static volatile Callback callback;

    private EventHub() {
    }

    /** The app's hooks into the hub; every hook is optional. */
    public interface Callback {
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }
}
