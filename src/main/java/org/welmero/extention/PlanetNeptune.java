package org.welmero.extention;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.net.ResultCallback;
import org.net.TaskResult;
import org.welmero.NeptuneBootstrap;
import org.welmero.NeptuneOptions;
import org.welmero.bean.NoxBean;
import org.welmero.bean.ServerConfig;
import org.welmero.store.NoxDbHelper;
import org.welmero.update.BaseUpdateTask;
import org.welmero.update.UpdateRequest;

import java.io.IOException;
import java.util.concurrent.Callable;

import bolts.Task;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs update requests against the update server of the app's Neptune options.
 * The server answers {"code": n, "items": [item JSON as NoxDbHelper stores it, ...]}.
 */
public class PlanetNeptune {

    static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    static final OkHttpClient client = new OkHttpClient();

    private static final PlanetNeptune instance = new PlanetNeptune();

    private final Settings settings = new Settings();

    public static PlanetNeptune getInstance() {
        return instance;
    }

    public static Context getContext() {
        return NeptuneBootstrap.getApplication();
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        /** Enabled once the app has handed Neptune its options. */
        public boolean isEnabled() {
            return NeptuneBootstrap.getOptions() != null;
        }
    }

    /**
     * Sends the request in the background; the items answered are stored, then handled by the task,
     * and the task's code reaches the callback. A request that reaches no server ends in onFailure.
     */
    public void execute(final UpdateRequest request, final ResultCallback<NoxBean> callback, final BaseUpdateTask task) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    callback.onSuccess(send(request, task));
                } catch (IOException | JSONException | IllegalArgumentException e) {
                    callback.onFailure(e);
                }
                return null;
            }
        });
    }

    private TaskResult<NoxBean> send(UpdateRequest request, BaseUpdateTask task) throws IOException, JSONException {
        NeptuneOptions options = NeptuneBootstrap.getOptions();
        if (options == null) {
            throw new IOException("Neptune is not initialised");
        }
        ServerConfig server = options.getServerConfig();
        Request httpRequest = new Request.Builder().url(server.updateHost + server.updatePath)
                .post(RequestBody.create(JSON, request.toJson(options, task.getChannel()).toString())).build();
        try (Response response = client.newCall(httpRequest).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return new TaskResult<>(task.handleAnswer(null), null);
            }
            JSONObject json = new JSONObject(response.body().string());
            NoxBean bean = new NoxBean(server.updateHost, json.optInt("code"));
            JSONArray items = json.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                bean.items.add(NoxDbHelper.fromJson(items.getJSONObject(i)));
            }
            return new TaskResult<>(task.handleAnswer(bean), bean);
        }
    }
}
