// Stand-in for the Zurich offer library's AppDownloadInfo: one recommended app of an AdvertisingProfile.
package org.dions.zurich;

public class AppDownloadInfo {
    public String packageName;
}
