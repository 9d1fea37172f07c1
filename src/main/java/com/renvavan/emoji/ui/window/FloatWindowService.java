/*
 * A service that adds and removes overlay views through WindowManager, in response to intents
 * built by its static showWindow and hideWindow helpers. Each window id maps to at most one
 * inflated view, and a show for an id that already has a view does nothing. An intent with a
 * positive delay is parked on a WeakHandler tagged with the window's current generation. It is
 * dispatched later only if the generation is unchanged, and removeWindow bumps it. If the consent
 * check in onCreate returns nonzero, the service stops itself and ignores every command.
 */
package com.renvavan.emoji.ui.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.zalrelin.core.FantasyUtils;
import com.eltalor.common.utils.DeviceUtils;
import com.eltalor.common.utils.WeakHandler;
import com.renvavan.emoji.base.KeepAliveService;

/**
 * 浮窗服务
 *
 */
public class FloatWindowService extends KeepAliveService implements WeakHandler.Callback2 {
    private static final String EXTRA_WINDOW_ID = "extra_window_id";
    private static final String EXTRA_LAYOUT_RESID = "extra_layout_res_id";
    private static final String EXTRA_DELAY = "extra_delay";
    private static final String EXTRA_OPTION = "extra_option";
    private static final String ACTION_SHOW_WINDOW = "ACTION_SHOW_WINDOW";
    private static final String ACTION_HIDE_WINDOW = "ACTION_HIDE_WINDOW";
    private WindowManager windowManager;
    /**
     * Delivers delayed messages to onMessage through WeakHandler.Callback2.
     */
    private WeakHandler handler = new WeakHandler(this);
    private SparseArray<View> windowViews = new SparseArray<>();
    /**
     * Per window id counter, read as 0 until the first removeWindow for that id, and incremented
     * by each removeWindow.
     */
    private SparseIntArray windowGenerations = new SparseIntArray();
    private boolean disabled;

    private static final int MSG_DELAYED_INTENT = 0X001;

    /**
     * This intent never carries a delay, so onStartCommand removes the window as soon as it
     * arrives.
     */
    public static void hideWindow(Context context, int windowId) {
        Intent intent = new Intent(context, FloatWindowService.class);
        intent.setAction(ACTION_HIDE_WINDOW);
        intent.putExtra(EXTRA_WINDOW_ID, windowId);
        context.startService(intent);
    }

    /**
     * A delay of 0 or less is left out and read back as 0, which means the window is shown at
     * once; null options give a full-width, wrap-content window.
     */
    public static void showWindow(Context context, int windowId, int layoutResId, long delay, Options options) {
        Intent intent = new Intent(context, FloatWindowService.class);
        intent.setAction(ACTION_SHOW_WINDOW);
        intent.putExtra(EXTRA_WINDOW_ID, windowId);
        intent.putExtra(EXTRA_LAYOUT_RESID, layoutResId);
        if (delay > 0) {
            intent.putExtra(EXTRA_DELAY, delay);
        }
        if (options != null) {
            intent.putExtra(EXTRA_OPTION, options);
        }
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        // In this state windowManager stays null, so the disabled flag guards onStartCommand,
        // which is the only path that reaches it.
        if (FantasyUtils.getConsentState(this) != 0) {
            disabled = true;
            super.onCreate();
            super.stopSelf();
            return;
        }
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (disabled) {
            // Returns the base class's result without reading the intent at all.
            return super.onStartCommand(intent, flags, startId);
        }
        if (intent != null) {
            String action = intent.getAction();
            final long delay = intent.getLongExtra(FloatWindowService.EXTRA_DELAY, 0);
            boolean delayed;
            if(TextUtils.equals(ACTION_HIDE_WINDOW, action)){
                delayed = false;
                int windowId = intent.getIntExtra(EXTRA_WINDOW_ID, -1);
                if (delay > 0) {
                    delayed = true;
                } else {
                    removeWindow(windowId);
                }
            }else {
                if (delay > 0) {
                    delayed = true;
                } else {
                    delayed = false;
                    dispatchIntent(intent);
                }
            }
            if (delayed) {
                // A removeWindow call clears the pending delayed intents for that window, including
                // delayed shows.
                Message message = handler.obtainMessage(MSG_DELAYED_INTENT, intent);
                // For example, a show for window 2 with delay 500 is queued while the generation
                // is 0, so arg1 is 0. A hide for window 2 within those 500 ms raises the
                // generation to 1, and onMessage then drops the show.
                message.arg1 = windowGenerations.get(intent.getIntExtra(EXTRA_WINDOW_ID, -1));
                handler.sendMessageDelayed(message, delay);
            }
        }
        // START_STICKY lets the system restart the service with a null intent, which the null
        // check above skips.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Both branches return null, so the service cannot be bound and is reached only through
        // startService.
        if(disabled){
            return null;
        }
        return null;
    }

