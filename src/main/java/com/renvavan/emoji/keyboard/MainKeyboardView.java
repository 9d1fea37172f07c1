package com.renvavan.emoji.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.keyboard.internal.PreviewPlacerView;

/**
 * The main keyboard. A touched key is pressed (onPressKey), and sent when the finger lifts:
 * text keys (-4) as their output text through onTextInput, other keys as their code through
 * onCodeInput; then onReleaseKey. Delete (-5) is sent at once and repeats while held. More-keys
 * panels (the strip's more suggestions) are shown over the window by this view.
 */
public class MainKeyboardView extends KeyboardView implements MoreKeysPanel.MoreKeysPanelListener {
    private static final int CODE_OUTPUT_TEXT = -4;
    private static final int CODE_DELETE = -5;
    private static final int MSG_REPEAT_KEY = 1;

    private KeyboardActionListener listener = KeyboardActionListener.EMPTY_LISTENER;
    private final KeyDetector keyDetector = new KeyDetector(0);
    private final int keyRepeatStartTimeout;
    private final int keyRepeatInterval;
    private EmojiKey pressedKey;
    private int repeatCount;
    private MoreKeysPanel moreKeysPanel;
    private PreviewPlacerView previewPlacer;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REPEAT_KEY && pressedKey != null) {
                repeatCount++;
                listener.onPressKey(pressedKey.getCode(), repeatCount, true);
                sendKey(pressedKey, -1, -1);
                sendEmptyMessageDelayed(MSG_REPEAT_KEY, keyRepeatInterval);
            }
        }
    };

    public MainKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mainKeyboardViewStyle);
    }

    public MainKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainKeyboardView,
                defStyle, R.style.MainKeyboardView);
        keyRepeatStartTimeout = a.getInt(R.styleable.MainKeyboardView_keyRepeatStartTimeout,
                getResources().getInteger(R.integer.config_key_repeat_start_timeout));
        keyRepeatInterval = a.getInt(R.styleable.MainKeyboardView_keyRepeatInterval,
                getResources().getInteger(R.integer.config_key_repeat_interval));
        a.recycle();
        a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView, defStyle,
                R.style.MainKeyboardView);
        setBackground(a.getDrawable(R.styleable.KeyboardView_keyboardBackground));
        a.recycle();
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        this.listener = listener != null ? listener : KeyboardActionListener.EMPTY_LISTENER;
    }

    @Override
    public void setKeyboard(KeySection keyboard) {
        releaseKey(false);
        super.setKeyboard(keyboard);
        keyDetector.setKeyboard(keyboard, -getPaddingLeft(),
                -getPaddingTop() + getVerticalCorrection());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressKey(keyDetector.detectHitKey(x, y), x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                EmojiKey key = keyDetector.detectHitKey(x, y);
                if (key != pressedKey) {
                    // Sliding onto another key moves the press there.
                    releaseKey(true);
                    pressKey(key, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedKey != null && pressedKey.getCode() != CODE_DELETE) {
                    sendKey(pressedKey, x, y);
                }
                releaseKey(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseKey(false);
                break;
        }
        return true;
    }

    private void pressKey(EmojiKey key, int x, int y) {
        if (key == null) {
            return;
        }
        pressedKey = key;
        key.onPressed();
        invalidateKey(key);
        listener.onPressKey(key.getCode(), 0, true);
        if (key.getCode() == CODE_DELETE) {
            repeatCount = 0;
            sendKey(key, x, y);
            handler.sendEmptyMessageDelayed(MSG_REPEAT_KEY, keyRepeatStartTimeout);
        }
    }

    private void sendKey(EmojiKey key, int x, int y) {
        if (key.getCode() == CODE_OUTPUT_TEXT) {
            listener.onTextInput(key.getOutputText());
        } else {
            listener.onCodeInput(key.getCode(), x, y);
        }
    }

    private void releaseKey(boolean withSliding) {
        handler.removeMessages(MSG_REPEAT_KEY);
        EmojiKey key = pressedKey;
        if (key == null) {
            return;
        }
        pressedKey = null;
        key.onReleased();
        invalidateKey(key);
        listener.onReleaseKey(key.getCode(), withSliding);
    }

    /** The placer over the window's content that panels are added to; null when detached. */
    private PreviewPlacerView getPreviewPlacer() {
        if (previewPlacer == null) {
            previewPlacer = new PreviewPlacerView(getContext(), null);
        }
        if (previewPlacer.getParent() == null) {
            View root = getRootView();
            ViewGroup content = (ViewGroup) root.findViewById(android.R.id.content);
            if (content == null && root instanceof ViewGroup) {
                content = (ViewGroup) root;
            }
            if (content == null) {
                return null;
            }
            content.addView(previewPlacer);
        }
        return previewPlacer;
    }

    /** Shows the panel's container over the window; null only dismisses the panel showing. */
    @Override
    public void onShowMoreKeysPanel(MoreKeysPanel panel) {
        onDismissMoreKeysPanel(moreKeysPanel);
        if (panel == null) {
            return;
        }
        PreviewPlacerView placer = getPreviewPlacer();
        if (placer == null) {
            return;
        }
        View container = panel.getContainerView();
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        placer.addView(container);
        moreKeysPanel = panel;
    }

    @Override
    public boolean onDismissMoreKeysPanel(MoreKeysPanel panel) {
        if (panel == null || panel != moreKeysPanel) {
            return false;
        }
        moreKeysPanel = null;
        View container = panel.getContainerView();
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        return true;
    }

    @Override
    public void onCancelMoreKeysPanel(MoreKeysPanel panel) {
        onDismissMoreKeysPanel(panel);
    }

    @Override
    public void closing() {
        releaseKey(false);
        onDismissMoreKeysPanel(moreKeysPanel);
        super.closing();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseKey(false);
    }
}
