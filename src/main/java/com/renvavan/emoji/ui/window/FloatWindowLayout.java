/*
 * Base layout for floating overlay windows shown by FloatWindowService. After its first layout it
 * slides in from above its position, and hide() slides it back up before asking the service to
 * remove the window that the subclass names through getWindowID. Releasing the back key, or a
 * close-system-dialogs broadcast whose reason is the home key or recent apps, calls hide(). The
 * autoAnimate XML attribute, true by default, turns the slides off, and then hide() asks the
 * service straight away. The broadcast receiver is registered on attach and unregistered on
 * detach.
 */
package com.renvavan.emoji.ui.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.renvavan.emoji.input.R;

public abstract class FloatWindowLayout extends FrameLayout {
    /**
     * Measured at the first layout and only when autoAnimate is on; if hide runs before that, it
     * is 0 and the slide-out moves nowhere but still ends by removing the window.
     */
    private int height;
    private ObjectAnimator animator;
    private CloseDialogReceiver closeReceiver = new CloseDialogReceiver();
    private boolean autoAnimate = true;

    public FloatWindowLayout(Context context) {
        this(context, null);
    }

    public FloatWindowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatWindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FloatWindowLayout);
            if(typedArray != null){
                autoAnimate = typedArray.getBoolean(R.styleable.FloatWindowLayout_autoAnimate, true);
                typedArray.recycle();
            }
        }
        // Being focusable in touch mode lets the view hold focus and receive the back key; the
        // listener returns false, so the event is not consumed.
        setFocusableInTouchMode(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                    hide();
                }
                return false;
            }
        });
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the slide-in runs once per
                // view. For a 400 pixel tall view, translationY goes from -400 to 0 over 300 ms.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (autoAnimate) {
                    height = getHeight();
                    animator = ObjectAnimator.ofFloat(FloatWindowLayout.this, "translationY", new float[]{-height, 0});
                    animator.setDuration(300);
                    animator.start();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().registerReceiver(closeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        if(autoAnimate){
            clearAnimation();
        }
    }

    /**
     * View.clearAnimation only clears view Animations, so the property animator is cancelled here
     * too. Cancelling a running hide slide still fires its onAnimationEnd, so the window is
     * removed anyway.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (autoAnimate && animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Stops the running slide whenever this view stops being visible.
        if(autoAnimate && visibility != VISIBLE){
            clearAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(closeReceiver);
    }

    /**
     * Must return the same id that was passed to FloatWindowService.showWindow for this window,
     * because hide() removes the window by that id.
     */
    protected abstract int getWindowID();

    public final void hide() {
        if (autoAnimate) {
            clearAnimation();
            // Starting from the current translationY lets a hide during the slide-in reverse from
            // wherever the view is.
            animator = ObjectAnimator.ofFloat(FloatWindowLayout.this, "translationY", new float[]{getTranslationY(), -height});
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Context context = getContext();
                    if (context != null) {
                        FloatWindowService.hideWindow(context, getWindowID());
                    }
                }
            });
            animator.start();
        } else {
            Context context = getContext();
            if (context != null) {
                FloatWindowService.hideWindow(context, getWindowID());
            }
        }
    }

    /**
     * A non-static inner class, so it calls the enclosing view's hide(); close reasons other than
     * "homekey" and "recentapps" are ignored.
     */
    class CloseDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals("homekey", reason) || TextUtils.equals("recentapps", reason)) {
                    hide();
                }
            }
        }
    }
}
