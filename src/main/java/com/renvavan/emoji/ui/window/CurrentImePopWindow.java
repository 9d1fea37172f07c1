/*
 * Shows a full-screen popup with a close button and an enable button. Tapping enable opens the
 * system input-method picker, then polls every 200 ms through checkHandler until
 * SetupActivity.isDefaultIme returns true; on success it cancels notification 272, records a stats
 * code and dismisses itself. A pending message with what=1 is the only thing that keeps the
 * polling alive, and dismiss and release both remove it. Every dismiss posts a TagHolder on the
 * default EventBus.
 */
package com.renvavan.emoji.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.eltalor.common.base.holder.TagHolder;
import com.eltalor.common.base.popup.ScreenOffPopupWindow;
import com.eltalor.common.utils.NotificationUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.ui.setup.SetupActivity;

import org.greenrobot.eventbus.EventBus;

public class CurrentImePopWindow extends ScreenOffPopupWindow implements View.OnClickListener {
    private static final String TAG = "c";
    private View closeButton;
    private View enableImeButton;
    private InputMethodManager mIMM;
    /**
     * Built with only a callback, so the handler runs on the looper of the thread that constructs
     * the popup; each message with what=1 is one poll tick.
     */
    private Handler checkHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // mIMM is cleared by release, which stops the polling loop at its
                // next tick.
                if (mIMM != null) {
                    Context context = AppApplication.getAppContext();
                    if (!SetupActivity.isDefaultIme(context, mIMM)) {
                        // Not the default yet, so the same tick is queued again; this repeats
                        // every 200 ms until the user picks this IME or the messages are removed.
                        checkHandler.sendEmptyMessageDelayed(1, 200);
                    } else {
                        NotificationUtils.cancelNotification(context, 272);
                        StatsLogger.recordCode(12430);
                        // dismiss removes any pending ticks, so no poll runs after success.
                        dismiss();
                    }
                }
            }
            return false;
        }
    });

    public CurrentImePopWindow(Context context) {
        super(context);
        // Must run before bindListeners, which needs the button views.
        initContentView();
        bindListeners();
    }

    private void initContentView() {
        Context context = AppApplication.getAppContext();
        mIMM = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.current_ime_pop_window, null, false);
        closeButton = content.findViewById(R.id.rl_close_but);
        enableImeButton = content.findViewById(R.id.rl_enable_ime_but);
        this.setContentView(content);
        // The background is transparent, so only the inflated layout is visible over the screen.
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setTouchable(true);
        // Focusable, so the popup takes key input such as Back; outside touches do not close it.
        this.setFocusable(true);
        this.setOutsideTouchable(false);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        enableImeButton.setOnClickListener(this);
        enableImeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // Press feedback: the button dims to 0.9 on down and returns to full opacity
                    // on up; returning false leaves the event to the click listener.
                    enableImeButton.setAlpha(0.9f);
                } else if (action == MotionEvent.ACTION_UP) {
                    enableImeButton.setAlpha(1f);
                }
                return false;
            }
        });
    }

    public void showAtCenter(View parent) {
        // The guard stops showAtLocation from being called on a window that is already showing.
        if (!isShowing()) {
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_close_but) {
            StatsLogger.recordCode(12429);
            dismiss();
        } else if (id == R.id.rl_enable_ime_but) {
            // mIMM is null after release, so the button then neither opens the picker nor starts
            // polling.
            if (mIMM != null) {
                StatsLogger.recordCode(12428);
                mIMM.showInputMethodPicker();
                // Removing any queued tick first means repeated taps still leave a single poll
                // chain.
                checkHandler.removeMessages(1);
                checkHandler.sendEmptyMessageDelayed(1, 200);
            }
        }
    }

    @Override
    public void dismiss() {
        if (checkHandler != null) {
            checkHandler.removeMessages(1);
            checkHandler.removeCallbacksAndMessages(null);
        }

        // Posted on every dismiss, whether it comes from the close button, a successful poll or an
        // outside caller.
        TagHolder holder = new TagHolder(10005);
        EventBus.getDefault().post(holder);
        super.dismiss();
    }

    /**
     * Drops the IME manager and stops polling, but does not close the window.
     */
    public void release() {
        if (mIMM != null) {
            mIMM = null;
        }

        if (checkHandler != null) {
            checkHandler.removeMessages(1);
            checkHandler.removeCallbacksAndMessages(null);
        }
    }
}
