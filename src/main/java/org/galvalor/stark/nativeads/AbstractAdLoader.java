package org.galvalor.stark.nativeads;

import org.galvalor.stark.nativeads.callback.NativeAdCallback;

/**
 * Base of the single-ad loaders that NativeAdManager creates: one listener, and load, isLoading
 * and cancel.
 */
abstract class AbstractAdLoader {

    protected NativeAdCallback listener;

    public void setListener(NativeAdCallback listener) {
        this.listener = listener;
    }

    public abstract void load();

    public abstract boolean isLoading();

    public abstract void cancel();
}
