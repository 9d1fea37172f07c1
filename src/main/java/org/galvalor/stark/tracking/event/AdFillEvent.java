/*
 * Builds the event, with id 67246709, that reports whether an ad source filled a request. logFill
 * stamps tag 50475125 under the session id. withFillResult then stamps tag 67246709 with the
 * suffix ad id plus placement id, reports the gap as take_l and writes the shared request fields.
 * take_l appears only when logFill's second argument equals the later adId, because both stamps
 * must share a suffix. Before sending, the ad cached under the session id, if there is one, adds
 * its details through AdInfoExtractor.
 */
package org.galvalor.stark.tracking.event;

import android.text.TextUtils;

import org.galvalor.stark.adinfo.AdInfoExtractor;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.tracking.AdCache;
import org.galvalor.stark.tracking.TimingTracker;

public class AdFillEvent extends BaseEvent {

    public AdFillEvent() {
        super(67246709);
    }

    public AdFillEvent(String session) {
        super(session, 67246709);
    }

    /**
     * Nothing is recorded without a session id (params.keyword) or a non-empty second argument.
     * That argument plus the placement id forms the suffix, e.g. "src1" and "p9" give the tag key
     * "50475125src1p9" under the session id.
     */
    public static void logFill(RequestParams params, String adError) {
        if (params == null || TextUtils.isEmpty(params.keyword) || TextUtils.isEmpty(adError)) {
            return;
        }
        final String sessionId = params.keyword;
        String placementId = params.placementId;
        TimingTracker.getInstance().recordTimeWithSuffix(sessionId, 50475125, adError + placementId);
    }

    /**
     * errorCode must be non-null because its code is read first. When params.appId is set, it is
     * reported as placement_id_s and the placement id moves to mediation_id_s. source_id_s uses
     * params.slotId and falls back to adId.
     */
    public AdFillEvent withFillResult(RequestParams params, String adId, AdErrorCode errorCode, String adError) {
        if (params == null) {
            return this;
        }

        final String sessionId = params.keyword;
        String placementId = params.placementId;
        int requestNum = params.pageSize;
        long timeout = params.timestamp;
        String resultCode = errorCode.code;
        String billingServer = params.appId;
        String billingId = params.slotId;

        recordTimings(sessionId, adId, placementId, errorCode);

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
            this.params.putString("result_info_s", adError);
        }
        this.params.putString("result_code_s", resultCode);

        return this;
    }

    private void recordTimings(String sessionId, String adId, String placementId, AdErrorCode errorCode) {
        // With adId "src1" and placementId "p9", a logFill stamp at 1000 ms and this stamp at 1300
        // ms give take_l 300; without a logFill stamp, take_l is left out.
        String timingKey = adId + placementId;
        TimingTracker.getInstance().recordTimeWithSuffix(sessionId, 67246709, timingKey);

        long take = TimingTracker.getInstance().elapsedBetweenWithSuffix(sessionId,
                50475125,
                67246709,
                timingKey);

        if (take > 0) {
            this.params.putLong("take_l", take);
        }

        // For any result other than RESULT_0K the fill stamp is removed, so AdLoadEvent and
        // AdRequestEvent, which measure from it, report no take_l for a failed fill; on success
        // the stamp stays for them.
        if (errorCode != AdErrorCode.RESULT_0K) {
            TimingTracker.getInstance().clearTimeWithSuffix(sessionId, 67246709, adId + placementId);
        }
    }

    public AdFillEvent withFillCount(int count) {
        this.params.putInt("fill_count_l", count);
        return this;
    }

    public AdFillEvent withStyle(String style) {
        // A style of "-1" is treated like an empty one and is not reported.
        if (!TextUtils.isEmpty(style) && !TextUtils.equals(style, "-1")) {
            this.params.putString("style_s", style);
        }
        return this;
    }

    @Override
    protected void onBeforeSend() {

        /* 获取这个id下的这个请求，强行携带上广告信息 */
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        // The ad is found only if one was cached under the session id and has not yet been
        // collected or removed by AdShowEvent.
        BaseNativeAd2 ad = AdCache.getAd(sessionId);
        if (ad == null) {
            return;
        }

        AdInfoExtractor.putAdInfo(params, ad.getRawAd());
    }
}
