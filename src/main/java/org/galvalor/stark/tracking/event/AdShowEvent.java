/*
 * Builds the event with id 67245685 that reports an ad being shown. It carries the request fields,
 * the text and image URLs of a non-video ad, and the time since the request stamp (tag 67246453).
 * It sends through AdEventTracker.trackImmediate instead of the base track, then drops the
 * session's ad from AdCache. Recording its timing also clears all five stage stamps for the
 * source, which ends the timing chain that AdFillEvent starts.
 */
package org.galvalor.stark.tracking.event;

import android.content.Context;
import android.text.TextUtils;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.tracking.AdCache;
import org.galvalor.stark.tracking.AdEventTracker;
import org.galvalor.stark.tracking.TimingTracker;

public class AdShowEvent extends BaseEvent {

    public AdShowEvent() {
        super(67245685);
    }

    public AdShowEvent(String session) {
        super(session, 67245685);
    }

    /**
     * billingPlacement is both the source_id_s fallback and the start of the timing suffix, and a
     * non-empty id is reported as ad_id_s; timing is recorded before any field is written.
     */
    public AdShowEvent withRequestInfo(RequestParams params, String id, String billingPlacement) {
        if (params == null) {
            return this;
        }

        String sessionId = params.keyword;
        String placementId = params.placementId;
        int requestNum = params.pageSize;
        long timeout = params.timestamp;
        String billingServer = params.appId;
        String billingId = params.slotId;

        // The same value is passed as placement and as sourceKey, so the key that is timed and the
        // key that is cleared are the same.
        recordTimings(sessionId, billingPlacement, placementId, billingPlacement);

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
            if (!TextUtils.isEmpty(billingPlacement)) {
                this.params.putString("source_id_s", billingPlacement);
            }
        }

        this.params.putInt("source_request_num_l", requestNum);
        this.params.putLong("source_timeout_l", timeout);
        if (!TextUtils.isEmpty(id)) {
            this.params.putString("ad_id_s", id);
        }

        return this;
    }

    public AdShowEvent withAdContent(BaseNativeAd2 ad) {
        // A null or video ad adds nothing, and a missing icon or cover image is reported as an
        // empty URL.
        if (ad == null || ad.isVideo()) {
            return this;
        }

        this.params.putString("headline_s", ad.getTitle2());
        this.params.putString("summary_s", ad.getSummary());
        this.params.putString("icon_url_s", ad.getIconImage() == null ? "" : ad.getIconImage().getUrl());
        this.params.putString("banner_url_s", ad.getCoverImage() == null ? "" : ad.getCoverImage().getUrl());

        return this;
    }

    private void recordTimings(String sessionId, String placement, String networkId, String sourceKey) {
        String timingKey = placement + networkId;
        TimingTracker.getInstance().recordTimeWithSuffix(sessionId, 67245685, timingKey);
        // For example, a request stamped at 1450 ms and a show stamped at 2000 ms with the same
        // suffix give take_l 550.
        long take = TimingTracker.getInstance().elapsedBetweenWithSuffix(sessionId,
                67246453,
                67245685,
                timingKey);
        // Clearing comes after take is read. It removes the 50475125, fill, load, request and show
        // stamps under this suffix, so the next request for the same session and source starts
        // fresh.
        TimingTracker.getInstance().clearAllStages(sessionId, sourceKey + networkId);

        if (take > 0) {
            this.params.putLong("take_l", take);
        }
    }

    public AdShowEvent withStyle(String style) {
        if (!TextUtils.isEmpty(style) && !TextUtils.equals(style, "-1")) {
            this.params.putString("style_s", style);
        }
        return this;
    }

    @Override
    protected void dispatch(Context ctx) {
        AdEventTracker.trackImmediate(ctx, this.eventId, this.params);
    }

    @Override
    protected void onAfterSend() {
        // Runs after dispatch inside BaseEvent.send; fill events for the same session that are
        // sent after this one find no cached ad to attach.
        AdCache.removeAd(sessionId);
    }
}
