/*
 * Builds the event with id 67246965 for a whole ad unit request: unit id, load options, the
 * request id as session id, request count, fill count and result code. markRequestStart, called
 * from AnalyticsLogger.logUnitRequest, stamps tag 50476405 under the request id. withUnitInfo
 * stamps 67246965, reports the gap as take_l and then removes both stamps.
 */
package org.galvalor.stark.tracking.event;

import android.text.TextUtils;

import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.AdLoadOptions;
import org.galvalor.stark.nativeads.NativeAdSet;
import org.galvalor.stark.tracking.TimingTracker;

public class UnitRequestEvent extends BaseEvent{
    public UnitRequestEvent() {
        super(67246965);
    }

    /**
     * Requests without a request id are not timed, because that id is the timing key.
     */
    public static void markRequestStart(NativeAdSet ads) {
        if (ads == null) {
            return;
        }

        if (TextUtils.isEmpty(ads.getRequestId())) {
            return;
        }

        TimingTracker.getInstance().recordTime(ads.getRequestId(), 50476405);
    }

    public UnitRequestEvent withUnitInfo(NativeAdSet ads) {
        if (ads == null) {
            return this;
        }

        // getConfig is dereferenced without a null check.
        AdLoadOptions options = ads.getConfig();
        String unitId = ads.getUnitId();
        // Boolean options become 1 or 0 so they are sent as integer fields.
        int requestType = options.isParallelRequest() ? 1 : 0;
        long bestWaiting = options.getTimeoutMs();
        int prepareIcon = options.isPrepareIconImage() ? 1 : 0;
        int prepareBanner = options.isPrepareMainImage() ? 1 : 0;
        String requestId = ads.getRequestId();

        this.params.putString("session_id_s", requestId);
        this.params.putString("unit_id_s", unitId);
        this.params.putInt("unit_request_type_l", requestType);
        this.params.putLong("unit_best_waiting_l", bestWaiting);
        this.params.putInt("unit_prepare_icon_l", prepareIcon);
        this.params.putInt("unit_prepare_banner_l", prepareBanner);

        recordTimings(requestId);

        return this;
    }

    private void recordTimings(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        TimingTracker.getInstance().recordTime(id, 67246965);
        // No suffix is used here, so the unit is timed per request id alone, e.g. a start at 500
        // ms and this stamp at 2300 ms give take_l 1800.
        long take = TimingTracker.getInstance().elapsedBetween(id, 50476405, 67246965);

        // Both stamps are cleared, so the request id's entry leaves the tracker when nothing else
        // is stored under it; calling withUnitInfo again without a new markRequestStart gives no
        // take_l.
        TimingTracker.getInstance().clearTime(id, 67246965);
        TimingTracker.getInstance().clearTime(id, 50476405);

        if (take > 0) {
            this.params.putLong("take_l", take);
        }
    }

    public UnitRequestEvent withRequestNum(int requestNum) {
        this.params.putInt("unit_request_num_l", requestNum);
        return this;
    }

    public UnitRequestEvent withFillCount(int fillCount) {
        this.params.putInt("fill_count_l", fillCount);
        return this;
    }

    public UnitRequestEvent withResultCode(AdErrorCode code) {
        // A null code is sent as an empty result code.
        this.params.putString("result_code_s", code == null ? "" : code.code);
        return this;
    }

    @Override
    protected void onBeforeSend() {
    }
}
