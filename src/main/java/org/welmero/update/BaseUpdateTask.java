package org.welmero.update;

import android.content.Context;
import android.os.Bundle;

import org.welmero.bean.NoxBean;
import org.welmero.store.NoxDbHelper;

/**
 * How one update request's answer is handled; the codes returned go to the request's callback
 * (0 = handled).
 */
public abstract class BaseUpdateTask {

    private final Context context;
    private final String channel;

    public BaseUpdateTask(Context context, String channel) {
        this.context = context;
        this.channel = channel;
    }

    public Context getContext() {
        return context;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Handles the server's answer (null after an error status): stores its items unless skipped and
     * returns the code for the request's callback.
     */
    public final int handleAnswer(NoxBean data) {
        if (data == null) {
            return handleError(context, null);
        }
        if (shouldSkip(context, data)) {
            return data.code;
        }
        for (NoxBean.NoxBeanItem item : data.items) {
            NoxDbHelper.save(context, item);
        }
        return handleResponse(context, data);
    }

    /** The server answered; its items are stored already. */
    protected abstract int handleResponse(Context context, NoxBean data);

    /** The server answered with an error status. */
    protected int handleError(Context context, NoxBean data) {
        return -1;
    }

    protected abstract void onRestore(Bundle data);

    /** True when the answer is to be neither stored nor handled. */
    protected abstract boolean shouldSkip(Context context, NoxBean data);
}
