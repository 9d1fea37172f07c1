package com.melvafen.marklibrary;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.zalrelin.core.FantasyUtils;
import com.melvafen.marklibrary.style.BlockMarkStyle;
import com.melvafen.marklibrary.style.BubbleMarkStyle;
import com.melvafen.marklibrary.style.CustomUIMarkStyle;
import com.melvafen.marklibrary.style.MarkStyle;
import com.melvafen.marklibrary.style.NewFunctionMarkStyle;
import com.melvafen.marklibrary.ui.InsideAnimatorTarget;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MarkWindow extends StandOutWindow {
    /**
     * Static and keyed by window id, so a style outlives any one service instance; createIntent
     * overwrites the entry for an id, and no entry is removed here.
     */
    private static Map<Integer, MarkStyle> styles = new HashMap<>();
    /**
     * Set in onCreate when the consent check does not return 0.
     */
    private boolean stopRequested;
    public final boolean flag;
    public final String label;

    public MarkWindow() {
        flag = false;
        label = "";
    }

    /**
     * A null style starts nothing.
     */
    public static void show(Context context, MarkStyle windowStyle, int id) {
        if (windowStyle == null) {
            return;
        }
        context.startService(createIntent(context, windowStyle, id));
    }

    public static Intent createIntent(Context context, MarkStyle windowStyle, Integer id) {
        boolean restore = windowCache.isCached(id);
        String action = restore ? "RESTORE" : "SHOW";
        Uri uri = restore ? Uri.parse("standout://" + MarkWindow.class + '/' + id) : null;
        // The style is stored before the intent is built and sent, so handleIntent and createView
        // can find it by id.
        styles.put(id, windowStyle);
        return new Intent(context, MarkWindow.class).putExtra("id", id)
                .setAction(action).setData(uri);
    }

    public static void putStyleSet(Integer id, Set style){
        styleSets.put(id,style);
    }


    @Override
    public void handleIntent(int id, Intent intent) {
        MarkStyle style = styles.get(id);
        if (style != null) {
            style.handleIntent(id, this, intent);
        }
    }


    @Override
    public boolean onShow(int id, InsideAnimatorTarget window) {
        MarkStyle style = styles.get(id);
        if (style instanceof NewFunctionMarkStyle) {
            if (((NewFunctionMarkStyle) style).getDelay() > 0) {
                // The Handler is bound to the calling thread's looper. After getDelay()
                // milliseconds the window closes; a delay of zero or less leaves it open.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StandOutWindow.close(MarkWindow.this, MarkWindow.class, id);
                    }
                }, ((NewFunctionMarkStyle) style).getDelay());
            }
        } else if (style instanceof BubbleMarkStyle) {
            if (((BubbleMarkStyle) style).getDelay() > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StandOutWindow.close(MarkWindow.this, MarkWindow.class, id);
                    }
                }, ((BubbleMarkStyle) style).getDelay());
            }
        } else if (style instanceof BlockMarkStyle) {
            BlockMarkStyle blockStyle = (BlockMarkStyle) style;
        }
        // Returns false whatever the style is.
        return false;
    }

    @Override
    public void createView(int id, FrameLayout frame) {
        MarkStyle style = styles.get(id);
        if (style != null) {
            // Passes this id's entry from viewData when there is one, otherwise null.
            if (viewData.containsKey(id)) {
                style.createView(id, frame, this, viewData.get(id));
            } else {
                style.createView(id, frame, this, null);
            }

        }
    }

    @Override
    public boolean onWindowTouch(int id, InsideAnimatorTarget window, View view, MotionEvent event) {
        MarkStyle style = styles.get(id);
        // For a custom UI style every touch is reported as handled by returning true; any other
        // style returns false.
        if (style instanceof CustomUIMarkStyle) {
            // A touch outside the window closes it
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                StandOutWindow.close(MarkWindow.this, MarkWindow.class, id);
            }
            return true;
        }
        return false;
    }

    @Override
    public StandOutLayoutParams getParams(int id, InsideAnimatorTarget window) {
        MarkStyle style = styles.get(id);
        if (style != null) {
            window.setWindowToken(style.getWindowToken());
            window.setParamsType(style.getPositionMode());
            // The first four entries of the returned array go to StandOutLayoutParams in order, so
            // computeLayout must return at least four values.
            int[] params = style.computeLayout(id, window, layoutState, this);
            return new StandOutLayoutParams(id, params[0], params[1], params[2], params[3]);
        } else {
            return new StandOutLayoutParams(id, -2, -2, Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
    }

    @Override
    public int getFlags(int id) {
        MarkStyle style = styles.get(id);
        if (style != null) {
            int input = super.getFlags(id);
            // Style flags are OR-ed onto the base flags, so a style can add flags but cannot clear
            // them.
            return input | style.getWindowFlags(id);
        } else {
            return super.getFlags(id);
        }
    }

    @Override
    public Animation getShowAnimation(int id) {
        MarkStyle style = styles.get(id);
        if (style != null) {
            return style.createShowAnimation(id);
        } else {
            return super.getShowAnimation(id);
        }
    }

    @Override
    public Animation getHideAnimation(int id) {
        MarkStyle style = styles.get(id);
        if (style != null) {
            // A null hide animation from the style falls through to the superclass animation.
            Animation animation = style.createHideAnimation(id);
            if (animation != null) {
                return animation;
            }
        }
        return super.getHideAnimation(id);
    }

    @Override
    public void onCreate() {
        // With a nonzero consent state, super.onCreate still runs before stopSelf is requested,
        // and the method then returns.
        if (FantasyUtils.getConsentState(this) != 0) {
            stopRequested = true;
            super.onCreate();
            super.stopSelf();
            return;
        }
        super.onCreate();
    }
}
