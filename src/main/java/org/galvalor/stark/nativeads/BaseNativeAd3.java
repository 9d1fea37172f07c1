/*
 * Wraps a platform ad object and tracks its impression, click and destroyed state. The constructor
 * registers an event listener on the wrapped ad. Platform impression and click events go first to
 * the local record methods, which notify an optional Listener, and then to the shared
 * AdCallbackDispatcher with the placement id and platform. A destroyed flag turns binding,
 * unregistering and recording into no-ops, and destroy releases the image drawables before
 * destroying the wrapped ad.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.view.View;

import org.galvalor.stark.callback.AdCallbackDispatcher;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseNativeAd3 {

    /**
     * Receives this wrapper's own impression and click notifications; the view is null when the
     * notification comes from the wrapped ad's events.
     */
    public interface Listener {
        /**
         * Called when an impression is recorded.
         */
        void onImpressed(View view);

        /**
         * Called when a click is recorded.
         */
        void onClicked(View view);
    }

    protected final Context appContext;

    protected final String placementId;
    protected          Listener listener;

    /**
     * Sets, so a tracker string added twice is kept once.
     */
    protected final Set<String> impressionTrackers;
    protected final Set<String> clickTrackers;
    protected final NativeAd2 nativeAd;

    /**
     * Once set, these flags are never cleared: impressionRecorded blocks a second impression
     * notification, and destroyed blocks all later work.
     */
    protected boolean impressionRecorded;
    protected boolean clicked;
    protected boolean destroyed;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\nimpressionTrackers:");
        sb.append(impressionTrackers);
        sb.append("\nclickTrackers:");
        sb.append(clickTrackers);
        sb.append("\nrecordedImpression:");
        sb.append(impressionRecorded);
        sb.append("\nisClicked:");
        sb.append(clicked);
        sb.append("\nisDestroyed:");
        sb.append(destroyed);
        sb.append("\n");
        return sb.toString();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public BaseNativeAd3(Context context, String placementId, final NativeAd2 nativeAd) {
        // Keeps the application context rather than the given one, so the wrapper holds no
        // activity; context must not be null.
        appContext = context.getApplicationContext();

        this.placementId = placementId;

        impressionTrackers = new HashSet<>();
        impressionTrackers.add(nativeAd.getDescription());
        impressionTrackers.addAll(nativeAd.getImpressionTrackers());
        clickTrackers = new HashSet<>();
        clickTrackers.add(nativeAd.getTitle());
        clickTrackers.addAll(nativeAd.getClickTrackers());

        this.nativeAd = nativeAd;

        // The dispatcher is called after the local record method on every event, so it still hears
        // repeat impressions that recordImpression ignores.
        this.nativeAd.setEventListener(new NativeAd2.AdEventListener() {
            @Override
            public void onImpression() {
                recordImpression(null);
                AdCallbackDispatcher.getInstance().onAdImpression(placementId, getPlatform());
            }

            @Override
            public void onClick() {
                recordClick(null);
                AdCallbackDispatcher.getInstance().onAdClicked(placementId, getPlatform());
            }
        });
    }

    /**
     * Returns the platform of the underlying ad.
     */
    public NativeAdPlatform getPlatform() {
        return nativeAd.getAdSource();
    }

    /**
     * Returns the underlying ad object.
     */
    public BaseNativeAd2 getAd() {
        // The cast requires the wrapped ad to be a BaseNativeAd2; isExpired and destroy both go
        // through it.
        return (BaseNativeAd2) nativeAd;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isExpired() {
        return getAd().isExpired();
    }

    /**
     * Returns true if the impression trackers for this native ad have been recorded.
     *
     * @return true if impression trackers have been recorded, false otherwise
     */
    public boolean isImpressionRecorded() {
        return impressionRecorded;
    }

    /**
     * Returns true if this native ad has been destroyed. Once this object has been destroyed, it
     * should not be reused.
     */
    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * After destroy this is a no-op, and so are the other bind method and unregisterView.
     */
    public void bind(final ViewBinder viewBinder) {
        if (destroyed) {
            return;
        }
        // viewBinder must not be null, because its rootView is read directly.
        nativeAd.bindTo(NativeViewBinding.create(viewBinder.rootView, viewBinder));
    }

    public void bind(final ViewBinder viewBinder, List<View> clickViews) {
        if (destroyed) {
            return;
        }
        NativeViewBinding binding = NativeViewBinding.create(viewBinder.rootView, viewBinder);
        nativeAd.bindWithClickViews(binding, clickViews);
    }

    public void unregisterView(View view) {
        if (destroyed) {
            return;
        }

        nativeAd.unregisterView(view);
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        // NativeImage.getDrawable returns null for a recycled bitmap, so such images are skipped.
        // Clearing the Drawable callback detaches the drawable from any view still drawing it
        // before the reference is dropped.
        NativeImage iconImage = getAd().getIconImage();
        NativeImage mainImage = getAd().getCoverImage();


        if (iconImage != null && iconImage.getDrawable() != null) {
            iconImage.getDrawable().setCallback(null);
            iconImage.setDrawable(null);
        }
        if (mainImage != null && mainImage.getDrawable() != null) {
            mainImage.getDrawable().setCallback(null);
            mainImage.setDrawable(null);
        }
        // Clearing the event listener first removes this wrapper's hooks from the wrapped ad
        // before that ad is destroyed.
        nativeAd.setEventListener(null);
        nativeAd.destroy();
        destroyed = true;
    }

    void recordImpression(final View view) {
        if (impressionRecorded || destroyed) {
            return;
        }

        impressionRecorded = true;

        if (listener != null) {
            listener.onImpressed(view);
        }
    }

    /**
     * Unlike impressions, every click is passed on, and clicked is set each time.
     */
    void recordClick(final View view) {
        if (destroyed) {
            return;
        }

        clicked = true;

        if (listener != null) {
            listener.onClicked(view);
        }
    }

}
