/*
 * Fetches GIF results and keeps a list of recent GIFs. search uses query as the request address.
 * It first flushes the disk cache if its period has passed, looks in GifCache under an encoded
 * form of the query, downloads only on a miss, and caches the raw JSON only when it produced at
 * least one result. Responses are parsed from the "data" array into GifDetails holding a preview
 * GIF URL and an MP4 URL. Recent GIFs live in the default shared preferences under gif_recent_keys
 * as a ListCodec list, cleared once on first read.
 */
package com.renvavan.emoji.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.eltalor.common.download.HttpDownloader;
import com.eltalor.common.download.JsonFormatter;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.PdkGlobalProp;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.input.helper.CollectionFactory;
import com.renvavan.emoji.input.helper.ListCodec;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.repository.gif.GifDetails;
import com.sword.util.KeyEncoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GifRepository {

    /**
     * Returns null for a non-200 reply, unusable JSON or any exception, and can return an empty
     * list when no item has a preview_gif.
     */
    public static List<GifDetails> search(String query) {

        refreshIfExpired();

        try {

            String key = KeyEncoder.encode(query.getBytes());

            String cacheData = GifCache.getInstance().get(key);

            // A cached body is parsed and returned without downloading; an empty or missing value
            // counts as a miss.
            if (!TextUtils.isEmpty(cacheData)) {
                return parseResponse(cacheData);
            }

            HttpDownloader.Result result = HttpDownloader
                    .getInstance()
                    .download(query, null, 5);

            if (result.httpCode != 200) {
                return null;
            }

            String data = JsonFormatter.toJsonString(result.body);

            List<GifDetails> gifDetails = parseResponse(data);

            try {
                // Empty or failed parses are not cached, so the same query is downloaded again
                // next time.
                if (gifDetails != null && gifDetails.size() > 0) {
                    GifCache.getInstance().put(key, data);
                }
            } catch (Exception e) {
            }

            return gifDetails;
        } catch (Exception e) {
        }

        return null;
    }

    private static List<GifDetails> parseResponse(String response) {
        try {

            JSONObject json = new JSONObject(response);
            // A missing or null "data" field gives null rather than an empty list.
            if (json.isNull("data")) {
                return null;
            }

            JSONArray data = json.getJSONArray("data");
            List<GifDetails> details = new ArrayList<GifDetails>(data.length());
            // An item error ends the loop but keeps the items already parsed, e.g. if item 2 lacks
            // original_mp4, only items 0 and 1 come back.
            try {
                GifDetails detail;
                for (int i = 0, count = data.length(); i < count; i++) {
                    JSONObject object = data
                            .getJSONObject(i)
                            .getJSONObject("images");
                    // Items without preview_gif are skipped; those that have it must also carry
                    // original_mp4 with an mp4 value.
                    if (object != null && object.has("preview_gif")) {
                        detail = new GifDetails();
                        detail.preview = (String) object
                                .getJSONObject("preview_gif")
                                .get("url");
                        detail.mp4File = (String) object
                                .getJSONObject("original_mp4")
                                .get("mp4");
                        details.add(detail);
                    }
                }
            } catch (JSONException e) {
            }
            return details;
        } catch (JSONException e) {
            return null;
        }

    }

    private static List<GifDetails> readRecentKeys() {

        Context context = AppApplication.getAppContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        List<Object> keys = ListCodec.deserializeList(SettingsPrefs.getString("gif_recent_keys", preferences));
        List<GifDetails> details = new ArrayList<GifDetails>();

        // Each stored string is decoded on its own, and any that decodes to null is skipped.
        for (Object key : keys) {
            Object object = ListCodec.decodeObject((String) key);
            if (object == null) {
                continue;
            }
            details.add((GifDetails) (object));
        }

        return details;
    }

    public static List<GifDetails> getRecentGifs() {
        Context context = AppApplication.getAppContext();
        // While the cleared flag is unset, the first call writes an empty list and sets the flag,
        // discarding recent data stored before.
        if (!AppPrefs.hasClearedGifRecentData(context)) {
            saveRecentGifs(null);
            AppPrefs.setClearedGifRecentData(context);
        }
        return readRecentKeys();
    }

    private static void saveRecentGifs(List<GifDetails> gifDetails) {

        String keysStr = null;
        // Null or empty input stores the empty string, which is how the list gets cleared.
        if (gifDetails != null && gifDetails.size() != 0) {
            List<Object> keyList = CollectionFactory.newArrayList(gifDetails.size());
            for (GifDetails detail : gifDetails) {
                keyList.add(ListCodec.encodeObject(detail));
            }
            keysStr = ListCodec.serializeList(keyList);
        } else {
            keysStr = "";
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext());

        SettingsPrefs.putString("gif_recent_keys", preferences, keysStr);
    }

    private static void refreshIfExpired() {

        long cachePeriod = PdkGlobalProp.getInstance(AppApplication.getAppContext()).getGifCacheDurationMillis();
        long lastRequestTime = AppPrefs.getGifRequestLastTimestamp(AppApplication.getAppContext());
        long currentTime = System.currentTimeMillis();

        // -1 means no timestamp yet, so one is recorded without flushing. Later calls flush once
        // more than cachePeriod ms have passed, e.g. a period of 3,600,000 with the last stamp
        // 4,000,000 ms ago flushes and restamps.
        if (lastRequestTime == -1) {
            AppPrefs.setGifRequestLastTimestamp(AppApplication.getAppContext(), currentTime);
        } else {
            if (currentTime - lastRequestTime > cachePeriod) {
                GifCache.getInstance().flush();
                AppPrefs.setGifRequestLastTimestamp(AppApplication.getAppContext(), currentTime);
            }
        }

    }

}
