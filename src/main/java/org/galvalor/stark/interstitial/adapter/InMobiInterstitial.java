/*
 * Connects InMobi interstitials to the mediation layer's CustomEventInterstitial contract. initSdk
 * reads an account id from the app manifest meta-data and starts the InMobi SDK when its classes
 * are present. load reads placement, session and timing values from the extras, pushes GDPR
 * consent again and hands the request to the private InMobiAd. InMobiAd owns the InMobi
 * interstitial and arms a Handler timeout before loading. It turns InMobi callbacks into
 * LoadListener results, show, click and close notifications, and placement reports, while destroy
 * cancels the pending timeout.
 */
package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

import org.json.JSONObject;
import org.galvalor.stark.interstitial.AdErrorCode;
import org.galvalor.stark.interstitial.AdNetwork;
import org.galvalor.stark.interstitial.BaseInterstitialAd;
import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.report.AdEventReporter;
import org.galvalor.stark.interstitial.report.info.PlacementRequestInfo;
import org.galvalor.stark.interstitial.util.Preconditions;

public class InMobiInterstitial extends CustomEventInterstitial {
    private InMobiAd ad;
    private Context appContext;

    @Override
    public boolean initSdk(Context context) {
        // The SDK is started only when its classes can be loaded, so hosts without the InMobi
        // library still get the base initSdk result.
        if(isSupprot()){
            initInMobi(context);
        }
        return super.initSdk(context);
    }

