/*
 * Builds the event with id 67246453 and fills the session, placement, source, request count,
 * timeout and optional ad id fields from RequestParams. It times from the fill stamp (67246709) to
 * its own stamp under the suffix second argument plus placement id. Unlike the load event, it
 * keeps its stamp because AdShowEvent measures from it.
 */
package org.galvalor.stark.tracking.event;

import android.text.TextUtils;

import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.tracking.TimingTracker;

public class AdRequestEvent extends BaseEvent {

    public AdRequestEvent() {
        super(67246453);
    }

    public AdRequestEvent(String session) {
        super(session, 67246453);
    }

    /**
     * The second argument does two jobs: it is the source_id_s fallback when params.slotId is
     * empty, and it starts the timing suffix, so it must equal the id AdFillEvent used for take_l
     * to appear. A non-empty third argument goes to ad_id_s.
     */
    public AdRequestEvent withRequestInfo(RequestParams params, String adError, String adId) {
        if (params == null) {
            return this;
        }

        final String sessionId = params.keyword;
        String placementId = params.placementId;
        int requestNum = params.pageSize;
        long timeout = params.timestamp;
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
            if (!TextUtils.isEmpty(adError)) {
                this.params.putString("source_id_s", adError);
            }
        }
        this.params.putInt("source_request_num_l", requestNum);
        this.params.putLong("source_timeout_l", timeout);
        if (!TextUtils.isEmpty(adId)) {
            this.params.putString("ad_id_s", adId);
        }

        recordTimings(sessionId, adError, placementId);

        return this;
    }

    public AdRequestEvent withStyle(String style) {
        if (!TextUtils.isEmpty(style) && !TextUtils.equals(style, "-1")) {
            this.params.putString("style_s", style);
        }
        return this;
    }

    private void recordTimings(String sessionId, String adError, String placementId) {
        // For example, "src1" and "p9" give the suffix "src1p9", and a fill at 1300 ms followed by
        // this stamp at 1450 ms gives take_l 150.
        String timingKey = adError + placementId;
        // This stamp is kept; AdShowEvent reads it as its start and later clears it through
        // clearAllStages.
        TimingTracker.getInstance().recordTimeWithSuffix(sessionId, 67246453, timingKey);
        long take = TimingTracker.getInstance().elapsedBetweenWithSuffix(sessionId,
                67246709,
                67246453,
                timingKey);
        if (take > 0) {
            this.params.putLong("take_l", take);
        }
    }

    @Override
    protected void onBeforeSend() {

    }

}
