/*
 * Builds the event with id 67246197. It carries the shared request fields plus a result code, and
 * measures the time from the fill stamp (tag 67246709) to its own stamp under the suffix ad id
 * plus placement id. Its own stamp is removed as soon as the gap is read, while the fill stamp is
 * kept.
 */
package org.galvalor.stark.tracking.event;

import android.text.TextUtils;

import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.tracking.TimingTracker;

public class AdLoadEvent extends BaseEvent {

    public AdLoadEvent() {
        super(67246197);
    }

    public AdLoadEvent(String session) {
        super(session, 67246197);
    }

    /**
     * errorCode must be non-null because its code is read up front. A non-empty adError is
     * reported as ad_id_s, and source_id_s uses params.slotId and falls back to adId.
     */
    public AdLoadEvent withRequestInfo(RequestParams params, String adId, String adError, AdErrorCode errorCode) {
        if (params == null) {
            return this;
        }

        String sessionId = params.keyword;
        String placementId = params.placementId;
        int requestNum = params.pageSize;
        long timeout = params.timestamp;
        String resultCode = errorCode.code;
        String billingServer = params.appId;
        String billingId = params.slotId;

        this.params.putString("session_id_s", sessionId);
        if (!TextUtils.isEmpty(billingServer)) {
            this.params.putString("placement_id_s", billingServer);
            this.params.putString("mediation_id_s", placementId);
        } else {
            this.params.putString("placement_id_s", placementId);
        }
        if (!TextUtils.isEmpty(billingId)) {
            this.params.putString("source_id_s", billingId);
        } else {
            if (!TextUtils.isEmpty(adId)) {
                this.params.putString("source_id_s", adId);
            }
        }
        this.params.putInt("source_request_num_l", requestNum);
        this.params.putLong("source_timeout_l", timeout);

        if (!TextUtils.isEmpty(adError)) {
            this.params.putString("ad_id_s", adError);
        }
        this.params.putString("result_code_s", resultCode);

        // adId fills recordTimings' second parameter, so the suffix is adId plus placementId, the
        // same key AdFillEvent stamps.
        recordTimings(sessionId, adId, placementId);

        return this;
    }

    private void recordTimings(String sessionId, String adError, String placementId) {
        // For example, adId "src1" and placementId "p9", with the fill stamped at 1300 ms and this
        // stamp at 1500 ms, give take_l 200; a failed fill cleared its stamp, so take_l is left
        // out.
        String timingKey = adError + placementId;
        TimingTracker.getInstance().recordTimeWithSuffix(sessionId, 67246197, timingKey);
        long take = TimingTracker.getInstance().elapsedBetweenWithSuffix(sessionId,
                67246709,
                67246197,
                timingKey);

        // The load stamp is needed only for this one measurement, so it is removed at once; the
        // fill stamp stays.
        TimingTracker.getInstance().clearTimeWithSuffix(sessionId, 67246197, adError + placementId);

        if (take > 0) {
            this.params.putLong("take_l", take);
        }
    }

    public AdLoadEvent withStyle(String style) {
        if (!TextUtils.isEmpty(style) && !TextUtils.equals(style, "-1")) {
            this.params.putString("style_s", style);
        }
        return this;
    }

    @Override
    protected void onBeforeSend() {

    }
}
