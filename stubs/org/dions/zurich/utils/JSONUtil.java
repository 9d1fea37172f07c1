// Stand-in for the Zurich offer library's JSONUtil: reads a string from a JSON object with a fallback.
package org.dions.zurich.utils;

import org.json.JSONObject;

public final class JSONUtil {
    public static String getString(JSONObject object, String key, String fallback) {
        return object.optString(key, fallback);
    }
}
