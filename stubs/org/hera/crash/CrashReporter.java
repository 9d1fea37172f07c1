// Stand-in for the in-house crash SDK's CrashReporter: chains an uncaught-exception handler that
// logs the crash event through the config's logger, then hands the crash on. The enabled flag is
// kept in prefs; a ":crash" process is the reporter's own.
package org.hera.crash;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashReporter {
    private static final String PREFS = "hera_crash";
    private static final String KEY_ENABLED = "enabled";
    static final int EVENT_CRASH = 1;

    private CrashReporter() {
    }

    public static void init(Application app, final CrashConfig config) {
        final Context context = app.getApplicationContext() != null ? app.getApplicationContext() : app;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                try {
                    if (isEnabled(context)) {
                        report(config, thread, error);
                    }
                } catch (Throwable ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    private static void report(CrashConfig config, Thread thread, Throwable error) {
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        Bundle bundle = new Bundle();
        bundle.putString("name_s", config.getAppName());
        bundle.putString("version_s", config.getVersionName());
        bundle.putString("tag_s", config.getTag());
        bundle.putString("client_id_s", config.getClientId());
        bundle.putString("channel_s", config.getChannel());
        bundle.putString("first_channel_s", config.getFirstChannel());
        bundle.putString("thread_s", thread.getName());
        bundle.putString("exception_s", error.getClass().getName());
        bundle.putString("stack_s", trace.toString());
        Log.e("CrashReporter", "uncaught exception in " + thread.getName(), error);
        CrashEventLogger logger = config.getEventLogger();
        if (logger != null) {
            logger.logEvent(EVENT_CRASH, "crash", bundle);
        }
    }

    public static boolean isCrashProcess() {
        String name = Application.getProcessName();
        return name != null && name.endsWith(":crash");
    }

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
