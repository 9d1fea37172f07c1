package org.galvalor.stark.interstitial;

import java.util.HashMap;
import java.util.Map;

/**
 * One source of an interstitial request and the parameters its adapter loads with.
 */
public class InterstitialAdInfo {
    private final AdNetwork source;
    private final Map<String, Object> params = new HashMap<>();

    public InterstitialAdInfo(AdNetwork source, String placementId, long timeoutMs, long expireTimeMs) {
        this.source = source;
        params.put("placement_id", placementId);
        params.put("timeout_duration", timeoutMs);
        params.put("key_interstitial_expire_time", expireTimeMs);
    }

    public AdNetwork getSource() {
        return source;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setRequestId(String requestId) {
        params.put("session_id", requestId);
    }
}
