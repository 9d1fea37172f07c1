// Stand-in for the in-house uninstall-feedback SDK (native domain-socket watcher): keeps the app
// facts it is given; there is no watcher process to start here.
package org.hy.feedback;

import android.content.Context;
import android.os.Bundle;

public final class MemCached {
    private static volatile Bundle info;

    private MemCached() {
    }

    public static void init(Context context, String appVersion, int appCode, String channel, String label,
                            String partnerId, String socketName, String socketTag) {
        Bundle bundle = new Bundle();
        bundle.putString("version", appVersion);
        bundle.putInt("code", appCode);
        bundle.putString("channel", channel);
        bundle.putString("label", label);
        bundle.putString("partner_id", partnerId);
        bundle.putString("socket_name", socketName);
        bundle.putString("socket_tag", socketTag);
        info = bundle;
    }
}
