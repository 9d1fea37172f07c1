package com.zalrelin.core;

import com.zalrelin.core.dao.UploadRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the records the report answer lists under "results".
 */
public class ResultParser {

    public static List<UploadRecord> parseStatusResults(JSONObject json) throws JSONException {
        JSONArray results = json.getJSONArray("results");
        List<UploadRecord> records = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) {
            JSONObject item = results.getJSONObject(i);
            records.add(new UploadRecord(item.getString("f_id"), item.getString("d_id"),
                    item.getInt("status"), item.getLong("upd_time"), -1));
        }
        return records;
    }
}
