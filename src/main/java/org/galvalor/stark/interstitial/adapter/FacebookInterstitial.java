/*
 * Adapts the Facebook Audience Network interstitial to CustomEventInterstitial. load reads the
 * placement, session, timeout and expiry values from localExtras and either starts a
 * FacebookAdWrapper or reports INVALID_PARAMETER. The wrapper is its own InterstitialAdListener:
 * it arms a handler timeout, sends load success or failure to the LoadListener, passes display,
 * click and dismissal to its base class, and records request and result events through
 * AdEventReporter. Once the timeout fires the listener is cleared, so later SDK results are
 * reported but not delivered. Dismissal destroys the SDK ad, so afterwards the wrapper is neither
 * available nor showable.
 */
package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.Map;

import org.galvalor.stark.interstitial.AdErrorCode;
import org.galvalor.stark.interstitial.AdNetwork;
import org.galvalor.stark.interstitial.BaseInterstitialAd;
import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.report.AdEventReporter;
import org.galvalor.stark.interstitial.report.info.PlacementRequestInfo;
import org.galvalor.stark.interstitial.util.Preconditions;

class FacebookInterstitial extends CustomEventInterstitial {

    /**
     * Wrapper from the last load call with a non-empty placement id; destroy uses it to cancel the
     * timeout.
     */
    private FacebookAdWrapper ad;

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, LoadListener loadListener) {
        // These checks sit outside the try, so whatever they raise is not turned into
        // INVALID_PARAMETER.
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");
        try {
            String placementId = (String) localExtras.get("placement_id");
            String sessionId = (String) localExtras.get("session_id");
            // A missing key (null unboxing) or a non-Long value throws here and is reported as
            // INVALID_PARAMETER by the catch.
            long timeoutMillis = (long) localExtras.get("timeout_duration");
            long expireTime = (long) localExtras.get("key_interstitial_expire_time");

            // A null or empty placement id creates no wrapper and reports INVALID_PARAMETER.
            if (!TextUtils.isEmpty(placementId)) {
                ad = new FacebookAdWrapper(context, placementId, sessionId, loadListener, timeoutMillis, expireTime);
                ad.startLoad();
            } else {
                if (loadListener != null) {
                    loadListener.onFailed(AdErrorCode.INVALID_PARAMETER);
                }
            }
        } catch (Exception e) {
            if (loadListener != null) {
                loadListener.onFailed(AdErrorCode.INVALID_PARAMETER);
            }
        }
        return this;
    }
    @Override
    public boolean isSupprot() {
        boolean supported = false;
        try {
            // Class.forName throws when the SDK class is not in the app, so this returns false
            // only in that case.
            Class<?> interstitialAd = Class.forName("com.facebook.ads.InterstitialAd");
            if (null != interstitialAd) {
                supported = true;
            }
        } catch (Exception e) {
            supported = false;
        }
        return supported;
    }
    @Override
    public void destroy() {
        // Only stops the pending timeout; the SDK ad is destroyed only on dismissal.
        if (ad != null) {
            ad.cancelTimeout();
        }
    }

    /**
     * Handles one load attempt and receives SDK callbacks directly, because startLoad registers it
     * with setAdListener.
     */
    public class FacebookAdWrapper extends BaseInterstitialAd implements InterstitialAdListener {
        /**
         * Bound to the Looper of the constructing thread, so the wrapper must be created on a
         * thread with a Looper.
         */
        private Handler handler = new Handler();
        private Runnable timeoutRunnable;

        private String placementId;
        private Context context;
        private CustomEventInterstitial.LoadListener listener;
        private long timeoutMillis;
        private PlacementRequestInfo requestInfo;

        private InterstitialAd interstitialAd;

        /**
         * Once set by onTimeout, reportResult records NETWORK_TIMEOUT with the real code's value
         * as result info.
         */
        private boolean timedOut;
        private boolean shown;

        FacebookAdWrapper(Context context, String placementId, String sessionId,
                          CustomEventInterstitial.LoadListener listener, long timeoutMillis, long expireTime) {
            this.context = context;
            this.placementId = placementId;
            this.listener = listener;
            this.timeoutMillis = timeoutMillis;

            this.timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            };

            // expireTime goes to the base class; timeoutMillis bounds only the load request.
            setTimeout(expireTime) ;

            setNetwork(AdNetwork.FACEBOOK_INTERSTITIAL);

            // Without a session id, requestInfo stays null and no AdEventReporter event is
            // recorded for this wrapper.
            if (!TextUtils.isEmpty(sessionId)) {
                requestInfo = new PlacementRequestInfo(sessionId);
                requestInfo.placementId = placementId;
                requestInfo.sourceId = AdNetwork.FACEBOOK_INTERSTITIAL.sourceId;
                requestInfo.sourceTimeout = this.timeoutMillis;
                requestInfo.sourceRequestNum = 1;
            }
        }



        private void startLoad() {
            // The request stamp comes before the timer and the SDK call, so the reported result
            // time covers the whole load.
            AdEventReporter.markPlacementRequest(context, requestInfo);
            handler.postDelayed(timeoutRunnable, timeoutMillis);

            interstitialAd = new InterstitialAd(context, placementId);
            interstitialAd.setAdListener(this);
            // Loading is asynchronous: the outcome arrives in onAdLoaded or onError, and each
            // cancels the timer first.
            interstitialAd.loadAd();
        }

        private void cancelTimeout() {
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean isShown() {
            return this.shown;
        }

        @Override
        public boolean isAvailable() {
            return interstitialAd != null && interstitialAd.isAdLoaded();
        }

        @Override
        public void show() {
            // Does nothing after dismissal, because interstitialAd is null then.
            if (null != interstitialAd && interstitialAd.isAdLoaded()) {

                interstitialAd.show();
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            setShown(true);
            shown = true;
            notifyShown(FacebookAdWrapper.this);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Destroying and dropping the SDK ad frees it and makes isAvailable false from here
            // on.
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
            notifyClosed();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Cancelled first so a failure cannot also lead to a NETWORK_TIMEOUT.
            cancelTimeout();

            AdErrorCode resultCode;
            // The listed SDK codes map to AdErrorCode values, and the literal 2001 is matched
            // directly to NETWORK_INVALID_INTERNAL_STATE; any other code becomes UNSPECIFIED.
            switch (adError.getErrorCode()) {
                case AdError.NO_FILL_ERROR_CODE:
                    resultCode = AdErrorCode.NETWORK_NO_FILL;
                    break;
                case AdError.NETWORK_ERROR_CODE:
                    resultCode = AdErrorCode.CONNECTION_ERROR;
                    break;
                case 2001:
                    resultCode = AdErrorCode.NETWORK_INVALID_INTERNAL_STATE;
                    break;
                default:
                    resultCode = AdErrorCode.UNSPECIFIED;
                    break;
            }

            reportResult(0, resultCode);

            // After a timeout the listener is null, so the failure is only reported.
            if (listener != null) {
                listener.onFailed(resultCode);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Order: stop the timer, stamp the load time, report a fill of 1, then hand the ad to
            // the listener if it is still set.
            cancelTimeout();

            setLastLoadTime(System.currentTimeMillis());

            reportResult(1, AdErrorCode.RESULT_0K);

            if (listener != null) {
                listener.onLoaded(FacebookAdWrapper.this);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            cancelTimeout();

            notifyClicked(FacebookAdWrapper.this);
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }

        /**
         * Fires after timeoutMillis without a load callback; clearing the listener stops any later
         * delivery.
         */
        private void onTimeout() {
            timedOut = true;
            if (listener != null) {
                listener.onFailed(AdErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }

        /**
         * fillCount is 1 on fill and 0 on failure; nothing is sent when requestInfo is null.
         */
        private void reportResult(int fillCount, AdErrorCode errorCode) {
            if (null == requestInfo) return;
            if (timedOut) {
                AdEventReporter.reportPlacementResult(context, requestInfo, fillCount, AdErrorCode.NETWORK_TIMEOUT, errorCode.value);
            } else {
                AdEventReporter.reportPlacementResult(context, requestInfo, fillCount, errorCode, null);
            }
        }
        @Override
        public void reportImpression() {
            // An empty ad id leaves ad_id_s out of the event.
            AdEventReporter.reportPlacementShown(context, requestInfo, "");
        }
        @Override
        public void reportClick() {
            AdEventReporter.reportPlacementClosed(context, requestInfo, "");
        }
    }

}
