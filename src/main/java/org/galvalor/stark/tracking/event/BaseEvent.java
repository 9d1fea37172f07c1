/*
 * Base for tracking events: holds a session id, an event id and a parameter bundle. When tracking
 * is enabled, send runs onBeforeSend, dispatch and onAfterSend in that order. Subclasses fill the
 * bundle through their builder methods and may override the hooks or dispatch.
 */
package org.galvalor.stark.tracking.event;

import android.content.Context;
import android.os.Bundle;

import java.io.Serializable;

import org.galvalor.stark.tracking.AdEventTracker;

/**
 * 数据事件处理基类
 */

public class BaseEvent implements Serializable {
    public String sessionId;
    protected int eventId;
    protected Bundle params;

    public BaseEvent(int eventId) {
        this("", eventId);
    }

    public BaseEvent(String sessionId, int eventId) {
        this(sessionId, eventId, null);
    }

    public BaseEvent(String sessionId, int eventId, Bundle params) {
        this.sessionId = sessionId;
        this.eventId = eventId;
        // A null bundle is replaced with an empty one, so subclasses can write to params without
        // checking it.
        this.params = params == null ? new Bundle() : params;
    }

    public void send(Context ctx) {
        long now = System.currentTimeMillis();

        // When tracking is disabled, neither hook nor dispatch runs.
        if (!AdEventTracker.isEnabled()) {
            return;
        }

        onBeforeSend();
        dispatch(ctx);
        onAfterSend();
    }

    protected void dispatch(Context ctx) {
        AdEventTracker.track(ctx, this.eventId, this.params);
    }

    protected void onBeforeSend() {

    }

    protected void onAfterSend() {

    }
}
