package org.galvalor.stark.interstitial.report.info;

/**
 * Report data of one source request inside a session.
 */
public class PlacementRequestInfo {
    public final String sessionId;
    public String placementId;
    public String sourceId;
    public long sourceTimeout;
    public int sourceRequestNum;
    public String style;

    public PlacementRequestInfo(String sessionId) {
        this.sessionId = sessionId;
    }
}
