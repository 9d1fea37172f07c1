/*
 * Turns ad lifecycle events into Bundles for the registered ReportListener and times each step
 * with EventTimer. Every method returns without effect when no reporter is registered or when
 * context or requestInfo is null. Unit events time a request/result pair keyed by session alone.
 * Placement events key their stamps by session plus sourceId concatenated with placementId, and
 * each stamps its own step and measures from the previous one in the order request, result, shown,
 * closed. The closed event clears all four placement stamps and goes to onFinalEvent rather than
 * onEvent.
 */
package org.galvalor.stark.interstitial.report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.galvalor.stark.interstitial.AdErrorCode;
import org.galvalor.stark.interstitial.report.info.PlacementRequestInfo;
import org.galvalor.stark.interstitial.report.info.UnitRequestInfo;

public class AdEventReporter {
    /**
     * Only stores the start stamp; nothing is sent to the reporter until reportUnitResult.
     */
    public static void markUnitRequest(Context context, UnitRequestInfo requestInfo) {
        ReporterRegistry.ReportListener reporter = ReporterRegistry.getReporter();
        if (null == reporter || null == requestInfo || null == context) {
            return;
        }

        EventTimer.getInstance().markStep(requestInfo.sessionId, 50476405);
    }

    public static void reportUnitResult(Context context, UnitRequestInfo requestInfo, int fillCount, AdErrorCode code) {
        ReporterRegistry.ReportListener reporter = ReporterRegistry.getReporter();
        if (null == reporter || null == requestInfo || null == context) {
            return;
        }

        EventTimer.getInstance().markStep(requestInfo.sessionId, 67246965);
        // Milliseconds since markUnitRequest, or -1 if that mark is missing; for example, marks at
        // 1000 and 1450 give 450. Both marks are then cleared so the session can time another unit
        // request.
        long take = EventTimer.getInstance().elapsedStep(requestInfo.sessionId, 50476405, 67246965);
        EventTimer.getInstance().clearStep(requestInfo.sessionId, 67246965);
        EventTimer.getInstance().clearStep(requestInfo.sessionId, 50476405);

        Bundle extras = new Bundle();
        extras.putString("unit_id_s", requestInfo.unitId);
        extras.putInt("unit_request_num_l", requestInfo.requestNum);
        extras.putInt("unit_request_type_l", requestInfo.requestType);
        extras.putLong("unit_best_waiting_l", requestInfo.bestWaiting);
        extras.putInt("unit_prepare_icon_l", requestInfo.prepareIcon ? 1 : 0);
        extras.putInt("unit_prepare_banner_l", requestInfo.prepareBanner ? 1 : 0);
        extras.putString("session_id_s", requestInfo.sessionId);
        extras.putInt("fill_count_l", fillCount);

        // take_l is omitted when no duration was measured (-1) or it is zero.
        if (take > 0L) {
            extras.putLong("take_l", take);
        }

        extras.putString("result_code_s", code.value);

        reporter.onEvent(context, 67246965, extras);
    }

    public static void markPlacementRequest(Context context, PlacementRequestInfo requestInfo) {
        ReporterRegistry.ReportListener reporter = ReporterRegistry.getReporter();
        if (null == reporter || null == requestInfo || null == context) {
            return;
        }

        // The sourceId + placementId suffix keeps separate timers for different sources or
        // placements in the same session.
        EventTimer.getInstance().putStepTimestamp(requestInfo.sessionId, 50475125, requestInfo.sourceId + requestInfo.placementId);
    }

