/*
 * A Handler that holds its owner only through a WeakReference, so queued messages do not keep the
 * owner alive. getOuter returns null once the owner has been collected.
 */
package com.renvavan.emoji.input.helper;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {
    private final WeakReference<T> outerRef;

    public WeakHandler(T outerInstance) {
        this(outerInstance, Looper.myLooper());
    }

    public WeakHandler(T outerInstance, Looper looper) {
        super(looper);
        if (outerInstance == null) {
            throw new NullPointerException("outerInstance is null");
        }
        outerRef = new WeakReference<T>(outerInstance);
    }

    public T getOuter() {
        return outerRef.get();
    }
}
