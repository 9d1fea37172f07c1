/*
 * Adapts the AdMob SDK interstitial to the CustomEventInterstitial contract. load reads the
 * placement, session, timeout and expiry values from localExtras, then either starts an
 * AdmobAdWrapper or reports INVALID_PARAMETER. The wrapper arms a handler timeout and passes SDK
 * callbacks on in two ways: load success or failure goes to the LoadListener, and shown, clicked
 * and closed go through its base class. It also records request and result events through
 * AdEventReporter. The timeout and the SDK callbacks share the listener and the timedOut flag, and
 * once the timeout fires the listener is dropped, so later SDK results are only reported, not
 * delivered.
 */
package org.galvalor.stark.interstitial.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;

import org.galvalor.stark.interstitial.AdErrorCode;
import org.galvalor.stark.interstitial.AdNetwork;
import org.galvalor.stark.interstitial.BaseInterstitialAd;
import org.galvalor.stark.interstitial.CustomEventInterstitial;
import org.galvalor.stark.interstitial.report.AdEventReporter;
import org.galvalor.stark.interstitial.report.info.PlacementRequestInfo;
import org.galvalor.stark.interstitial.util.Preconditions;

class AdmobInterstitial extends CustomEventInterstitial {

    /**
     * Holds the wrapper from the last load call that had a non-empty placement id, so destroy can
     * cancel its timeout; null until then.
     */
    private AdmobAdWrapper ad;

