package org.welmero;

import org.welmero.bean.ServerConfig;
import org.welmero.event.EventLogger;

import java.util.Map;

/**
 * What the app hands Neptune: its package, servers, ids and event logger.
 */
public abstract class NeptuneOptions {

    private final String packageName;
    private boolean debugMode;
    private boolean logEnabled;

    public NeptuneOptions(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    protected abstract EventLogger getEventLogger();

    public abstract ServerConfig getServerConfig();

    public abstract String getClientId();

    public abstract String getVersionName();

    public abstract Map<String, Integer> getPatchVersions();

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }
}
