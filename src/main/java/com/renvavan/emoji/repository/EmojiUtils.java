/*
 * Static helpers for the recommendation flow. parseEmojiList turns the server's JSON response into
 * NetThemeBean items for EmojiListManager to store, and launchEmojiActivity opens a theme
 * package's own screen. Neither method throws; failures end in a null, empty or partial list, or
 * in no activity being started.
 */
package com.renvavan.emoji.repository;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.ui.theme.NetThemeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiUtils {
    private static final String TAG = "j";

    /**
     * Returns null for an empty string. Otherwise it expects an object whose integer result is 0
     * and whose data array holds the items; any other result, or a null data field, gives an empty
     * list. Every field is read with a required getter, so a missing or mistyped key stops parsing
     * and returns the items read so far. For example, it returns two items when the third lacks
     * icon.
     */
    public static List<NetThemeBean> parseEmojiList(String jsonStr) {
        List<NetThemeBean> list = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return list;
        }

        try {
            list = new ArrayList<NetThemeBean>();

            JSONObject jObj = new JSONObject(jsonStr);
            int ret_result = jObj.getInt("result");
            if (ret_result == 0) {
                if (jObj.isNull("data")) {
                    return list;
                }

                JSONArray array = jObj.getJSONArray("data");
                JSONObject obj = null;
                NetThemeBean item = null;
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    obj = array.getJSONObject(i);

                    item = new NetThemeBean();
                    item.themeId = obj.getInt("id");
                    item.packageName = obj.getString("pname");
                    item.protocol = obj.getInt("protocol");
                    item.label = obj.getString("label");
                    item.icon = obj.getString("icon");
                    item.gpUrl = obj.getString("gp_url");
                    item.apkUrl = obj.getString("apk_url");
                    item.author = obj.getString("author");
                    item.downloadCount = obj.getString("download");
                    item.size = obj.getInt("size");
                    item.uploadTime = obj.getLong("time");
                    item.type = obj.getString("type");
                    item.sort = obj.getInt("sort");
                    item.rank = obj.getInt("rank");

                    list.add(item);
                }
            }
        } catch (Exception ex) {}

        return list;
    }

    /**
     * Starts TermsPrivacyActivity in the given package and, if that throws, tries PluginActivity
     * in the same package. A second failure is ignored. FLAG_ACTIVITY_NEW_TASK is needed because
     * the start comes from the application context rather than an activity.
     */
    public static void launchEmojiActivity(String pkg) {
        try {
            Context appContext = AppApplication.getAppContext();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, "com.renvavan.emoji.main.TermsPrivacyActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            return;
        } catch (Exception ex) {}

        // fall back to the plugin activity
        try {
            Context appContext = AppApplication.getAppContext();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, "com.renvavan.emoji.main.PluginActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } catch (Exception ex) {}
    }
}
