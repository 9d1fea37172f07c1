/*
 * Builds an encrypted report of upload records. The records are copied at construction, and
 * compress turns them into a JSON object holding device and client identifiers, the channel and
 * one result entry per record. The host depends on whether the guide has been shown, with the
 * report path appended.
 */
package com.zalrelin.core.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.common.identity.util.AndroidIds;
import org.sdk.core.util.ClientIdUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.report.error.RequestException;
import com.zalrelin.core.FantasyManager;
import com.zalrelin.core.UrlProvider;
import com.zalrelin.core.dao.UploadRecord;

@SuppressLint("LongLogTag")
public class ReportRequest extends EncryptedRequest {

  /**
   * Holds its own copy of the records, so later changes to the caller's list never reach the
   * request; a null list leaves it empty.
   */
  private List<UploadRecord> records = new ArrayList<>();

  public ReportRequest(Context context, List<UploadRecord> records) {
    super(context, new String(new byte[]{}));
    if (records != null) {
      this.records.addAll(records);
    }
  }

  @Override
  public String getUrl() {
    Context context = getContext();
    boolean isOldUser = FantasyManager.getInstance().isGuideShown();
    return (isOldUser ? UrlProvider.getOldUserHost(context) : UrlProvider.getNewUserHost(context)) + UrlProvider.getReportPath(context);
  }

  @Override
  protected byte[] compress() throws RequestException {
    // An empty record list aborts the request with RequestException before any identifier is read.
    if (records.isEmpty()) {
      throw new RequestException("Empty");
    }
    JSONObject json = new JSONObject();
    try {
      String androidId = AndroidIds.getAndroidId(getContext());
      // android_id is always present, as an empty string when unavailable, while client_id is
      // added only when it is non-empty.
      json.put("android_id", TextUtils.isEmpty(androidId) ? "" : androidId);
      String clientId = ClientIdUtils.getClientId(getContext(), null);
      if (!TextUtils.isEmpty(clientId)) {
        json.put("client_id", clientId);
      }
      json.put("channel_id", FantasyManager.getInstance().getChannel());
      json.put("results", buildResults());
    } catch (JSONException ignored) {
    }
    return json.toString().getBytes();
  }

  private JSONArray buildResults() {
    JSONArray resultsArray = new JSONArray();
    // Records keep their list order; a JSONException on one record still appends its partly filled
    // object.
    for (UploadRecord record : records) {
      JSONObject result = new JSONObject();
      try {
        result.put("", record.fileId);
        result.put("", record.dataId);
        result.put("status", record.status);
        result.put("", record.updateTime);
      } catch (JSONException ignored) {
      }
      resultsArray.put(result);
    }
    return resultsArray;
  }

  @Override
  protected long getOptions() {
    return 0b1;
  }
}
