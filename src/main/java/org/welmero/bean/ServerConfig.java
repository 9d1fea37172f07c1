package org.welmero.bean;

/**
 * Neptune's servers: the report host, the update host and the paths of the referrer report, the
 * update check and the config-file fetch.
 */
public class ServerConfig {

    public final String reportHost;
    public final String updateHost;
    public final String referrerPath;
    public final String updatePath;
    public final String filePath;

    public ServerConfig(String reportHost, String updateHost, String referrerPath, String updatePath, String filePath) {
        this.reportHost = reportHost;
        this.updateHost = updateHost;
        this.referrerPath = referrerPath;
        this.updatePath = updatePath;
        this.filePath = filePath;
    }
}
