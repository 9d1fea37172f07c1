// Stand-in for the Shuzilm device-id SDK (native): keeps the data it is given; go has no native
// library to start here.
package cn.shuzilm.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Main {
    private static final Map<String, String> data = new ConcurrentHashMap<>();

    private Main() {
    }

    public static void setData(String key, String value) {
        if (key != null && value != null) {
            data.put(key, value);
        }
    }

    public static void go(Context context, String proKey, String channel) {
    }
}
