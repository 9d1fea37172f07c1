package com.renvavan.emoji.ui.custom.diytheme.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps clicking the touched view while it is held down; the touch is not consumed, so the
 * ordinary click on release still happens.
 */
public class RepeatTouchListener implements View.OnTouchListener {
    // Longer than ClickUtils' 500 ms tap window, so each repeated click gets through it.
    private static final long REPEAT_INTERVAL = 600;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View pressedView;

    private final Runnable repeatClick = new Runnable() {
        @Override
        public void run() {
            if (pressedView != null) {
                pressedView.performClick();
                handler.postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedView = v;
                handler.removeCallbacks(repeatClick);
                handler.postDelayed(repeatClick, REPEAT_INTERVAL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeatClick);
                pressedView = null;
                break;
            default:
                break;
        }
        return false;
    }
}
