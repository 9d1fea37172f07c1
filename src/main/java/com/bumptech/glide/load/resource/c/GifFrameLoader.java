/*
 * Schedules a chain of frame loads so that each Bitmap is shown at its due time. loadNextFrame
 * reads timing and index from the decoder, starts a load through the stored request builder, and
 * the resulting DelayTarget posts itself back to the Handler when it is due. The handler's message
 * 1 calls onFrameReady, which swaps in the new frame, notifies FrameCallback with its index, posts
 * the old frame as message 2 to be passed to com.bumptech.glide.g_2.a, and starts the next load.
 * The running, loadPending and cleared flags link these steps: start and stop gate the chain,
 * loadPending keeps one load in flight, and cleared makes late frames be handed off instead of
 * shown.
 */
package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.security.MessageDigest;
import java.util.UUID;

class GifFrameLoader {
    private final FrameCallback frameCallback;
    private final com.bumptech.glide.b.a_2 decoder;
    private final Handler handler;
    private boolean running = false;
    /**
     * True from the start of a load until its frame reaches onFrameReady. For example, stop() then
     * start() while a load is pending starts no second load, because the pending frame's arrival
     * continues the chain.
     */
    private boolean loadPending = false;
    private com.bumptech.glide.e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> requestBuilder;
    /**
     * The frame last delivered to onFrameReady. getCurrentFrame returns its bitmap, and it is
     * handed off as message 2 when the next frame replaces it.
     */
    private DelayTarget currentFrame;
    /**
     * Set by clear() and reset by start(). While it is set, frames that finish loading are handed
     * off at once rather than shown.
     */
    private boolean cleared;