    @Override
    public CustomEventInterstitial load(Context context, Map<String, Object> localExtras, LoadListener loadListener) {
        // These checks run before the try block, so whatever they raise reaches the caller instead
        // of being turned into INVALID_PARAMETER.
        Preconditions.checkNotNull(context, "Context can not be null.");
        Preconditions.checkNotNull(localExtras, "LocalExtras can not be null.");
        try {
            String placementId = (String) localExtras.get("placement_id");
            String sessionId = (String) localExtras.get("session_id");
            // Casting the Object to long unboxes a Long. A missing key throws NullPointerException
            // and an Integer value throws ClassCastException, and both end in the catch below as
            // INVALID_PARAMETER.
            long timeoutMillis = (long) localExtras.get("timeout_duration");
            long expireTime = (long) localExtras.get("key_interstitial_expire_time");

            boolean isPersonalized = isPersonalizedAdEnable();
            // A null or empty placement id creates no wrapper: the listener gets INVALID_PARAMETER
            // and ad keeps its previous value.
            if (!TextUtils.isEmpty(placementId)) {
                ad = new AdmobAdWrapper(context, placementId, sessionId, loadListener, timeoutMillis, expireTime, isPersonalized);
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
        // Returns this whether or not loading started; success or failure is signalled only
        // through loadListener.
        return this;
    }
    @Override
    public boolean isSupprot() {
        boolean supported = false;
        try {
            // Class.forName throws when the SDK class is absent from the app, which makes this
            // return false; it does not return null, so the null check does not change the result.
            Class<?> interstitialAd = Class.forName("com.google.android.gms.ads.InterstitialAd");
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
        // Only removes the pending timeout, so no NETWORK_TIMEOUT reaches the listener afterwards;
        // the SDK ad object is left untouched.
        if (ad != null) {
            ad.cancelTimeout();
        }
    }
    /**
     * One load attempt for one ad unit; a new instance is built per load call and is what the
     * LoadListener receives on success.
     */
    public class AdmobAdWrapper extends BaseInterstitialAd {

        /**
         * The no-argument Handler binds to the Looper of the constructing thread, so the wrapper
         * must be created on a thread that has one, and onTimeout runs there.
         */
        private Handler handler = new Handler();
        private Runnable timeoutRunnable;

        private String adUnitId;
        private Context context;
        private CustomEventInterstitial.LoadListener listener;
        private long timeoutMillis;
        private PlacementRequestInfo requestInfo;

        private InterstitialAd interstitialAd;

        private boolean personalizedAd;
        /**
         * Set by onTimeout; after that, reportResult records NETWORK_TIMEOUT as the result code
         * and passes the real code's value as result info.
         */
        private boolean timedOut;
        /**
         * Kept alongside the base-class flag set by setShown; isShown reads only this field.
         */
        private boolean shown;

        AdmobAdWrapper(Context context, String placementId, String sessionId,
                       CustomEventInterstitial.LoadListener listener, long timeoutMillis, long expireTime, boolean isPersonalized) {
            this.context = context;
            this.adUnitId = placementId;
            this.listener = listener;
            this.timeoutMillis = timeoutMillis;
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            };

            // expireTime goes to the base class, while timeoutMillis is used only for the load
            // timer armed in startLoad.
            setTimeout(expireTime);

            setNetwork(AdNetwork.ADMOB_INTERSTITIAL);

            this.personalizedAd = isPersonalized;

            // Without a session id, requestInfo stays null and every AdEventReporter call made
            // with it returns without recording anything.
            if (!TextUtils.isEmpty(sessionId)) {
                requestInfo = new PlacementRequestInfo(sessionId);
                requestInfo.placementId = this.adUnitId;
                requestInfo.sourceId = AdNetwork.ADMOB_INTERSTITIAL.sourceId;
                requestInfo.sourceTimeout = this.timeoutMillis;
                requestInfo.sourceRequestNum = 1;
            }
        }

        private void startLoad() {
            // The request is stamped before the timer is armed and the SDK request is sent, so the
            // elapsed time later reported for the result covers the whole load.
            AdEventReporter.markPlacementRequest(context, requestInfo);
            // If no load callback cancels this within timeoutMillis, onTimeout fires. Example:
            // with timeoutMillis 5000 and a fill after 6000 ms, the listener gets NETWORK_TIMEOUT
            // and the later fill is only reported.
            handler.postDelayed(timeoutRunnable, timeoutMillis);

            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(adUnitId);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    notifyClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Cancelled first so a failure that arrives before the timer cannot also
                    // produce a NETWORK_TIMEOUT.
                    cancelTimeout();

                    AdErrorCode resultCode;
                    // SDK error codes map onto AdErrorCode, for example ERROR_CODE_NO_FILL to
                    // NETWORK_NO_FILL; any code not listed becomes UNSPECIFIED.
                    switch (errorCode) {
                        case AdRequest.ERROR_CODE_NO_FILL:
                            resultCode = AdErrorCode.NETWORK_NO_FILL;
                            break;
                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                            resultCode = AdErrorCode.CONNECTION_ERROR;
                            break;
                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                            resultCode = AdErrorCode.NETWORK_INVALID_INTERNAL_STATE;
                            break;
                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                            resultCode = AdErrorCode.NETWORK_INVALID_REQUEST;
                            break;
                        default:
                            resultCode = AdErrorCode.UNSPECIFIED;
                            break;
                    }
                    reportResult(0, resultCode);

                    // listener is null after a timeout, so a late failure is reported but not
                    // delivered a second time.
                    if (listener != null) {
                        listener.onFailed(resultCode);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    // Leaving the application is what this adapter counts as a click.
                    notifyClicked(AdmobAdWrapper.this);
                }

                @Override
                public void onAdOpened() {
                    setShown(true);
                    shown = true;
                    notifyShown(AdmobAdWrapper.this);
                }

                @Override
                public void onAdLoaded() {
                    // Reports a fill count of 1 with RESULT_0K; if the timeout already fired,
                    // reportResult records NETWORK_TIMEOUT instead, with RESULT_0K's value as
                    // result info.
                    reportResult(1, AdErrorCode.RESULT_0K);
                    cancelTimeout();

                    // Stamped before onLoaded, so the value is already set when the listener
                    // receives the ad.
                    setLastLoadTime(System.currentTimeMillis());

                    if (listener != null) {
                        listener.onLoaded(AdmobAdWrapper.this);
                    }
                }
            });

            AdRequest.Builder builder = new AdRequest.Builder();
            // Personalized requests carry no extras; otherwise the Bundle is attached as
            // AdMobAdapter network extras on the builder.
            if (!personalizedAd) {
                // request non-personalized ads
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            interstitialAd.loadAd(builder.build());
        }

        private void cancelTimeout() {
            // Clears everything queued on this wrapper's own handler, which holds only the timeout
            // runnable; it does nothing if nothing is pending.
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public boolean isAvailable() {
            // False before startLoad has created the SDK ad, and afterwards true only while the
            // SDK reports the ad as loaded.
            return interstitialAd != null && interstitialAd.isLoaded() ;
        }

        @Override
        public void show() {
            if (null != interstitialAd && interstitialAd.isLoaded()) {
                try {
                    interstitialAd.show();
                } catch (Exception e) {
                    // show failures are ignored
                }
            }
        }

        @Override
        public boolean isShown() {
            return this.shown;
        }

        /**
         * Runs when timeoutMillis passes without a load callback; clearing the listener makes this
         * the last result the caller hears from this wrapper.
         */
        private void onTimeout() {
            this.timedOut = true;

            if (listener != null) {
                listener.onFailed(AdErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }

        /**
         * fillCount is 1 for a fill and 0 for a failure; nothing is sent when requestInfo is null.
         */
        private void reportResult(int fillCount, AdErrorCode errorCode) {
            if (null == requestInfo) return;
            if (this.timedOut) {
                AdEventReporter.reportPlacementResult(context, requestInfo, fillCount, AdErrorCode.NETWORK_TIMEOUT, errorCode.value);
            } else {
                AdEventReporter.reportPlacementResult(context, requestInfo, fillCount, errorCode, null);
            }
        }

        @Override
        public void reportImpression() {
            // The empty ad id means reportPlacementShown leaves ad_id_s out.
            AdEventReporter.reportPlacementShown(context, requestInfo, "");
        }
        @Override
        public void reportClick() {
            AdEventReporter.reportPlacementClosed(context, requestInfo, "");
        }
    }
}
