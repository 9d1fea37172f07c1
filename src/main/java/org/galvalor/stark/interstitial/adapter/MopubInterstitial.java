/*
 * Connects MoPub interstitials to the CustomEventInterstitial contract. load reads the ad unit id,
 * session id, request timeout and cache time from the extras and captures isPersonalizedAdEnable()
 * once, then starts a private MopubAd. MopubAd initializes the MoPub SDK with that ad unit id,
 * aligns MoPub's consent state with the flag, arms a Handler timeout and loads the interstitial.
 * It then maps MoPub callbacks to LoadListener results, show, click and close notifications, and
 * placement reports, while destroy cancels the pending timeout.
 */
package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Map;

import org.galvalor.stark.interstitial.AdErrorCode;
import org.galvalor.stark.interstitial.AdNetwork;
import org.galvalor.stark.interstitial.BaseInterstitialAd;
import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.report.AdEventReporter;
import org.galvalor.stark.interstitial.report.info.PlacementRequestInfo;
import org.galvalor.stark.interstitial.util.Preconditions;

public class MopubInterstitial extends CustomEventInterstitial {
    private MopubAd ad;

    /**
     * placement_id must be a non-empty String ad unit id, and timeout_duration and
     * key_interstitial_expire_time must be Longs. A missing or mistyped value throws and is
     * reported as INVALID_PARAMETER. The method always returns this, so the outcome arrives only
     * through the listener.
     */
    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, LoadListener listener) {
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");
        try {
            String adUnitId = (String) localExtras.get("placement_id");
            String sessionId = (String) localExtras.get("session_id");
            long requestExpireTimeMs = (Long) localExtras.get("timeout_duration");
            long adCacheTime = (Long) localExtras.get("key_interstitial_expire_time");
            // The consent flag is read once, before the ad exists, so a change during the load
            // does not affect this request.
            boolean isPA = isPersonalizedAdEnable();
            if (!TextUtils.isEmpty(adUnitId)) {
                ad = new MopubAd(context, adUnitId, sessionId, listener, requestExpireTimeMs, adCacheTime, isPA);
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
     * Returns true when MoPubInterstitial can be loaded by name; the caught ClassNotFoundException
     * gives false.
     */
    @Override
    public boolean isSupprot() {
        try {
            if (Class.forName("com.mopub.mobileads.MoPubInterstitial") != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Cancels only the newest MopubAd's timer, because each load replaces the field.
     */
    @Override
    public void destroy() {
        if (ad != null) {
            ad.cancelTimeout();
        }
    }

    /**
     * One load attempt around a MoPubInterstitial. This object is both the MoPub listener and the
     * BaseInterstitialAd handed to LoadListener.onLoaded.
     */
    private static class MopubAd extends BaseInterstitialAd implements MoPubInterstitial.InterstitialAdListener {
        private MoPubInterstitial ad;
        private Context context;
        private String adUnitId;
        private LoadListener listener;
        /**
         * The no-argument Handler binds to the constructing thread's Looper, which is where the
         * timeout runs.
         */
        private Handler handler = new Handler();
        private Runnable timeoutRunnable;
        private long timeoutMs;
        private boolean expired;
        private boolean timedOut;
        private boolean gdprConsent;
        private PlacementRequestInfo reportData;

        private String sessionId;
        private long expireTimeMs;

        MopubAd(Context context, String adUnitId, String sessionId, LoadListener listener, long requestExpireTimeMs, long adCacheTimeMs, boolean isPA) {
            super();
            this.context = context;
            this.expireTimeMs = adCacheTimeMs;
            this.adUnitId = adUnitId;
            this.listener = listener;
            this.timeoutMs = requestExpireTimeMs;
            setTimeout(adCacheTimeMs);
            this.sessionId = sessionId;
            this.gdprConsent = isPA;

            setNetwork(AdNetwork.MOPUB_INTERSTITIAL);
            this.timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            };
            // reportData exists only with a session id; otherwise reportResult files nothing.
            if (!TextUtils.isEmpty(sessionId)) {
                reportData = new PlacementRequestInfo(sessionId);
                reportData.placementId = adUnitId;
                reportData.sourceId = AdNetwork.MOPUB_INTERSTITIAL.sourceId;
                reportData.sourceTimeout = requestExpireTimeMs;
                reportData.sourceRequestNum = 1;
            }
        }

        /**
         * The steps run in order: mark the request, start SDK initialization with this ad unit id,
         * align consent, then arm the timer and load. The initialization listener is empty, so
         * loading does not wait for initialization to finish.
         */
        private void loadAd() {
            AdEventReporter.markPlacementRequest(context, reportData);

            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).build();
            MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                }
            });
            PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
            // Consent changes only when MoPub's current answer differs from the flag. A true flag
            // while collection is disallowed calls grantConsent, a false flag while it is allowed
            // calls revokeConsent, and equal states are left alone.
            if (personalInfoManager.canCollectPersonalInformation() != gdprConsent) {
                if (gdprConsent) {
                    personalInfoManager.grantConsent();
                } else {
                    personalInfoManager.revokeConsent();
                }
            }

            // For example, with timeout_duration 3000, onTimeout runs after 3 s unless
            // onInterstitialLoaded or onInterstitialFailed cancels it.
            handler.postDelayed(timeoutRunnable, timeoutMs);

            ad = new MoPubInterstitial(context, adUnitId);
            ad.setInterstitialAdListener(this);
            ad.load();
        }

        private void cancelTimeout() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }


        @Override
        public boolean isAvailable() {
            return ad != null && ad.isReady();
        }

        @Override
        public void show() {
            // This rechecks readiness. A not-ready ad, or an exception thrown by show, is ignored
            // without a signal.
            if (ad != null && ad.isReady()) {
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
         * Fails the load with NETWORK_TIMEOUT and nulls the listener. Later load callbacks still
         * report, but they no longer reach the caller.
         */
        private void onTimeout() {
            timedOut = true;
            if (listener != null) {
                listener.onFailed(AdErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }

        /**
         * Stops the timer, records the load time, notifies a listener the timeout has not cleared,
         * and reports state 1.
         */
        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            cancelTimeout();
            setLastLoadTime(System.currentTimeMillis());
            if (listener != null) {
                listener.onLoaded(this);
            }
            reportResult(1, AdErrorCode.RESULT_0K);
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode moPubErrorCode) {
            cancelTimeout();
            // MoPub codes are compared with equals, in order. NETWORK_INVALID_STATE becomes
            // CONNECTION_ERROR, and a code not listed becomes UNSPECIFIED.
            AdErrorCode errorCode;
            if (MoPubErrorCode.NETWORK_INVALID_STATE.equals(moPubErrorCode)) {
                errorCode = AdErrorCode.CONNECTION_ERROR;
            } else if (MoPubErrorCode.NO_FILL.equals(moPubErrorCode)) {
                errorCode = AdErrorCode.NETWORK_NO_FILL;
            } else if (MoPubErrorCode.INTERNAL_ERROR.equals(moPubErrorCode)) {
                errorCode = AdErrorCode.NETWORK_INVALID_INTERNAL_STATE;
            } else if (MoPubErrorCode.SERVER_ERROR.equals(moPubErrorCode)) {
                errorCode = AdErrorCode.SERVER_ERROR;
            } else if (MoPubErrorCode.SERVER_ERROR.equals(moPubErrorCode)) {
                errorCode = AdErrorCode.SERVER_ERROR;
            } else {
                errorCode = AdErrorCode.UNSPECIFIED;
            }
            if (listener != null) {
                listener.onFailed(errorCode);
            }
            reportResult(0, errorCode);

        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            setShown(true);
            notifyShown(this);
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            notifyClicked(this);
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            notifyClosed();
        }

        /**
         * After a timeout, the result is filed as NETWORK_TIMEOUT with the real code's value as
         * detail; otherwise it is filed under the given code with no detail.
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
