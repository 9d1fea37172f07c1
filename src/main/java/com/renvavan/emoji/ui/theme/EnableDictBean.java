/*
 * Holds a dictionary entry read from a JSON object: icon URL, language, version, label and
 * download URL.
 */
package com.renvavan.emoji.ui.theme;

import org.json.JSONObject;

public class EnableDictBean {
    private static final String LOG_TAG = "b";
    public String iconUrl;
    public String language;
    public String version;
    public String dictName;
    public String downloadUrl;
    public boolean enabled;

    /**
     * Keys are read in order and errors are swallowed, so a missing key leaves that field and the
     * ones after it null; enabled is never set here and stays false.
     */
    public EnableDictBean(JSONObject jsonObject) {
        try {
            iconUrl = jsonObject.getString("icon_url");
            language = jsonObject.getString("lang");
            version = jsonObject.getString("vr");
            dictName = jsonObject.getString("label");
            downloadUrl = jsonObject.getString("dict");
        } catch (Exception ex) {
        }
    }

    @Override
    public String toString() {
        return "EnableDictBean{" +
                "languageiconurl='" + iconUrl + '\'' +
                ", language='" + language + '\'' +
                ", version='" + version + '\'' +
                ", dictName='" + dictName + '\'' +
                ", downloadurl='" + downloadUrl + '\'' +
                '}';
    }
}
