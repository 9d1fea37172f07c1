package org.welmero.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;
import org.welmero.bean.NoxBean;

/**
 * The update items last answered by the update server, one per package, kept as JSON.
 */
public class NoxDbHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("nox_items", Context.MODE_PRIVATE);
    }

    /**
     * The stored item of the package, with the path of its downloaded file if there is one; an item
     * with id and sequence -1 when there is none.
     */
    public static NoxBean.NoxBeanItem query(Context context, String packageName) {
        String json = prefs(context).getString(packageName, null);
        if (json != null) {
            try {
                NoxBean.NoxBeanItem item = fromJson(new JSONObject(json));
                NoxFileHelper files = NoxFileHelper.getInstance(context);
                NoxFileHelper.NoxFileInfo fileInfo = NoxFileHelper.toFileInfo(item);
                if (files.exists(fileInfo)) {
                    item.downloadPath = files.getFile(fileInfo).getAbsolutePath();
                }
                return item;
            } catch (JSONException e) {
            }
        }
        NoxBean.NoxBeanItem none = new NoxBean.NoxBeanItem(packageName, null, null, null, -1, null, null, 0,
                null, null, null, null, 0, 0, null, null, null, null, null, -1);
        none.id = -1;
        none.sequence = -1;
        return none;
    }

    public static void save(Context context, NoxBean.NoxBeanItem item) {
        prefs(context).edit().putString(item.packageName, toJson(item).toString()).apply();
    }

    public static void delete(Context context, String packageName) {
        prefs(context).edit().remove(packageName).apply();
    }

    public static NoxBean.NoxBeanItem fromJson(JSONObject json) {
        NoxBean.NoxBeanItem item = new NoxBean.NoxBeanItem(json.optString("packageName"),
                json.optString("versionName"), json.optString("title"), json.optString("description"),
                json.optInt("versionCode", -1), json.optString("downloadUrl"), json.optString("md5"),
                json.optLong("fileSize"), json.optString("launchUrl"), json.optString("buttonText"),
                json.optString("iconUrl"), json.optString("summary"), json.optInt("minVersion"),
                json.optLong("publishTime"), json.optString("signature"), json.optString("extras"),
                json.optString("imageUrl"), json.optString("channelId"), json.optString("source"),
                json.optInt("policy"));
        item.id = json.optLong("id");
        item.sequence = json.optInt("sequence");
        return item;
    }

    public static JSONObject toJson(NoxBean.NoxBeanItem item) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", item.id).put("sequence", item.sequence).put("packageName", item.packageName)
                    .put("versionName", item.versionName).put("title", item.title)
                    .put("description", item.description).put("versionCode", item.versionCode)
                    .put("downloadUrl", item.downloadUrl).put("md5", item.md5).put("fileSize", item.fileSize)
                    .put("launchUrl", item.launchUrl).put("buttonText", item.buttonText)
                    .put("iconUrl", item.iconUrl).put("summary", item.summary)
                    .put("minVersion", item.minVersion).put("publishTime", item.publishTime)
                    .put("signature", item.signature).put("extras", item.extras).put("imageUrl", item.imageUrl)
                    .put("channelId", item.channelId).put("source", item.source).put("policy", item.policy);
        } catch (JSONException e) {
        }
        return json;
    }

    /** The stored state of a module (kept in its NoxFileHelper record); status 0 when none is kept. */
    public static NoxBean.ModuleInfo getModuleInfo(Context context, String name) {
        NoxFileHelper.Record record = NoxFileHelper.getInstance(context).read(name);
        JSONObject json = new JSONObject();
        if (record != null) {
            try {
                json = new JSONObject(record.data);
            } catch (JSONException e) {
            }
        }
        return new NoxBean.ModuleInfo(name, json.optLong("version"), json.optInt("status"), json.optString("url"),
                json.optString("md5"), json.optLong("size"), json.optString("path"), json.optInt("type"),
                json.optInt("priority"), json.optInt("flags"), json.optInt("minVersion"),
                json.optInt("maxVersion"), json.optLong("startTime"), json.optLong("endTime"),
                json.optLong("updateTime"), json.optString("channel"), json.optString("extra"),
                json.optString("description"), json.optString("signature"), json.optString("category"));
    }

    public static String encode(NoxBean.ModuleInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("version", info.version).put("status", info.status).put("url", info.url).put("md5", info.md5)
                    .put("size", info.size).put("path", info.path).put("type", info.type)
                    .put("priority", info.priority).put("flags", info.flags).put("minVersion", info.minVersion)
                    .put("maxVersion", info.maxVersion).put("startTime", info.startTime)
                    .put("endTime", info.endTime).put("updateTime", info.updateTime)
                    .put("channel", info.channel).put("extra", info.extra).put("description", info.description)
                    .put("signature", info.signature).put("category", info.category);
        } catch (JSONException e) {
        }
        return json.toString();
    }
}
