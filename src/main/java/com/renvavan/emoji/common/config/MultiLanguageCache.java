/*
 * Builds the list of language entries from "multilanguage.json". It asks LanguageManager to resync
 * dictionary versions when the file's version code differs from the one last stored in AppPrefs,
 * or when the instance came from reset. Loading runs on the caller's thread or on a Bolts
 * background task, depending on the immediately flag. The version code is the larger of the
 * asset's code and the saved file's code. Any failure inside load is swallowed, which leaves the
 * entries added so far and skips the resync.
 */
package com.renvavan.emoji.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.input.helper.LogUtils;
import com.renvavan.emoji.ui.language.dictionary.LanguageManager;
import com.renvavan.emoji.ui.theme.EnableDictBean;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import bolts.Task;
import org.d.identity.util.ConfigFileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MultiLanguageCache {

    private static final String TAG = LogUtils.simpleNameOf("MultiLanguageProp", MultiLanguageCache.class);

    private static final String MPL_PROP_FILENAME = "multilanguage.json";
    private static final String PREF_MPL_PROP_SIG = "multi_language_prop_sig";
    private static MultiLanguageCache instance;
    private List<EnableDictBean> languages;
    /**
     * True only for instances made by reset, so a refreshed file triggers the resync even when its
     * code is unchanged.
     */
    private boolean forceReload;

    public static MultiLanguageCache getInstance(boolean immediately) {
        if (instance == null) {
            synchronized (MultiLanguageCache.class) {
                if (instance == null) {
                    // Only the first caller's flag matters; later calls return the existing
                    // instance whatever they pass.
                    instance = new MultiLanguageCache(false, immediately);
                }
            }
        }
        return instance;
    }

    private MultiLanguageCache(boolean forceReload, boolean immediately) {
        this.forceReload = forceReload;
        init(immediately);
    }

    public static void reset(Context context) {
        synchronized (MultiLanguageCache.class) {
            instance = new MultiLanguageCache(true, false);
        }
    }

    public static boolean isMultiLanguageFile(String filename) {
        return TextUtils.equals(MPL_PROP_FILENAME, filename);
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
            if (languages == null) {
                // A copy-on-write list lets readers iterate while a background load clears and
                // refills it.
                languages = new CopyOnWriteArrayList<>();
            }
            languages.clear();
            LanguageManager languageManager = LanguageManager.getInstance();
            Context context = AppApplication.getAppContext();
            int assetsCode = ConfigFileUtils.getAssetCode(context, MPL_PROP_FILENAME);
            File file = context.getFileStreamPath(MPL_PROP_FILENAME);
            int savedCode = ConfigFileUtils.getFileCode(file.getAbsolutePath(), false);
            // Example: asset code 3 and saved code 5 give signature 5.
            int signature = Math.max(assetsCode, savedCode);
            String assetJson = ConfigFileUtils.readConfig(context, MPL_PROP_FILENAME);
            JSONObject data = new JSONObject(assetJson);
            JSONArray languageArray = data.getJSONArray("data");
            int languageCount = languageArray.length();
            for (int i = 0; i < languageCount; i++) {
                JSONObject languageItem = languageArray.getJSONObject(i);
                EnableDictBean bean = new EnableDictBean(languageItem);
                languages.add(bean);
            }

            // Example: with stored 5 and signature 5, a normal start skips the resync, but a reset
            // instance resyncs anyway. The stored value reads as 0 before the first save, and the
            // resync runs only after every entry has been added.
            if (AppPrefs.getInt(context, PREF_MPL_PROP_SIG, 0) != signature || forceReload) {
                AppPrefs.putInt(context, PREF_MPL_PROP_SIG, signature);
                languageManager.syncDictionaryVersions();
            }
        } catch (Exception e) {
        }
    }

    public List<EnableDictBean> getLanguages() {
        return languages;
    }

    /**
     * Drops the shared instance so the next getInstance builds and loads a new one; getLanguages
     * on this object returns null afterwards.
     */
    public void clear() {
        instance = null;
        if (languages != null) {
            languages.clear();
            languages = null;
        }
    }
}
