/*
 * Loads "gif_config.prop", a flat JSON object, into a string map on a background task and answers
 * key lookups from it. The constructor only starts the load, so getInstance returns at once.
 * Lookups made before the task finishes see no map: hasKey gives false and getValue gives null.
 * reset builds a new instance, which starts its own load.
 */
package com.renvavan.emoji.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.renvavan.emoji.app.AppApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import bolts.Task;
import org.d.identity.util.ConfigFileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GifConfig {

    private static final String TAG = "c";
    private static GifConfig instance;
    /**
     * Null until a load reads non-empty text, and stays null if the file is empty.
     */
    private Map<String, String> config;

    public static GifConfig getInstance() {
        if (instance == null) {
            synchronized (GifConfig.class) {
                if (instance == null) {
                    instance = new GifConfig();
                }
            }
        }
        return instance;
    }

    private GifConfig() {
        loadConfig();
    }

    public static void reset(Context context) {
        synchronized (GifConfig.class) {
            instance = new GifConfig();
        }
    }

    public boolean hasKey(String key) {
        return config != null && config.containsKey(key);
    }

    public String getValue(String key) {
        if(config != null) {
            return config.get(key);
        }else{
            return null;
        }

    }

    private void loadConfig()  {
        // Runs on a Bolts background thread; a malformed file ends the load with the JSONException
        // held by the returned task.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws JSONException {
                String json = ConfigFileUtils.readConfig(AppApplication.getAppContext(), "gif_config.prop");
                if (!TextUtils.isEmpty(json)) {
                    config = new HashMap<String, String>();
                    JSONObject root = new JSONObject(json);
                    Iterator<String> keys = root.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Every value is stored as a string, so numbers and nested values are kept
                        // as their text.
                        String value = root.getString(key);
                        config.put(key, value);
                    }
                }
                return null;
            }
        });
    }
}
