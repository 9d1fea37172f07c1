package org.welmero;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import org.welmero.cache.TaskStore;
import org.welmero.event.EventLogger;
import org.welmero.extention.ConfigRefresher;
import org.welmero.extention.StartupTasks;
import org.welmero.listener.NeptuneListener;
import org.welmero.receiver.InstallReferrerFetcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Neptune's entry: keeps the app's options, the version code of the first install and the
 * listeners told when a config file lands.
 */
public class NeptuneBootstrap {

    private static final String KEY_INSTALL_VERSION = "install_version_code";

    private static Application application;
    private static NeptuneOptions options;
    private static final List<NeptuneListener> listeners = new CopyOnWriteArrayList<>();

    public static void attach(Application app) {
        application = app;
        if (!NeptunePrefs.contains(app, KEY_INSTALL_VERSION)) {
            long versionCode = 0;
            try {
                versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
            NeptunePrefs.putLong(app, KEY_INSTALL_VERSION, versionCode);
            NeptunePrefs.putLong(app, StartupTasks.KEY_START_TIME, System.currentTimeMillis());
        }
    }

    public static void init(Application app, NeptuneOptions neptuneOptions) {
        application = app;
        options = neptuneOptions;
        InstallReferrerFetcher.start(app);
        TaskStore.restoreQueue(app);
    }

    /** Fetches the config when the last fetch is old enough. */
    public static void init() {
        if (application != null && options != null) {
            ConfigRefresher.refreshIfDue(application);
        }
    }

    /** The version code recorded at the first install, 0 when unknown. */
    public static long getSavedVersion(Context context) {
        return NeptunePrefs.getLong(context, KEY_INSTALL_VERSION, 0L);
    }

    public static void addFileUpdateListener(NeptuneListener listener) {
        listeners.add(listener);
    }

    public static void notifyFileUpdate(String fileName, String filePath) {
        for (NeptuneListener listener : listeners) {
            listener.onFileUpdate(fileName, filePath);
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static NeptuneOptions getOptions() {
        return options;
    }

    public static EventLogger getEventLogger() {
        return options == null ? null : options.getEventLogger();
    }
}
