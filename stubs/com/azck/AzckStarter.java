// Stand-in for the in-house notice-action SDK's starter: nothing of its own runs in this build.
package com.azck;

import android.app.Application;

public final class AzckStarter {
    private AzckStarter() {
    }

    public static void start(Application application) {
    }
}
