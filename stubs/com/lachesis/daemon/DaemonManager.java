// Stand-in for the in-house keep-alive daemon SDK: its native watcher processes do not exist here,
// so start3 only records that it was asked to start.
package com.lachesis.daemon;

import android.content.Context;

public final class DaemonManager {
    private static volatile boolean started;

    private DaemonManager() {
    }

    public static void start3(Context context) {
        started = true;
    }
}
