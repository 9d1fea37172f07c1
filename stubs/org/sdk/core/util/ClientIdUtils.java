// Stand-in for the in-house org.sdk ClientIdUtils (also imported as org.common.identity.util.ClientIds
// and obfuscated as org.d.a.f.c_2): the app's client id, a UUID made once and kept in prefs.
package org.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public final class ClientIdUtils {
    private static final String PREFS = "sdk_client_id";
    private static final String KEY = "client_id";

    private ClientIdUtils() {
    }

    /** The stored id; the first call stores defaultId, or a new UUID when that is empty. */
    public static synchronized String getClientId(Context context, String defaultId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (TextUtils.isEmpty(id)) {
            id = TextUtils.isEmpty(defaultId) ? UUID.randomUUID().toString().replace("-", "") : defaultId;
            prefs.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
