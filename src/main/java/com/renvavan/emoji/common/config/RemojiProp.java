/*
 * Reads emoji recommendation settings from "remoji.prop": the service URL, the hot and maximum
 * recommendation counts, and the range of emoji versions. getInstance builds one instance lazily,
 * reset replaces it when PropRefresher matches isRemojiFile, and every getter passes an inline
 * fallback.
 */
package com.renvavan.emoji.common.config;

import android.content.Context;
import android.text.TextUtils;

import org.d.identity.settings.DefaultSettings;

public class RemojiProp extends DefaultSettings {
    private static final String REMOJI_PROP_FILENAME = "remoji.prop";

    private static final String KEY_RECOMMEND_URL = "recommend.emoji.url";
    private static final String KEY_RECOMMEND_HOT_COUNT ="recommend.emoji.hot.count";
    private static final String KEY_RECOMMEND_MAX_COUNT ="recommend.emoji.max.count";

    private static final String KEY_EMOJI_VER_MIN = "emoji.ver.min";
    private static final String KEY_EMOJI_VER_MAX = "emoji.ver.max";

    private static RemojiProp instance;

    public static RemojiProp getInstance(Context context) {
        if (instance == null) {
            synchronized (RemojiProp.class) {
                if (instance == null) {
                    instance = new RemojiProp(context);
                }
            }
        }
        return instance;
    }

    private RemojiProp(Context context) {
        super(context, REMOJI_PROP_FILENAME);
    }

    public static void reset(Context context) {
        synchronized (RemojiProp.class) {
            instance = new RemojiProp(context);
        }
    }

    public static boolean isRemojiFile(String filename) {
        return TextUtils.equals(REMOJI_PROP_FILENAME, filename);
    }

    public String getRecommendUrl() {
        return getString(KEY_RECOMMEND_URL, "http://keyboard.api.sample.example/v1");
    }

    public int getRecommendHotCount() {
        return getInt(KEY_RECOMMEND_HOT_COUNT, 2);
    }

    public int getRecommendMaxCount() {
        return getInt(KEY_RECOMMEND_MAX_COUNT, 12);
    }

    public int getMinEmojiVersion() {
        return getInt(KEY_EMOJI_VER_MIN, 1);
    }

    public int getMaxEmojiVersion() {
        // Falls back to the current minimum, so with only the minimum set to 3 the range is 3 to
        // 3, and with neither set it is 1 to 1.
        return getInt(KEY_EMOJI_VER_MAX, getMinEmojiVersion());
    }
}
