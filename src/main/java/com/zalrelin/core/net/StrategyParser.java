/*
 * Parses a strategy response into a CloudConfig. The results object must carry a group, a country
 * code and a contents array, while strategy and cloud flag default to 0 when absent. Each content
 * item needs a privacy URL, a Base64 content string, a version and a type, and the content is
 * decoded to text before the item is stored.
 */
package com.zalrelin.core.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("LongLogTag")
public class StrategyParser extends ResponseParser {
  @Override
  protected Object parse(byte[] response) {
    return parseStrategy(response);
  }

  public StrategyParser(Context context) {
    super(context);
  }

  protected CloudConfig parseStrategy(byte[] data) {
    try {
      JSONObject json = new JSONObject(new String(data));

      JSONObject results = json.getJSONObject("results");
      String group = results.getString("group");
      String countryCode = results.getString("country_code");
      int strategy = results.optInt("strategy");
      int cloudFlag = results.optInt("cloud_flag");
      JSONArray contents = results.getJSONArray("contents");
      List<CloudConfig.ConfigItem> configItems = new ArrayList<>();

      // A missing field in any item throws JSONException, so the whole parse returns null rather
      // than a partial list.
      for (int i = 0, count = contents.length(); i < count; i++) {
        JSONObject item = contents.getJSONObject(i);
        String privacyUrl = item.getString("privacy_url");
        String cont = item.getString("content");
        int version = item.getInt("version");
        // Malformed Base64 throws IllegalArgumentException, which the JSONException catch does not
        // handle.
        byte[] contentBytes = Base64.decode(cont, Base64.NO_WRAP | Base64.NO_PADDING);
        String contentStr = new String(contentBytes);
        String type = item.getString("type");
        configItems.add(new CloudConfig.ConfigItem(privacyUrl, contentStr, type, version));
      }
      return new CloudConfig(group, countryCode, strategy, configItems, cloudFlag);
    } catch (JSONException e) {
      return null;
    }
  }
}
