package com.renvavan.emoji.dictionarypack;

import android.content.Context;
import android.content.Intent;

import com.renvavan.emoji.input.helper.DictionaryLoader;

import java.io.File;

/**
 * What the dictionary list asks of the app, sent as broadcasts in this package: a word list's new
 * status, a download request. A delete removes the installed file of the word list ("type:locale",
 * e.g. "main:en") itself.
 */
public final class DictionaryUtils {
    public static final String ACTION_STATUS = "com.renvavan.emoji.dictionarypack.STATUS";
    public static final String ACTION_DOWNLOAD = "com.renvavan.emoji.dictionarypack.DOWNLOAD";

    private DictionaryUtils() {
    }

    public static void notifyStatus(Context context, String wordListId, String key, int version, int status) {
        context.sendBroadcast(newIntent(context, ACTION_STATUS, wordListId, key, version, status));
    }

    public static void requestDownload(Context context, String wordListId, String key, int version, int status,
            boolean allowMeteredData) {
        Intent intent = newIntent(context, ACTION_DOWNLOAD, wordListId, key, version, status);
        intent.putExtra("allow_metered", allowMeteredData);
        context.sendBroadcast(intent);
    }

    public static void requestDelete(Context context, String wordListId, String key, int version, int status) {
        int colon = wordListId.indexOf(':');
        if (colon > 0) {
            String locale = wordListId.substring(colon + 1);
            new File(DictionaryLoader.resolveDictPath(wordListId, locale, context)).delete();
        }
        notifyStatus(context, wordListId, key, version, DictionaryPreference.AVAILABLE);
    }

    private static Intent newIntent(Context context, String action, String wordListId, String key, int version,
            int status) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", wordListId);
        intent.putExtra("key", key);
        intent.putExtra("version", version);
        intent.putExtra("status", status);
        return intent;
    }
}
