// Stand-in for the in-house notice-action SDK's initializer: nothing of its own to set up here.
package com.azck;

import android.app.Application;

public final class AzckInitializer {
    private AzckInitializer() {
    }

    public static void init(Application application) {
    }
}
