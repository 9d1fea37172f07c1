/*
 * Queues tracking events and sends them on one background thread. post adds an event and calls
 * drain. drain schedules a worker that takes events until the queue is empty and calls
 * BaseEvent.send on each with the application context. The running flag stops drain from
 * scheduling another worker while one has it set.
 */
package org.galvalor.stark.tracking;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.galvalor.stark.tracking.event.BaseEvent;

/**
 * 事件队列分发器
 */

public class EventDispatcher {

    private static LinkedBlockingQueue<BaseEvent> queue = new LinkedBlockingQueue<>();
    /**
     * One thread, so scheduled drain tasks run in order and events are sent one after another.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile static boolean running;

    public static synchronized void post(Context ctx, BaseEvent event) {
        if (ctx == null || event == null) {
            return;
        }

        if (!AdEventTracker.isEnabled()) {
            return;
        }

        queue.offer(event);
        drain(ctx.getApplicationContext());
    }

    private static void drain(Context ctx) {
        if (ctx == null || running) {
            return;
        }

        final Context appContext = ctx.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If tracking has been disabled by the time the task runs, the queued events stay
                // in the queue.
                if (!AdEventTracker.isEnabled()) {
                    return;
                }

                try {
                    running = true;
                    while (!queue.isEmpty()) {
                        BaseEvent event = queue.take();
                        event.send(appContext);
                    }
                } catch (Throwable t) {

                }
                // running is reset after the loop ends normally or after a throwable. This lets a
                // later post schedule a new drain, and events left behind by a throwable wait for
                // that post.
                running = false;
            }
        });
    }


}
