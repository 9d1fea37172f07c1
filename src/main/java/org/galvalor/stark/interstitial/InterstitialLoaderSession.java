package org.galvalor.stark.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import org.galvalor.stark.interstitial.listener.InterstitialLoadListener;
import org.galvalor.stark.interstitial.report.AdEventReporter;
import org.galvalor.stark.interstitial.report.info.UnitRequestInfo;
import org.galvalor.stark.interstitial.util.Preconditions;

/**
 * The type Interstitial loader session.
 */
class InterstitialLoaderSession {
    /**
     * The adapter currently loading an ad.
     */
    private CustomEventInterstitial currentAdapter;
    /**
     * True when we are waiting for ad network SDK to return either a success or
     * error response.
     */
    private boolean loading;
    /**
     * The flag indication this request has been cancelled.
     */
    private boolean cancelled;
    /**
     * The List of adInfo.
     */
    private List<InterstitialAdInfo> adapters;
    /**
     * The index of next adapter to be executed.
     */
    private int adapterIndex;
    /**
     * The request id.
     */
    private String requestId;
    /**
     * load listener interface object
     */
    private InterstitialLoadListener loadListener;
    /**
     * time out
     */
    private long timeoutMillis;
    /**
     * Stats record of this request.
     */
    private UnitRequestInfo statsRecord;
    /**
     * A weak reference to the context that started this request.
     */
    private WeakReference<Context> contextRef;
    /**
     * A handler that triggers {@link #onTimeout} after the timeout.
     */
    private LoadTimeoutHandler timeoutHandler;
    /**
     * current loader's placement Id
     */
    private String placementId;
    /**
     * Callbacks received from the current adapter.
     */
    CustomEventInterstitial.LoadListener adapterListener = new CustomEventInterstitial.LoadListener() {

        // Stopping the timer first keeps a pending timeout from failing a load that already
        // succeeded.
        @Override
        public void onLoaded(BaseInterstitialAd interstitialAd) {
           // stop timer
            stopTimeout();

            // send stats
            reportLoaded();

            // getContext cancels the session when the context is gone. The listener still gets the
            // failure, but the report is skipped.
            Context context = getContext();
            if (context == null) {
                notifyFailure(AdErrorCode.NULL_CONTEXT);
                return;
            }

            // if cancel called
            if (cancelled) {
                return;
            }

            if (loadListener != null) {
                loadListener.onAdLoaded(interstitialAd);
            }

        }

        @Override
        public void onFailed(AdErrorCode adErrorCode) {
            // After cancel, failures neither advance the waterfall nor reach the listener.
            if (!cancelled) {
                onAdapterFailed(adErrorCode);
            }
        }

    };

    /**
     * Instantiates a new Interstitial loader session.
     *
     * @param context   the context
     * @param adapters  the adapters
     * @param keywords  the placement id
     * @param timeoutMs the timeout ms
     */
    public InterstitialLoaderSession(Context context, List<InterstitialAdInfo> adapters, String keywords,
                                     long timeoutMs) {
        // The context is held only weakly, so this session never keeps an activity alive.
        Preconditions.checkNotNull(context, "Context may not be null.");
        contextRef = new WeakReference<>(context);
        placementId = keywords;
        this.adapters = adapters;
        timeoutMillis = timeoutMs;
        // The handler binds to the looper of the constructing thread, so the constructor must run
        // on a looper thread.
        timeoutHandler = new LoadTimeoutHandler();
        requestId = UUID.randomUUID().toString();
        statsRecord = new UnitRequestInfo(requestId);
        statsRecord.unitId = placementId;
        // One request per session; fill count and duration start at zero.
        statsRecord.requestNum = 1;
        statsRecord.fillCount = 0;
        statsRecord.duration = 0L;
        statsRecord.cached = false;
        statsRecord.preloaded = false;
    }

    /**
     * Start.
     */
    public void start() {
        // return if is loading ad.
        if (loading) {
            // A second start while loading is ignored. Starting after completion restarts from the
            // first adapter with the same request id and stats record.
            return;
        }

        // send stats
        AdEventReporter.markUnitRequest(contextRef.get(),statsRecord);

        // init state
        resetState();

        // if adapters available
        if (adapters.size() > 0) {
            loading = true;
            tryNextAdapter();
        } else {
            // An empty list fails at once with INVALID_PARAMETER and never sets loading.
            notifyFailure(AdErrorCode.INVALID_PARAMETER);
        }
    }

