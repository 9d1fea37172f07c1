package org.welmero.update;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.welmero.NeptuneOptions;

/**
 * The body of an update request: which app asks, at which version, through which channel.
 */
public class UpdateRequest {

    private final Context context;

    public UpdateRequest(Context context) {
        this.context = context;
    }

    public JSONObject toJson(NeptuneOptions options, String channel) throws JSONException {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(options.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new JSONObject().put("packageName", options.getPackageName()).put("versionCode", versionCode)
                .put("versionName", options.getVersionName()).put("clientId", options.getClientId())
                .put("channel", channel);
    }
}
