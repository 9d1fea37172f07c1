/*
 * Abstract base for one native ad that holds its title, description, source and tracker URL sets.
 * Subclasses report impressions and clicks through handleImpression and handleClick, which pass
 * them to a single AdEventListener. The first click also marks the ad prepared and runs the
 * onPrepare hook once.
 */
package org.galvalor.stark.nativeads;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class NativeAd2 {
    /**
     * Created empty in the constructor; the getters return fresh copies, so callers cannot change
     * these sets.
     */
    private final Set<String> impressionTrackers;
    private final Set<String> clickTrackers;
    private String title;
    private String description;
    private NativeAdPlatform adSource;
    private NativeAdPlatform adType;
    private boolean prepared;

    private NativeAd2.AdEventListener eventListener;

    public abstract void destroy();

    public abstract void unregisterView(View view);

    public abstract void bindTo(NativeViewBinding binding);

    public abstract void bindWithClickViews(NativeViewBinding binding, List<View> clickViews);

    public void setEventListener(NativeAd2.AdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Empty by default; a subclass can override it to do work on the first click.
     */
    public void onPrepare() {
    }

    protected final void handleImpression() {
        if (this.eventListener != null) {
            this.eventListener.onImpression();
        }
    }

    /**
     * The listener hears the click before the prepare step; if markPrepared was already called
     * from outside, onPrepare does not run here.
     */
    protected final void handleClick() {
        if (this.eventListener != null) {
            this.eventListener.onClick();
        }

        if (!this.isPrepared()) {
            this.markPrepared();
            this.onPrepare();
        }
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    Set<String> getImpressionTrackers() {
        return new HashSet(this.impressionTrackers);
    }

    Set<String> getClickTrackers() {
        return new HashSet(this.clickTrackers);
    }

    public final void setAdSource(NativeAdPlatform adSource) {
        this.adSource = adSource;
    }

    public final void setAdType(NativeAdPlatform adType) {
        this.adType = adType;
    }

    public final NativeAdPlatform getAdSource() {
        return this.adSource;
    }

    public final boolean isPrepared() {
        return this.prepared;
    }

    public final void markPrepared() {
        this.prepared = true;
    }

    protected NativeAd2() {
        this.impressionTrackers = new HashSet();
        this.clickTrackers = new HashSet();
    }

    public interface AdEventListener {
        void onImpression();

        void onClick();
    }
}
