package org.welmero.extention;

import android.content.Context;
import android.os.Bundle;

import org.homeplanet.channel.ChannelUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.welmero.NeptuneBootstrap;
import org.welmero.NeptuneOptions;
import org.welmero.NeptunePrefs;
import org.welmero.bean.NoxBean;
import org.welmero.bean.ServerConfig;
import org.welmero.cache.TaskStore;
import org.welmero.update.UpdateRequest;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import bolts.Task;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Fetches the cloud config: the server answers {"values": {key: value, ...}, "files": [{fileName,
 * location, downloadUrl, checksum, fileSize, version, mode, priority, flags}, ...]}; the values go
 * to NeptunePrefs (read through NeptuneConfig), the files to the download queue.
 */
public class ConfigRefresher {

    private static final String KEY_FETCH_TIME = "config_fetch_time";
    private static final long INTERVAL = TimeUnit.HOURS.toMillis(4);

    private static volatile String referrer;

    /** A new install referrer changes what the server answers: fetch again with it. */
    public static void handleReferrer(Context context, String newReferrer) {
        refresh(context.getApplicationContext(), newReferrer);
    }

    /** The referrer later fetches send. */
    public static void updateReferrer(String newReferrer) {
        referrer = newReferrer;
    }

    public static void refreshIfDue(Context context) {
        NeptuneOptions options = NeptuneBootstrap.getOptions();
        long last = NeptunePrefs.getLong(context, KEY_FETCH_TIME, 0L);
        if (options != null && (options.isDebugMode() || Math.abs(System.currentTimeMillis() - last) >= INTERVAL)) {
            refresh(context, referrer != null ? referrer : ChannelUtils.getReferrer(context));
        }
    }

    private static void refresh(final Context context, final String withReferrer) {
        final NeptuneOptions options = NeptuneBootstrap.getOptions();
        if (options == null) {
            return;
        }
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    fetch(context, options, withReferrer);
                    return true;
                } catch (IOException | JSONException | IllegalArgumentException e) {
                    // no server: nothing changes, the next due refresh tries again
                    return false;
                }
            }
        });
    }

    private static void fetch(Context context, NeptuneOptions options, String withReferrer) throws IOException, JSONException {
        ServerConfig server = options.getServerConfig();
        JSONObject body = new UpdateRequest(context).toJson(options, null).put("referrer", withReferrer);
        if (options.getPatchVersions() != null) {
            body.put("patchVersions", new JSONObject(options.getPatchVersions()));
        }
        Request request = new Request.Builder().url(server.updateHost + server.filePath)
                .post(RequestBody.create(PlanetNeptune.JSON, body.toString())).build();
        JSONObject json;
        try (Response response = PlanetNeptune.client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("config fetch answered " + response.code());
            }
            json = new JSONObject(response.body().string());
        }
        JSONObject values = json.optJSONObject("values");
        if (values != null) {
            Bundle bundle = new Bundle();
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = values.get(key);
                if (value instanceof Number && !(value instanceof Double)) {
                    bundle.putLong(key, ((Number) value).longValue());
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else {
                    bundle.putString(key, String.valueOf(value));
                }
            }
            NeptunePrefs.putAll(context, bundle);
        }
        JSONArray files = json.optJSONArray("files");
        for (int i = 0; files != null && i < files.length(); i++) {
            JSONObject file = files.getJSONObject(i);
            TaskStore.saveTask(context, new NoxBean.Entry(file.getString("fileName"), file.optString("location"),
                    file.getString("downloadUrl"), file.optString("checksum"), file.optLong("fileSize"),
                    file.optLong("version"), file.optInt("mode"), file.optInt("priority"), file.optInt("flags")));
        }
        NeptunePrefs.putLong(context, KEY_FETCH_TIME, System.currentTimeMillis());
        TaskStore.restoreQueue(context);
    }
}
