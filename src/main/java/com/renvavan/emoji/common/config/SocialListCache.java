/*
 * Loads "social_list.json", a JSON array of strings, into a list, either on the caller's thread or
 * on a Bolts background task. getInstance builds the first instance with the caller's flag, and
 * reset builds a new one that always loads in the background. Any read or parse failure is
 * swallowed, leaving the list empty or partly filled.
 */
package com.renvavan.emoji.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.helper.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Task;
import org.d.identity.util.ConfigFileUtils;
import org.json.JSONArray;

public class SocialListCache {

    private static final String TAG = LogUtils.simpleNameOf("SocialListProp", SocialListCache.class);

    private static final String SOCIAL_LIST_FILENAME = "social_list.json";
    private static SocialListCache instance;
    /**
     * Null until load first runs, so with a background load getSocialList can return null right
     * after getInstance.
     */
    private List<String> socialList;

    public static SocialListCache getInstance(boolean immediate) {
        if (instance == null) {
            synchronized (GifConfig.class) {
                if (instance == null) {
                    instance = new SocialListCache(immediate);
                }
            }
        }
        return instance;
    }

    private SocialListCache(boolean immediate) {
        init(immediate);
    }

    public static void reset(Context context) {
        synchronized (SocialListCache.class) {
            instance = new SocialListCache(false);
        }
    }

    public static boolean isSocialListFile(String filename) {
        return TextUtils.equals(SOCIAL_LIST_FILENAME, filename);
    }

    private void init(boolean immediately) {
        if (immediately) {
            load();
        } else {
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() {
                    load();
                    return null;
                }
            });
        }
    }

    private void load() {
        try {
            if (socialList == null) {
                socialList = new ArrayList<>();
            }
            // The same list object handed out by getSocialList is cleared and refilled here.
            socialList.clear();
            String assetJson = ConfigFileUtils.readConfig(AppApplication.getAppContext(), SOCIAL_LIST_FILENAME);
            // Text that is not a JSON array throws here, leaving the list empty.
            JSONArray array = new JSONArray(assetJson);
            int count = array.length();
            for (int i = 0; i < count; i++) {
                socialList.add(array.getString(i));
            }
        } catch (Exception e) {
        }
    }

    public List<String> getSocialList() {
        return socialList;
    }
}
