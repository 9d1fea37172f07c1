package org.welmero;

import org.welmero.extention.PlanetNeptune;

/**
 * Remote config values (stored by the config fetch in {@link NeptunePrefs}).
 */
public class NeptuneConfig {

    public static String getString(String key, String defaultValue) {
        return NeptunePrefs.getString(PlanetNeptune.getContext(), key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return NeptunePrefs.getLong(PlanetNeptune.getContext(), key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return (int) NeptunePrefs.getLong(PlanetNeptune.getContext(), key, defaultValue);
    }

    public static double getDouble(String key, double defaultValue) {
        Object value = NeptunePrefs.get(PlanetNeptune.getContext(), key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? defaultValue : Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
