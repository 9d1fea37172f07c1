/*
 * Parses a response body as JSON and hands it to ResultParser to get the list of upload records;
 * malformed JSON yields null instead of a list.
 */
package com.zalrelin.core.net;

import android.content.Context;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.zalrelin.core.ResultParser;
import com.zalrelin.core.dao.UploadRecord;

public class RecordListParser extends ResponseParser {

  @Override
  public Object parse(byte[] data) {
    return parseRecords(data);
  }

  public RecordListParser(Context context) {
    super(context);
  }


  public List<UploadRecord> parseRecords(byte[] data) {

    try {
      // The bytes are decoded with the platform default charset.
      JSONObject jsonObj = new JSONObject(new String(data));
      return ResultParser.parseStatusResults(jsonObj);
    } catch (JSONException e) {
      return null;
    }
  }
}
