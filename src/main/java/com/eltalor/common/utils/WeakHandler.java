/*
 * Handler that delivers messages to a Callback2 only while it is enabled and its callback, plus
 * any referenced Activity, is still alive and not finishing. The callback is held strongly or
 * through a WeakReference, chosen at construction. The same checks run when a message is sent and
 * again when it is handled, because the callback can be collected or finish in between. release()
 * turns the handler off for good and empties its queue.
 */
package com.eltalor.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public interface Callback2 {
        void onMessage(Message msg);
    }

    /**
     * Cleared only by release(); once false, sends return false and handling stops.
     */
    private boolean mEnabled = true;
    /**
     * At most one of mCallbackRef and mCallback is set, depending on the weak flag.
     */
    private WeakReference<Callback2> mCallbackRef;
    private Callback2 mCallback;
    /**
     * When set, a collected or finishing Activity blocks both sending and handling.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * if the handler has a callback.
     */
    private boolean hasCallback;

    /**
     * Uses Handler's no-argument constructor, bound to the current thread's looper. With no
     * callback, messages queue normally and posted Runnables still run, but handleMessage does
     * nothing.
     */
    public WeakHandler() {
        hasCallback = false;
    }

    /**
     * Binds to the main looper. hasCallback is set even for a null callback, in which case every
     * send returns false.
     */
    public WeakHandler(Callback2 mCallback, boolean weak) {
        super(Looper.getMainLooper());
        if (mCallback != null) {
            if (weak) {
                mCallbackRef = new WeakReference<Callback2>(mCallback);
            } else {
                this.mCallback = mCallback;
            }
        }
        hasCallback = true;
    }

    /**
     * Defaults to a weak reference, so the caller must keep the callback reachable elsewhere or
     * delivery stops once it is collected.
     */
    public WeakHandler(Callback2 mCallback) {
        this(mCallback, true);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!mEnabled) {
            return;
        }
        if (mActivityRef != null) {
            Activity act = mActivityRef.get();
            if (act == null || act.isFinishing()) {
                return;
            }
        }
        if (hasCallback) {
            // Prefers the strong callback and falls back to the weak one; a collected weak
            // callback drops the message silently.
            Callback2 callback = mCallback;
            if (callback == null) {
                callback = mCallbackRef == null ? null : mCallbackRef.get();
            }
            if (callback != null) {
                if (callback instanceof Activity && ((Activity) callback).isFinishing()) {
                    return;
                }
                callback.onMessage(msg);
            }
        }
    }

    /**
     * Handler routes post, postDelayed and every sendMessage variant through this method, so these
     * filters also apply to Runnables. A false return means the message was never queued.
     */
    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        if (!mEnabled) {
            return false;
        }
        if (mActivityRef != null) {
            Activity act = mActivityRef.get();
            if (act == null || act.isFinishing()) {
                return false;
            }
        }
        if (!hasCallback) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
        Callback2 callback = mCallback;
        if (callback == null) {
            callback = mCallbackRef == null ? null : mCallbackRef.get();
        }
        if (callback != null) {
            if (callback instanceof Activity && ((Activity) callback).isFinishing()) {
                return false;
            }
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
        return false;
    }

    public void release() {
        mEnabled = false;

        if (mCallbackRef != null) {
            mCallbackRef.clear();
            mCallbackRef = null;
        }
        if (mActivityRef != null) {
            mActivityRef.clear();
            mActivityRef = null;
        }
        // A null token removes every pending message and Runnable, so nothing queued before
        // release runs afterwards.
        removeCallbacksAndMessages(null);
    }
}
