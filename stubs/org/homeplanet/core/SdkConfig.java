// Stand-in for the in-house homeplanet SDK's SdkConfig: holds the Application the SDK works for.
package org.homeplanet.core;

import android.app.Application;

public final class SdkConfig {
    private static Application application;

    private SdkConfig() {
    }

    public static void init(Application app) {
        application = app;
    }
}
