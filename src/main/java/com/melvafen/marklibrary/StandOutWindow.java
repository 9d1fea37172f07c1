package com.melvafen.marklibrary;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.melvafen.marklibrary.ui.InsideAnimatorTarget;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A service that shows floating windows, each under an int id: the intent action SHOW (or
 * RESTORE) adds the window, CLOSE removes it, and the service stops once no window is left.
 * Subclasses build the content and the layout of each window.
 */
public abstract class StandOutWindow extends Service {
    public static final String ACTION_SHOW = "SHOW";
    public static final String ACTION_RESTORE = "RESTORE";
    public static final String ACTION_CLOSE = "CLOSE";

    /** Click listeners registered per window id, handed to the window's content. */
    protected static final Map<Integer, ClickListener> viewData = new HashMap<>();
    protected static final Map<Integer, Set> styleSets = new HashMap<>();
    /** The windows on screen. */
    protected static final WindowCache windowCache = new WindowCache();

    protected WindowManager layoutState;

    public static void register(int id, ClickListener listener) {
        viewData.put(id, listener);
    }

    public static void close(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).putExtra("id", id).setAction(ACTION_CLOSE));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        layoutState = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int id = intent.getIntExtra("id", 0);
            handleIntent(id, intent);
            String action = intent.getAction();
            if (ACTION_SHOW.equals(action) || ACTION_RESTORE.equals(action)) {
                show(id);
            } else if (ACTION_CLOSE.equals(action)) {
                close(id);
            }
        }
        return START_NOT_STICKY;
    }

    private void show(int id) {
        if (windowCache.isCached(id)) {
            return;
        }
        InsideAnimatorTarget window = new InsideAnimatorTarget(this, id);
        if (onShow(id, window)) {
            return;
        }
        StandOutLayoutParams params = getParams(id, window);
        if (window.getParamsType() != 0) {
            params.type = window.getParamsType();
        }
        params.token = window.getParentToken();
        layoutState.addView(window, params);
        Animation animation = getShowAnimation(id);
        if (animation != null && window.getChildCount() > 0) {
            window.getChildAt(0).startAnimation(animation);
        }
        window.startInsideAnimator();
        windowCache.put(id, window);
    }

    private void close(int id) {
        final InsideAnimatorTarget window = windowCache.remove(id);
        if (window != null) {
            Animation animation = getHideAnimation(id);
            if (animation != null && window.getChildCount() > 0) {
                window.getChildAt(0).startAnimation(animation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutState.removeView(window);
                    }
                }, animation.getDuration());
            } else {
                layoutState.removeView(window);
            }
        }
        if (windowCache.isEmpty()) {
            stopSelf();
        }
    }

    /** Called with every intent the window gets. */
    public void handleIntent(int id, Intent intent) {
    }

    /** @return true to cancel showing the window */
    public boolean onShow(int id, InsideAnimatorTarget window) {
        return false;
    }

    /** Builds the window's content inside frame. */
    public abstract void createView(int id, FrameLayout frame);

    /** @return true when the touch was handled */
    public boolean onWindowTouch(int id, InsideAnimatorTarget window, View view, MotionEvent event) {
        return false;
    }

    public abstract StandOutLayoutParams getParams(int id, InsideAnimatorTarget window);

    /** The window's flags (see flags.WindowFlags); none by default. */
    public int getFlags(int id) {
        return 0;
    }

    /** @return the animation of the window's content when shown, or null for none */
    public Animation getShowAnimation(int id) {
        return null;
    }

    /** @return the animation of the window's content when closed, or null for none */
    public Animation getHideAnimation(int id) {
        return null;
    }

    /**
     * Receives clicks on a window's content.
     */
    public interface ClickListener {
        void onClick(int id, View view);
    }

    /**
     * A window's size and place; Integer.MIN_VALUE for x or y centres the window on that axis.
     * The window never takes focus and is told of touches outside it.
     */
    public static class StandOutLayoutParams extends WindowManager.LayoutParams {

        public StandOutLayoutParams(int id, int width, int height, int x, int y) {
            super(width, height, Build.VERSION.SDK_INT >= 26 ? TYPE_APPLICATION_OVERLAY : TYPE_PHONE,
                    FLAG_NOT_FOCUSABLE | FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
            gravity = (x == Integer.MIN_VALUE ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT)
                    | (y == Integer.MIN_VALUE ? Gravity.CENTER_VERTICAL : Gravity.TOP);
            this.x = x == Integer.MIN_VALUE ? 0 : x;
            this.y = y == Integer.MIN_VALUE ? 0 : y;
        }
    }

    /**
     * The windows on screen by id.
     */
    public static class WindowCache {
        private final Map<Integer, InsideAnimatorTarget> windows = new HashMap<>();

        public boolean isCached(int id) {
            return windows.containsKey(id);
        }

        void put(int id, InsideAnimatorTarget window) {
            windows.put(id, window);
        }

        InsideAnimatorTarget remove(int id) {
            return windows.remove(id);
        }

        boolean isEmpty() {
            return windows.isEmpty();
        }
    }
}
