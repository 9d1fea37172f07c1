package org.galvalor.stark.interstitial.report.info;

/**
 * Report data of one unit request (a whole session).
 */
public class UnitRequestInfo {
    public final String sessionId;
    public String unitId;
    public int requestNum;
    public int requestType;
    public long bestWaiting;
    public boolean prepareIcon;
    public boolean prepareBanner;
    public int fillCount;
    public long duration;
    public boolean cached;
    public boolean preloaded;

    public UnitRequestInfo(String sessionId) {
        this.sessionId = sessionId;
    }
}
