/*
 * Builds the device-info upload request. The endpoint host depends on whether the guide has been
 * shown. The body is a JSON object of channel, OS release, SDK level, manufacturer, platform,
 * locale tag, device profile and upgrade flag, which the parent class encrypts before sending.
 */
package com.zalrelin.core.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

import org.common.identity.util.Analytics;
import org.common.identity.util.DeviceProfile;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.zalrelin.core.FantasyManager;
import com.zalrelin.core.FantasyUtils;
import com.zalrelin.core.UrlProvider;

@SuppressLint("LongLogTag")
public class DeviceInfoRequest extends EncryptedRequest {
  private List<String> types;

  public DeviceInfoRequest(Context context) {
    super(context, new String(new byte[]{}));
  }

  @Override
  public String getUrl() {
    Context context = getContext();
    // True picks the old-user host and false the new-user host; the device-info path is appended
    // to either one.
    boolean isOldUser = FantasyManager.getInstance().isGuideShown();
    return (isOldUser ? UrlProvider.getOldUserHost(context) : UrlProvider.getNewUserHost(context)) + UrlProvider.getDeviceInfoPath(context);
  }

  @Override
  protected byte[] compress() {
    JSONObject json = new JSONObject();
    try {
      json.put("channel_id", FantasyManager.getInstance().getChannel());
      json.put("android_name", Build.VERSION.RELEASE);
      json.put("sdk_level", Build.VERSION.SDK_INT);
      json.put("manufacturer", Build.MANUFACTURER);
      json.put("platform", "android");
      json.put("language", FantasyUtils.getLocaleTag(getContext()));
      json.put("", DeviceProfile.get(getContext()));
      json.put("is_upgrade", FantasyManager.getInstance().isOldUser());
      // The country is sent lowercased, and only when one has been stored.
      String c = Analytics.getString(getContext(), "p_k_selected_coun", "");
      if (!TextUtils.isEmpty(c)) {
        json.put("selected_country", c.toLowerCase());
      }
      // A null or empty type list leaves the types field out entirely.
      if (types != null && !types.isEmpty()) {
        JSONArray array = new JSONArray();
        for (String type : types) {
          array.put(type);
        }
        json.put("types", array);
      }
    } catch (JSONException ignored) {
    }
    // Serialised with the platform default charset, which is UTF-8 on Android; if a JSONException
    // stopped filling the object, the fields added so far are still sent.
    return json.toString().getBytes();
  }
}