    public static void reportPlacementResult(Context context, PlacementRequestInfo requestInfo, int fillCount, AdErrorCode code, String resultInfo) {
        ReporterRegistry.ReportListener reporter = ReporterRegistry.getReporter();
        if (null == reporter || null == requestInfo || null == context) {
            return;
        }

        EventTimer.getInstance().putStepTimestamp(requestInfo.sessionId, 67246709, requestInfo.sourceId + requestInfo.placementId);
        // Time from markPlacementRequest to this result, or -1 if the request was never stamped.
        long take = EventTimer.getInstance().elapsedStepSuffixed(requestInfo.sessionId, 50475125, 67246709, requestInfo.sourceId + requestInfo.placementId);

        // A failed result's stamp is removed, so a later shown event finds none and sends no
        // take_l; on success it stays as the start point for reportPlacementShown.
        if (code != AdErrorCode.RESULT_0K) {
            EventTimer.getInstance().clearStepSuffixed(requestInfo.sessionId, 67246709, requestInfo.sourceId + requestInfo.placementId);
        }

        Bundle extras = new Bundle();
        extras.putString("session_id_s", requestInfo.sessionId);
        extras.putString("placement_id_s", requestInfo.placementId);
        if (!TextUtils.isEmpty(requestInfo.sourceId)) {
            extras.putString("source_id_s", requestInfo.sourceId);
        }
        extras.putInt("source_request_num_l", requestInfo.sourceRequestNum);
        extras.putLong("source_timeout_l", requestInfo.sourceTimeout);
        extras.putInt("fill_count_l", fillCount);
        extras.putString("style_s", requestInfo.style);

        if (take > 0L) {
            extras.putLong("take_l", take);
        }

        // Only non-empty info is sent; the adapters in this package pass the original error code
        // here when the load timed out.
        if (!TextUtils.isEmpty(resultInfo)) {
            extras.putString("result_info_s", resultInfo);
        }

        extras.putString("result_code_s", code.value);

        reporter.onEvent(context, 67246709, extras);
    }

    public static void reportPlacementShown(Context context, PlacementRequestInfo requestInfo, String adId) {
        ReporterRegistry.ReportListener reporter = ReporterRegistry.getReporter();
        if (null == reporter || null == requestInfo || null == context) {
            return;
        }

        EventTimer.getInstance().putStepTimestamp(requestInfo.sessionId, 67246453, requestInfo.sourceId + requestInfo.placementId);
        // Time from the result stamp to being shown; -1 if the result failed or was never stamped.
        long take = EventTimer.getInstance().elapsedStepSuffixed(requestInfo.sessionId, 67246709, 67246453, requestInfo.sourceId + requestInfo.placementId);

        Bundle extras = new Bundle();
        extras.putString("session_id_s", requestInfo.sessionId);
        extras.putString("placement_id_s", requestInfo.placementId);
        if (!TextUtils.isEmpty(requestInfo.sourceId)) {
            extras.putString("source_id_s", requestInfo.sourceId);
        }
        extras.putInt("source_request_num_l", requestInfo.sourceRequestNum);
        extras.putLong("source_timeout_l", requestInfo.sourceTimeout);
        extras.putString("style_s", requestInfo.style);
        if (!TextUtils.isEmpty(adId)) {
            extras.putString("ad_id_s", adId);
        }

        if (take > 0L) {
            extras.putLong("take_l", take);
        }

        reporter.onEvent(context, 67246453, extras);
    }

    public static void reportPlacementClosed(Context context, PlacementRequestInfo requestInfo, String adId) {
        ReporterRegistry.ReportListener reporter = ReporterRegistry.getReporter();
        if (null == reporter || null == requestInfo || null == context) {
            return;
        }

        EventTimer.getInstance().putStepTimestamp(requestInfo.sessionId, 67245685, requestInfo.sourceId + requestInfo.placementId);
        // Measured from the shown stamp, so a close without a prior shown event carries no take_l.
        long take = EventTimer.getInstance().elapsedStepSuffixed(requestInfo.sessionId, 67246453, 67245685, requestInfo.sourceId + requestInfo.placementId);

        // Removes all four placement stamps for this source and placement after measuring;
        // EventTimer drops the session entry once it is empty.
        EventTimer.getInstance().clearAll(requestInfo.sessionId, requestInfo.sourceId + requestInfo.placementId);


        Bundle extras = new Bundle();
        extras.putString("session_id_s", requestInfo.sessionId);
        extras.putString("placement_id_s", requestInfo.placementId);
        if (!TextUtils.isEmpty(requestInfo.sourceId)) {
            extras.putString("source_id_s", requestInfo.sourceId);
        }
        extras.putInt("source_request_num_l", requestInfo.sourceRequestNum);
        extras.putLong("source_timeout_l", requestInfo.sourceTimeout);
        extras.putString("style_s", requestInfo.style);
        if (!TextUtils.isEmpty(adId)) {
            extras.putString("ad_id_s", adId);
        }

        if (take > 0L) {
            extras.putLong("take_l", take);
        }

        reporter.onFinalEvent(context, 67245685, extras);
    }
}
