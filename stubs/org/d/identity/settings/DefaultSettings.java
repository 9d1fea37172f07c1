// Stand-in for the in-house settings SDK's DefaultSettings: a Properties file read from the app's
// files dir (where config updates land), else from assets, else empty.
package org.d.identity.settings;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class DefaultSettings {
    private final Properties properties = new Properties();

    public DefaultSettings(Context context, String fileName) {
        this(context, fileName, "UTF-8");
    }

    public DefaultSettings(Context context, String fileName, String charset) {
        try (InputStream in = open(context, fileName)) {
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, charset)) {
                    properties.load(reader);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            properties.clear();
        }
    }

    private static InputStream open(Context context, String fileName) throws IOException {
        File file = context.getFileStreamPath(fileName);
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            return null;
        }
    }

    /** The value as written in the file, or null when the key is absent. */
    public String getValue(String key) {
        return properties.getProperty(key);
    }

    public String getString(String key) {
        return getValue(key);
    }

    public String getString(String key, String defaultValue) {
        String value = getValue(key);
        return value == null ? defaultValue : value;
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getValue(key).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(getValue(key).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public float getFloat(String key, float defaultValue) {
        try {
            return Float.parseFloat(getValue(key).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
