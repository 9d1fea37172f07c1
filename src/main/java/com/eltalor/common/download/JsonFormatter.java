/*
 * Re-serializes UTF-8 JSON object bytes compactly; null or unparsable input yields the string
 * null.
 */
package com.eltalor.common.download;

import org.json.JSONObject;

public class JsonFormatter {
	public static String toJsonString(byte[] bytes) {
		JSONObject json = null;
		try {
			json = new JSONObject(new String(bytes, "utf-8"));
		} catch (Exception e) {}
		return (json != null ? json.toString() : "null");
	}
}
