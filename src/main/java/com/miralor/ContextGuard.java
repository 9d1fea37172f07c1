package com.miralor;

import android.content.Context;

import support.context.ContextUtilKt;

import java.lang.ref.WeakReference;

/**
 * An {@link Action} whose execution is guarded by an {@link Context}.
 *
 * This will hold a weak reference to the context. When the context is not available,
 * {@link #doAction(Context, Object)} will not be called.
 */
public abstract class ContextGuard<T> implements Action<T> {

    private final WeakReference<Context> contextRef;

    protected ContextGuard(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public final boolean execute(T data) {
        Context context = contextRef.get();
        if (!ContextUtilKt.isValid(context)) {
            return false;
        }
        doAction(context, data);
        return true;
    }

    public boolean isContextAvailable() {
        return ContextUtilKt.isValid(contextRef.get());
    }

    public void run(Context context, T data) {
        if (ContextUtilKt.isValid(context)) {
            doAction(context, data);
        }
    }

    protected abstract void doAction(Context context, T data);

}