    /**
     * Callers must ensure adapterIndex is below the list size.
     */
    private void tryNextAdapter() {
        Context context = getContext();
        if (context == null) {
            notifyFailure(AdErrorCode.NULL_CONTEXT);
            stopTimeout();
            return;
        }

        // get adapter from list sequentially
        InterstitialAdInfo info = adapters.get(adapterIndex++);

        // if timeout enable
        if (timeoutMillis > 0) {
            // The timer restarts for each adapter, so the timeout limits one adapter rather than
            // the whole waterfall. For example, three adapters at 5000 ms can take up to 15000 ms.
            // When it fires, the whole session fails rather than moving to the next adapter.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler.sendEmptyMessageDelayed(0, timeoutMillis);
        }

        try {
            info.setRequestId(requestId);
            // Every adapter gets the same request id, so its stats join this request.
            currentAdapter = InterstitialFactory.loadInterstitial(context, info, adapterListener);
        } catch (Exception e) {
            notifyFailure(AdErrorCode.UNSPECIFIED);
            stopTimeout();
        }

    }

    /**
     * Reset session state.
     */
    private void resetState() {
        adapterIndex = 0;
        cancelled = false;
    }

    /**
     * Stop timeout handler and set loading status.
     */
    private void stopTimeout() {
        timeoutHandler.removeCallbacksAndMessages(null);
        // Clearing loading here is what allows start to run again.
        loading = false;
    }

    private void onAdapterFailed(AdErrorCode adErrorCode) {
        // While adapters remain, a failure moves on to the next one. Only the last adapter's error
        // reaches the listener.
        if (adapters.size() > adapterIndex) {
            tryNextAdapter();
        } else {
            notifyFailure(adErrorCode);
            stopTimeout();
        }
    }

    /**
     * Sets load listener.
     *
     * @param listener the listener
     */
    void setLoadListener(InterstitialLoadListener listener) {
        loadListener = listener;
    }

    private void onTimeout() {
        // A timeout ends the session. The listener is dropped so a late result from the adapter
        // reaches no one.
        loading = false;
        notifyFailure(AdErrorCode.NETWORK_TIMEOUT);
        loadListener = null;
    }

    /**
     * Cancel.
     */
    public void cancel() {
        // without a context nothing can be reported, and trying would cancel again
        if (loading && !cancelled && contextRef.get() != null) {
            reportFailure(AdErrorCode.LOADER_CANCEL);
        }

        // After this, getContext returns null, and every later report is skipped.
        contextRef.clear();
        cancelled = true;
        stopTimeout();

        if (currentAdapter != null) {
            // Only the adapter that was tried last is destroyed.
            currentAdapter.destroy();
        }
    }

    /**
     * Notify ad error on the listener.
     */
    private void notifyFailure(AdErrorCode adErrorCode) {
        // The listener is told before the report is sent. The report is skipped once cancelled.
        if (loadListener != null) {
            loadListener.onAdError(adErrorCode);
        }

        // report failure
        reportFailure(adErrorCode);
    }

    /**
     * Report loaded.
     */
    private void reportLoaded() {
        Context context = getContext();
        if (context == null || cancelled) {
            return;
        }

        // Result 1 marks a fill; failures report 0 with their error code.
        AdEventReporter.reportUnitResult(context, statsRecord,1,AdErrorCode.RESULT_0K);
    }

    private void reportFailure(AdErrorCode adErrorCode) {
        Context context = getContext();
        if (context == null || cancelled) {
            return;
        }

        AdEventReporter.reportUnitResult(context, statsRecord, 0, adErrorCode);
    }

    /**
     * A null context cancels the whole session as a side effect. Callers must still handle the
     * null.
     */
    private Context getContext() {
        Context context = contextRef.get();
        if (context == null) {
            cancel();
        }
        return context;
    }

    /**
     * A handler that responds to timeouts.
     */
    class LoadTimeoutHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Any message means timeout; only message 0 is ever sent.
            onTimeout();
        }
    }
}
