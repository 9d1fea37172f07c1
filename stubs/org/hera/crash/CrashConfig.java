// Stand-in for the in-house crash SDK's CrashConfig: what the app tells the reporter about itself.
package org.hera.crash;

import android.content.Context;

public abstract class CrashConfig {
    private final Context context;
    private final String appName;
    private final String versionName;
    private final String tag;

    public CrashConfig(Context context, String appName, String versionName, String tag) {
        this.context = context;
        this.appName = appName;
        this.versionName = versionName;
        this.tag = tag;
    }

    Context getContext() {
        return context;
    }

    String getAppName() {
        return appName;
    }

    String getVersionName() {
        return versionName;
    }

    String getTag() {
        return tag;
    }

    protected abstract String getClientId();

    public abstract String getFirstChannel();

    public abstract String getChannel();

    protected abstract CrashEventLogger getEventLogger();
}
