// Stand-in for the in-house analytics SDK (org.alex.analytics; obfuscated a_2/biz.a.a.a_2): named
// loggers that write each event to the log, the reporting switch in prefs,
// and the bundle collectors called on each report.
package org.alex.analytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import org.alex.analytics.collector.BundleCollector;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AnalyticsManager {
    private static final String TAG = "AnalyticsManager";
    private static final String PREFS = "alex_analytics";
    private static final String KEY_ENABLED = "reporting_enabled";
    private static final String DEFAULT_LOGGER = "default";

    private static Context context;
    private static BaseAnalyticsConfig config;
    private static final List<BundleCollector> collectors = new CopyOnWriteArrayList<>();
    private static final Map<String, Logger> loggers = new ConcurrentHashMap<>();

    private AnalyticsManager() {
    }

    public static final class Logger {
        private final String name;
        private final boolean forced;

        Logger(String name, boolean forced) {
            this.name = name;
            this.forced = forced;
        }

        /** The same logger, reporting even while reporting is disabled. */
        public Logger forceReport() {
            return forced ? this : new Logger(name, true);
        }

        public void logEvent(int eventId, Bundle bundle) {
            if (!forced && !isEnabled()) {
                return;
            }
            Bundle copy = bundle == null ? new Bundle() : new Bundle(bundle);
            for (BundleCollector collector : collectors) {
                try {
                    collector.collectSettings(copy);
                } catch (RuntimeException e) {
                    Log.w(TAG, "collector failed", e);
                }
            }
            Log.i(TAG, name + " " + eventId + " " + copy);
        }

        /** A property value, reported as event 0 with the arguments in its bundle. */
        public void logProperty(String key, String name, String value) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", name);
            bundle.putString(key, value);
            logEvent(0, bundle);
        }

        public void logProperty(String key, int value, int lowestValue) {
            Bundle bundle = new Bundle();
            bundle.putInt(key, value);
            bundle.putInt(key + "_lowest", lowestValue);
            logEvent(0, bundle);
        }

        public void logProperty(String key, boolean value, boolean lowestValue) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(key, value);
            bundle.putBoolean(key + "_lowest", lowestValue);
            logEvent(0, bundle);
        }
    }

    public static void attach(Application app) {
        context = app;
    }

    public static void init(Application app, Class<? extends BaseAnalyticsConfig> configClass) {
        context = app;
        try {
            config = configClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + configClass.getName(), e);
        }
    }

    public static void register(BundleCollector collector) {
        if (collector != null && !collectors.contains(collector)) {
            collectors.add(collector);
        }
    }

    public static Logger getLogger(String name) {
        String key = name == null ? DEFAULT_LOGGER : name;
        Logger logger = loggers.get(key);
        if (logger == null) {
            logger = new Logger(key, false);
            loggers.put(key, logger);
        }
        return logger;
    }

    public static Logger getInstance() {
        return getLogger(DEFAULT_LOGGER);
    }

    public static boolean isEnabled() {
        SharedPreferences prefs = prefs();
        return prefs == null || prefs.getBoolean(KEY_ENABLED, true);
    }

    public static void enable() {
        setEnabled(true);
    }

    public static void disable() {
        setEnabled(false);
    }

    public static void enableReporting() {
        setEnabled(true);
    }

    public static void disableReporting() {
        setEnabled(false);
    }

    private static void setEnabled(boolean enabled) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
        }
    }

    private static SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