    /**
     * Builds the consent object used by both InMobiSdk.init and the per-load updateGDPRConsent.
     * gdpr is always 1 and gdpr_consent_available mirrors isPersonalizedAdEnable(); a JSON failure
     * is printed and the possibly partial object is still returned.
     */
    private JSONObject buildConsentExtras() {
        JSONObject consent = new JSONObject();

        try {
            consent.put("gdpr", 1);
            consent.put("gdpr_consent_available", isPersonalizedAdEnable());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return consent;
    }

    /**
     * Initializes InMobi only when the com.inmobi.ads.account.id meta-data value is non-empty.
     * Every exception is swallowed, including the NullPointerException from a null meta-data
     * bundle or a failed package lookup, leaving the SDK uninitialized with no signal to the
     * caller.
     */
    public void initInMobi(Context context) {
        try {
            PackageManager package_manager = context.getPackageManager();
            ApplicationInfo app_info = package_manager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app_info.metaData;
            String accountId = bundle.getString("com.inmobi.ads.account.id");
            if(!TextUtils.isEmpty(accountId)){
                InMobiSdk.init(context, accountId, buildConsentExtras());
            }
        } catch (Exception e) {
        }
    }


    /**
     * Expects placement_id and session_id as Strings and timeout_duration and
     * key_interstitial_expire_time as Longs. A wrong type, or a missing Long that fails to unbox,
     * throws and is reported as INVALID_PARAMETER, the same as an empty placement id. It always
     * returns this, so the outcome arrives only through the listener.
     */
    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, LoadListener listener) {
        appContext = context.getApplicationContext();
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");
        try {
            String placementId = (String) localExtras.get("placement_id");
            String sessionId = (String) localExtras.get("session_id");
            long requestExpireTimeMs = (Long) localExtras.get("timeout_duration");
            long adCacheTime = (Long) localExtras.get("key_interstitial_expire_time");
            if (!TextUtils.isEmpty(placementId)) {
                // Consent is sent on every load, so a change in isPersonalizedAdEnable() since
                // init applies to this request.
                InMobiSdk.updateGDPRConsent(buildConsentExtras());
                // Each load replaces the previous InMobiAd, so a later destroy cancels only the
                // newest request's timeout.
                ad = new InMobiAd(context, placementId, sessionId, listener, requestExpireTimeMs, adCacheTime);
                ad.loadAd();
            } else {
                if (listener != null) {
                    listener.onFailed(AdErrorCode.INVALID_PARAMETER);
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(AdErrorCode.INVALID_PARAMETER);
            }
        }

        return this;
    }

    /**
     * Probes for an InMobi SDK class by name. A ClassNotFoundException is caught and gives false,
     * letting callers skip this adapter when the library is not bundled.
     */
    @Override
    public boolean isSupprot() {
        try {
            if (Class.forName("com.inmobi.ads.InMobiBanner") != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Removes every callback queued on the ad's Handler, which in this code is only the timeout
     * runnable.
     */
    @Override
    public void destroy() {
        if (ad != null) {
            ad.cancelTimeout();
        }
    }


    /**
     * One load attempt. It wraps a single InMobi interstitial, races its load against a Handler
     * timeout, and relays its lifecycle callbacks to the listener and to the BaseInterstitialAd
     * notifiers.
     */
    private static class InMobiAd extends BaseInterstitialAd implements com.inmobi.ads.InMobiInterstitial.InterstitialAdListener2 {
        com.inmobi.ads.InMobiInterstitial ad;
        private Context context;
        /**
         * InMobi addresses placements by a numeric id, so the String from the extras is parsed
         * into a long in the constructor.
         */
        private long placementId;
        private LoadListener listener;

        /**
         * The no-argument Handler binds to the constructing thread's Looper, so that thread must
         * have one; the timeout runnable runs there.
         */
        private Handler handler = new Handler();
        private Runnable timeoutRunnable;
        private long timeoutMs;
        private boolean expired;
        /**
         * Set once the timeout fires. A later load result is still reported, but it is filed under
         * NETWORK_TIMEOUT with the network's code as detail.
         */
        private boolean timedOut;
        private PlacementRequestInfo reportData;


        InMobiAd(Context context, String placementId, String sessionId, LoadListener listener, long requestExpireTimeMs, long adCacheTimeMs) {
            super();
            this.context = context;
            // A non-numeric id such as "abc" throws NumberFormatException, which is caught and
            // reported to the listener as INVALID_PARAMETER.
            try {
                this.placementId = Long.valueOf(placementId);
            } catch (Exception e) {
                listener.onFailed(AdErrorCode.INVALID_PARAMETER);
            }
            this.listener = listener;
            this.timeoutMs = requestExpireTimeMs;
            this.timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            };
            // adCacheTimeMs goes to the base class, while timeoutMs is kept here for the load
            // timer.
            setTimeout(adCacheTimeMs);

            setNetwork(AdNetwork.INMOBI_INTERSTITIAL);
            // Reporting is set up only when there is a session id. Without one, reportData stays
            // null and reportResult files nothing.
            if (!TextUtils.isEmpty(sessionId)) {
                reportData = new PlacementRequestInfo(sessionId);
                reportData.placementId = String.valueOf(this.placementId);
                reportData.sourceId = AdNetwork.INMOBI_INTERSTITIAL.sourceId;
                reportData.sourceTimeout = this.timeoutMs;
                reportData.sourceRequestNum = 1;
            }

        }


        /**
         * Marks the request, then arms the timer before calling load so that a load that never
         * calls back is still caught. For example, with timeout_duration 5000, onTimeout runs 5 s
         * later unless a load callback cancels it first.
         */
        void loadAd() {
            AdEventReporter.markPlacementRequest(context, reportData);
            handler.postDelayed(timeoutRunnable, timeoutMs);
            ad = new com.inmobi.ads.InMobiInterstitial(context, placementId, this);
            ad.load();
        }

        /**
         * removeCallbacksAndMessages(null) drops every pending runnable on this Handler, so the
         * timeout cannot fire after a result.
         */
        private void cancelTimeout() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }


        /**
         * Reports availability only after loadAd has created the interstitial and InMobi reports
         * it ready.
         */
        @Override
        public boolean isAvailable() {
            return ad != null && ad.isReady();
        }

        @Override
        public void show() {
            // Before loadAd this does nothing, and any exception from show is swallowed, so the
            // caller gets no failure signal.
            if (ad != null) {
                try {
                    ad.show();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public boolean hasExpired() {
            return expired;
        }

        /**
         * Fails the load with NETWORK_TIMEOUT and drops the listener. A later onAdLoadSucceeded
         * therefore reaches no listener, and only the report records it.
         */
        private void onTimeout() {
            timedOut = true;
            if (listener != null) {
                listener.onFailed(AdErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }

        /**
         * Stops the timer and stamps the load time for the base class. It notifies the listener
         * only if the timeout has not already cleared it, then reports success with state 1.
         */
        @Override
        public void onAdLoadSucceeded(com.inmobi.ads.InMobiInterstitial interstitial, AdMetaInfo info) {
            cancelTimeout();
            setLastLoadTime(System.currentTimeMillis());
            if (listener != null) {
                listener.onLoaded(this);
            }
            reportResult(1, AdErrorCode.RESULT_0K);
        }

        @Override
        public void onAdLoadFailed(com.inmobi.ads.InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
            cancelTimeout();

            // The failure is classified by substrings of InMobi's message, and the first match
            // wins. A message holding both "No ad available" and "Internal error" becomes
            // NETWORK_NO_FILL, and anything unmatched becomes UNSPECIFIED.
            String msg = status.getMessage();
            AdErrorCode errorCode;
            if (msg.contains("Unable to resolve host")) {
                errorCode = AdErrorCode.CONNECTION_ERROR;
            } else if (msg.contains("No ad available")) {
                errorCode = AdErrorCode.NETWORK_NO_FILL;
            } else if (msg.contains("Request timed out")) {
                errorCode = AdErrorCode.NETWORK_TIMEOUT;
            } else if (msg.contains("Internal error")) {
                errorCode = AdErrorCode.NETWORK_INVALID_INTERNAL_STATE;
            } else if (msg.contains("HTTP error")) {
                errorCode = AdErrorCode.SERVER_ERROR;
            } else if (msg.contains("Unable to connect")) {
                errorCode = AdErrorCode.SERVER_ERROR;
            } else {
                errorCode = AdErrorCode.UNSPECIFIED;
            }
            // The listener is kept after this call. After a timeout it is already null, so only
            // the report carries this error.
            if (listener != null) {
                listener.onFailed(errorCode);
            }
            reportResult(0, errorCode);
        }

        @Override
        public void onAdReceived(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
        }

        @Override
        public void onAdFullScreenDismissed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
            notifyClosed();
        }

        @Override
        public void onAdFullScreenDisplayed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
            setShown(true);
            notifyShown(this);
        }

        @Override
        public void onUserWillLeaveApplication(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
        }

        @Override
        public void onAdImpression(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
        }

        @Override
        public void onAdClicked(com.inmobi.ads.InMobiInterstitial ad, Map<Object, Object> params) {
            notifyClicked(this);
        }

        @Override
        public void onRewardsUnlocked(com.inmobi.ads.InMobiInterstitial interstitial, Map<Object, Object> rewards) {
        }

        /**
         * state is 1 for a load and 0 for a failure. After a timeout, the result is filed as
         * NETWORK_TIMEOUT with the real code's value as detail; for example, a fill after the
         * timeout reports state 1, NETWORK_TIMEOUT and RESULT_0K's value.
         */
        private void reportResult(int state, AdErrorCode errorCode) {
            if (this.reportData == null) {
                return;
            }

            if (timedOut) {
                AdEventReporter.reportPlacementResult(context, reportData, state, AdErrorCode.NETWORK_TIMEOUT, errorCode.value);
            } else {
                AdEventReporter.reportPlacementResult(context, reportData, state, errorCode, null);
            }
        }

        @Override
        public void reportImpression() {
            AdEventReporter.reportPlacementShown(context, reportData, "");
        }

        @Override
        public void reportClick() {
            AdEventReporter.reportPlacementClosed(context, reportData, "");
        }
    }
}
