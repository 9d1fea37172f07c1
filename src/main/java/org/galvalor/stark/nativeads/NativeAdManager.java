/*
 * Runs native ad requests for one NativeAdSet. load first checks availability. Then it either
 * hands the set to the configured scheduler or creates a loader matching the set's flow and passes
 * it the current listener. Loaders are held weakly, so setListener, isLoading and cancel reach
 * only loaders still alive. cancel clears both the loader list and the listener, so a later load
 * starts with no listener until one is set again.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.config.AdConfig;
import org.galvalor.stark.config.AdManager;
import org.galvalor.stark.config.AdScheduler;
import org.galvalor.stark.nativeads.callback.NativeAdCallback;

/**
 * Centralized Native Ad Manager
 */
class NativeAdManager {

    private Context context;
    private NativeAdSet adSet;
    private List<WeakReference<AbstractAdLoader>> loaders = null;
    private NativeAdCallback listener;
    private boolean simpleFlow;
    private boolean batchFlow;

    public NativeAdManager(Context context, NativeAdSet adSet) {
        this.context = context;
        this.adSet = adSet;
        // Each load adds one loader, so earlier loaders stay reachable here while they are alive.
        loaders = new ArrayList<>();
        // A grouped ("||") placement fills the groups and selects the batch flow; it takes
        // precedence over simple flow in createLoader.
        simpleFlow = adSet.getConfig().isParallelRequest();
        // A grouped set selects the batch flow, which createLoader prefers over the parallel flow.
        batchFlow = !adSet.getGroups().isEmpty();
    }

    /**
     * For a blocked unit, the listener gets STARK_CLOSED once and is then dropped, so it hears
     * nothing more from this manager.
     */
    public void load() {
        boolean allowed = AdAvailabilityChecker.isAvailable(
            adSet != null ? adSet.getUnitId() : "", AdConfig.AdType.TYPE_NATIVE);
        if (!allowed) {
            if (listener != null) {
                listener.onAdError(AdErrorCode.STARK_CLOSED);
                listener = null;
            }
            return;
        }
        // isSkipSorting returns the builder's sortEnabled. When it is true, the config's handler
        // schedules the set and no loader is created here; without a config or handler, nothing
        // happens.
        if (adSet.isSkipSorting()) {
            if (AdManager.getConfig() != null && AdManager.getConfig().getHandler() != null) {
                AdManager.getConfig().getHandler().schedule(adSet, new AdScheduler.Callback() {
                });
            }
            return;
        }
        createLoader();
    }

    /**
     * Batch flow wins over parallel flow, and the single-source loader is the fallback. Example: a
     * set with two groups and parallel requests on gets a NativeAdLoader. The listener is set
     * before load so that early callbacks reach it.
     */
    private void createLoader() {
        AbstractAdLoader loader;
        if (batchFlow) {
            loader = new NativeAdLoader(this.context, this.adSet);
        } else if (simpleFlow) {
            loader = new MultiNativeLoader(this.context, this.adSet);
        } else {
            loader = new SingleNativeLoader(this.context, this.adSet);
        }
        loaders.add(new WeakReference<>(loader));
        loader.setListener(listener);
        loader.load();
    }

    /**
     * Keeps the listener for loaders created later and forwards it to every live loader, skipping
     * cleared references.
     */
    public void setListener(NativeAdCallback listener) {
        this.listener = listener;
        if (loaders != null && !loaders.isEmpty()) {
            int size = loaders.size();
            for (int i = 0; i < size; i++) {
                WeakReference<AbstractAdLoader> ref = loaders.get(i);
                if (ref == null || ref.get() == null) {
                    continue;
                }
                ref.get().setListener(listener);
            }
        }
    }

    /**
     * True if any live loader is loading; an empty list or one with only collected loaders gives
     * false.
     */
    public boolean isLoading() {
        if (loaders == null || loaders.isEmpty()) {
            return false;
        }
        int size = loaders.size();
        for (int i = 0; i < size; i++) {
            WeakReference<AbstractAdLoader> ref = loaders.get(i);
            if (ref == null || ref.get() == null) {
                continue;
            }
            if (ref.get().isLoading()) {
                return true;
            }
        }
        return false;

    }

    /**
     * Cancels every live loader, then forgets all loaders and the listener.
     */
    public void cancel() {
        if (loaders != null && !loaders.isEmpty()) {
            int size = loaders.size();
            for (int i = 0; i < size; i++) {
                WeakReference<AbstractAdLoader> ref = loaders.get(i);
                if (ref == null || ref.get() == null) {
                    continue;
                }
                ref.get().cancel();
            }
        }
        loaders.clear();
        listener = null;
    }
}