    /**
     * Actions other than show and hide are ignored; a missing layout id reads as -1, and the
     * inflate failure this causes is caught in addWindow.
     */
    private void dispatchIntent(Intent intent){
        if(intent == null){
            return;
        }
        int windowId = intent.getIntExtra(EXTRA_WINDOW_ID, -1);
        int layoutId = intent.getIntExtra(EXTRA_LAYOUT_RESID, -1);
        String action = intent.getAction();
        if(TextUtils.equals(ACTION_SHOW_WINDOW, action)){
            addWindow(windowId, layoutId, (Options) intent.getParcelableExtra(EXTRA_OPTION));
        }else if(TextUtils.equals(ACTION_HIDE_WINDOW, action)){
            removeWindow(windowId);
        }
    }

    private void removeWindow(int windowId) {
        // This drops the pending delayed intents for this windowId only.
        windowGenerations.put(windowId, windowGenerations.get(windowId) + 1);
        View windowView = windowViews.get(windowId);
        if (windowView != null) {
            try {
                windowManager.removeView(windowView);
                windowViews.remove(windowId);
            } catch (Exception e) {
            }
        }
    }

    /**
     * If an exception is thrown, nothing is stored for the id, so a later show tries again; an
     * existing view is kept and the new options are not applied to it.
     */
    private void addWindow(int windowId, int layoutId, Options options) {
        View windowView = windowViews.get(windowId);
        if (windowView == null) {
            try {
                windowView = LayoutInflater.from(this).inflate(layoutId, null);
                WindowManager.LayoutParams layoutParams = createLayoutParams(options);
                layoutParams.windowAnimations = android.R.anim.slide_in_left;
                windowManager.addView(windowView, layoutParams);
                windowViews.put(windowId, windowView);
            } catch (Exception e) {
            }
        }
    }


    /**
     * TYPE_TOAST is used when DeviceUtils allows it, and TYPE_PHONE otherwise.
     * FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it. Since
     * FLAG_NOT_FOCUSABLE is not set, the window can take focus and receive the back key that
     * FloatWindowLayout handles.
     */
    private WindowManager.LayoutParams createLayoutParams(Options options) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = DeviceUtils.canUseToastWindow() ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = options != null ? options.width : WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = options != null ? options.height : WindowManager
                .LayoutParams.WRAP_CONTENT;
        // Gravity top-left with x and y at 0 pins the window to the screen's top-left corner.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.y = 0;
        layoutParams.x = 0;
        return layoutParams;
    }

    @Override
    public void onMessage(Message message) {
        if (MSG_DELAYED_INTENT == message.what) {
            Intent intent = (Intent) message.obj;
            // A generation mismatch means removeWindow ran for this id after the message was
            // queued, so the intent is dropped.
            if (message.arg1 != windowGenerations.get(intent.getIntExtra(EXTRA_WINDOW_ID, -1))) {
                return;
            }
            dispatchIntent(intent);
        }
    }

    /**
     * Size settings carried in the show intent. Width and height go straight into
     * WindowManager.LayoutParams, so they may be pixel sizes, MATCH_PARENT or WRAP_CONTENT.
     */
    public static class Options implements Parcelable{
        public boolean enabled;
        public int width;
        public int height;


        public Options(boolean enabled, int width, int height) {
            this.enabled = enabled;
            this.width = width;
            this.height = height;
        }

        /**
         * Reads the fields in the same order writeToParcel writes them, with enabled stored as 1
         * or 0; the two orders must stay in step.
         */
        protected Options(Parcel in) {
            enabled = in.readInt() == 1;
            width = in.readInt();
            height = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(enabled ? 1 : 0);
            dest.writeInt(width);
            dest.writeInt(height);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Options> CREATOR = new Creator<Options>() {
            @Override
            public Options createFromParcel(Parcel in) {
                return new Options(in);
            }

            @Override
            public Options[] newArray(int size) {
                return new Options[size];
            }
        };
    }
}