    GifFrameLoader(GifFrameLoader.FrameCallback callback, com.bumptech.glide.b.a_2 decoder, Handler handler, com.bumptech.glide.e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> requestBuilder) {
        // With no handler given, one on the main looper with FrameHandlerCallback is made. A
        // handler passed in must handle messages 1 and 2 itself for frames to advance.
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper(), new GifFrameLoader.FrameHandlerCallback());
        }

        this.frameCallback = callback;
        this.decoder = decoder;
        this.handler = handler;
        this.requestBuilder = requestBuilder;
    }

    public GifFrameLoader(Context context, FrameCallback callback, com.bumptech.glide.b.a_2 decoder, int width, int height) {
        // Passing a null handler selects the main-looper handler, and the bitmap pool for
        // createRequestBuilder comes from com.bumptech.glide.g_2.a(context).a().
        this(callback, decoder, (Handler)null, createRequestBuilder(context, decoder, width, height, com.bumptech.glide.g_2.a(context).a()));
    }

    public void setFrameTransformation(com.bumptech.glide.load.g_2<Bitmap> transformation) {
        if(transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        } else {
            // The builder returned by b replaces the stored one, so only loads started after this
            // call use it. A frame already loading keeps the builder it began with.
            this.requestBuilder = this.requestBuilder.b(new com.bumptech.glide.load.g_2[]{transformation});
        }
    }

    public void start() {
        // Calling start while already running does nothing. Otherwise cleared is reset so frames
        // arriving from now on are kept, and the first load begins.
        if(!this.running) {
            this.running = true;
            this.cleared = false;
            this.loadNextFrame();
        }
    }

    public void stop() {
        // This only stops the chain: a load already in flight still completes and becomes the
        // current frame, but onFrameReady then starts no further load.
        this.running = false;
    }

    public void clear() {
        this.stop();
        // The current frame goes to com.bumptech.glide.g_2.a and is dropped. Setting cleared
        // afterwards makes a frame still loading be handed off on arrival instead of replacing it.
        if(this.currentFrame != null) {
            com.bumptech.glide.g_2.a(this.currentFrame);
            this.currentFrame = null;
        }

        this.cleared = true;
    }

    public Bitmap getCurrentFrame() {
        return this.currentFrame != null?this.currentFrame.getResource():null;
    }

    private void loadNextFrame() {
        // Nothing happens when stopped or when a load is already in flight. onFrameReady clears
        // loadPending before calling here again.
        if(this.running && !this.loadPending) {
            this.loadPending = true;
            this.decoder.a();
            // The decoder's b() is added to the current uptime to give an absolute due time. For
            // example, uptime 5000 and b() of 100 make the frame due at 5100, even if the load
            // finishes sooner.
            long targetTime = SystemClock.uptimeMillis() + (long)this.decoder.b();
            // d() read after a() becomes the index later passed to FrameCallback.
            GifFrameLoader.DelayTarget next = new GifFrameLoader.DelayTarget(this.handler, this.decoder.d(), targetTime);
            // Each load gets a new FrameSignature with a random UUID, so its signature differs
            // from that of any earlier load.
            this.requestBuilder.b(new GifFrameLoader.FrameSignature()).a(next);
        }
    }

    void onFrameReady(GifFrameLoader.DelayTarget delayTarget) {
        // A frame landing after clear() is never shown; it goes straight to the message 2 hand-off
        // and no next load is started.
        if(this.cleared) {
            this.handler.obtainMessage(2, delayTarget).sendToTarget();
        } else {
            GifFrameLoader.DelayTarget previous = this.currentFrame;
            this.currentFrame = delayTarget;
            // The callback runs after currentFrame is updated, so getCurrentFrame inside it
            // returns the new frame. The previous one is released only by a later message, after
            // the callback has returned.
            this.frameCallback.onFrameReady(delayTarget.index);
            if(previous != null) {
                this.handler.obtainMessage(2, previous).sendToTarget();
            }

            // Clearing loadPending first is what lets loadNextFrame start the next load.
            // loadNextFrame still does nothing once stop() has run.
            this.loadPending = false;
            this.loadNextFrame();
        }
    }

    private static com.bumptech.glide.e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> createRequestBuilder(Context context, com.bumptech.glide.b.a_2 decoder, int width, int height, com.bumptech.glide.load.b.a.c_2 bitmapPool) {
        // g_2, the loader in this package, is the model loader for decoder objects; width and
        // height go in last.
        h_2 builder = new h_2(bitmapPool);
        g_2 modelLoader = new g_2();
        com.bumptech.glide.load.b_2 encoder = com.bumptech.glide.load.resource.a_2.b();
        return com.bumptech.glide.g_2.b(context).a(modelLoader, com.bumptech.glide.b.a_2.class).a(decoder).a(Bitmap.class).b(encoder).b(builder).b(true).b(com.bumptech.glide.load.b.b_2.NONE).b(width, height);
    }

    /**
     * Receives the loaded bitmap and delays its delivery. a() stores the bitmap and posts message
     * 1 at targetTimeMillis, so a frame that loads early still waits for its due time.
     */
    static class DelayTarget extends com.bumptech.glide.g.b.h_2<Bitmap> {
        private final Handler handler;
        private final int index;
        private final long targetTimeMillis;
        private Bitmap resource;

        public DelayTarget(Handler handler, int index, long targetTimeMillis) {
            this.handler = handler;
            this.index = index;
            this.targetTimeMillis = targetTimeMillis;
        }

        public Bitmap getResource() {
            return this.resource;
        }

        @Override
        public void a(Bitmap resource, com.bumptech.glide.g.a.c_2<? super Bitmap> transition) {
            this.resource = resource;
            Message msg = this.handler.obtainMessage(1, this);
            this.handler.sendMessageAtTime(msg, this.targetTimeMillis);
        }
    }

    /**
     * Routes message 1 to onFrameReady for the delivered target, and message 2 to
     * com.bumptech.glide.g_2.a for a target being released. Only message 1 is reported as handled.
     */
    private class FrameHandlerCallback implements Handler.Callback {
        private FrameHandlerCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1) {
                GifFrameLoader.DelayTarget target = (GifFrameLoader.DelayTarget)msg.obj;
                GifFrameLoader.this.onFrameReady(target);
                return true;
            } else {
                if(msg.what == 2) {
                    com.bumptech.glide.g_2.a((GifFrameLoader.DelayTarget)msg.obj);
                }

                return false;
            }
        }
    }

    /**
     * Equality and hash code rest on the UUID alone, so two signatures match only when built with
     * the same UUID. The package-level constructor allows passing a fixed one.
     */
    static class FrameSignature implements com.bumptech.glide.load.c_2 {
        private final UUID uuid;

        public FrameSignature() {
            this(UUID.randomUUID());
        }

        FrameSignature(UUID uuid) {
            this.uuid = uuid;
        }

        @Override
        public boolean equals(Object o) {
            if(o instanceof GifFrameLoader.FrameSignature) {
                GifFrameLoader.FrameSignature other = (GifFrameLoader.FrameSignature)o;
                return other.uuid.equals(this.uuid);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return this.uuid.hashCode();
        }

        @Override
        public void a(MessageDigest messageDigest) {
            throw new UnsupportedOperationException("Not implemented");
        }
    }

    /**
     * Told the index of each frame as it becomes current, on the handler's thread.
     */
    public interface FrameCallback {
        void onFrameReady(int index);
    }
}
