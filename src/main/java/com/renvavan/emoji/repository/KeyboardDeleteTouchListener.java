/*
 * Touch listener that makes a delete button repeat while it is held. A press sends one delete at
 * once and starts a RepeatThread, which posts message 6 to the handler after the start delay and
 * then once per interval. Because of this, repeatKey runs on the thread whose Looper created this
 * listener. Release or cancel stops the thread, and it also ends by itself after 30000 ms of
 * counted time. Each delete reaches the KeyboardActionListener as a press, a code input and a
 * release of KEYCODE_DELETE.
 */
package com.renvavan.emoji.repository;

import android.content.Context;
import android.content.res.Resources;
import android.inputmethodservice.Keyboard;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.keyboard.KeyboardActionListener;

public class KeyboardDeleteTouchListener implements View.OnTouchListener {
    private KeyboardActionListener keyboardActionListener;
    private final long repeatStartDelay;
    private final long repeatInterval;

    private RepeatThread repeatThread;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // repeat request posted by the RepeatThread
                case 6:
                    repeatKey(msg.arg1);
                break;
            }
            return false;
        }
    });

    private class RepeatThread extends Thread {
        /**
         * Read at the top of each loop pass, so a cancelled thread stops once its current sleep
         * ends.
         */
        public boolean cancelled = false;

        @Override
        public void run() {
            // Time is counted by adding the interval, not measured. With a delay of 400 and an
            // interval of 50, the passes at 0 to 400 send nothing, and the first repeat goes out
            // at 450 carrying index 10.
            int repeatTime = 0;
            int index = 1;

            while (repeatTime < 30000 && !cancelled) {
                if (repeatTime > repeatStartDelay) {
                    Message message = handler.obtainMessage(6);
                    message.arg1 = index;
                    message.sendToTarget();
                }

                repeatTime += repeatInterval;
                index++;
                
                try {
                    Thread.sleep(repeatInterval);
                } catch (InterruptedException e) {
                }
            }
        }

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Synchronized together with stopRepeat, so a new thread starts only after any running one has
     * been cancelled.
     */
    private synchronized void startRepeat() {
        if (repeatThread != null) {
            stopRepeat();
        }
        
        repeatThread = new RepeatThread();
        repeatThread.start();
    }

    private synchronized void stopRepeat() {
        repeatThread.cancel();
        repeatThread = null;
    }
    
    /**
     * index is 0 for the immediate press and counts up for the repeats; onCodeInput gets -1 for
     * both of its other arguments.
     */
    public void repeatKey(int index) {
        keyboardActionListener.onPressKey(Keyboard.KEYCODE_DELETE, index, true);
        keyboardActionListener.onCodeInput(Keyboard.KEYCODE_DELETE, -1, -1);
        keyboardActionListener.onReleaseKey(Keyboard.KEYCODE_DELETE, false);
    }
    
    public KeyboardDeleteTouchListener(Context context) {
        // Until setKeyboardActionListener is called, deletes go to EMPTY_LISTENER.
        keyboardActionListener = KeyboardActionListener.EMPTY_LISTENER;
        
        Resources resources = context.getResources();
        repeatStartDelay = resources.getInteger(R.integer.config_key_repeat_start_timeout);
        repeatInterval = resources.getInteger(R.integer.config_key_repeat_interval);
    }
    
    public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
        this.keyboardActionListener = keyboardActionListener;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                v.setAlpha(0.5f);
                // The first delete fires on press without waiting for the delay; returning true
                // keeps the UP or CANCEL of this gesture coming here.
                repeatKey(0);
                startRepeat();
                return true;
                
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                stopRepeat();
                v.setPressed(false);
                return true;
                
            default:
                // Other actions, such as moves, are not consumed.
                return false;
        }
    }
}
