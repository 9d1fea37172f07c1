package org.galvalor.stark.nativeads.base;

import android.view.View;

/**
 * What the impression tracker asks of an ad: how much of the view must be visible and for how
 * long, whether the impression was already recorded, and the call that records it.
 */
public interface NativeAdInterface {

    /**
     * Minimum percentage of the view's area that must be visible.
     */
    int getMinVisiblePercent();

    /**
     * Minimum time in milliseconds the view must stay visible.
     */
    int getMinVisibleMs();

    /**
     * True once the impression has been recorded.
     */
    boolean isImpressionRecorded();

    void markImpressionRecorded();

    /**
     * Records the impression for the visible view.
     */
    void onClick(View view);
}
