package com.renvavan.emoji.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.CoordinateUtils;
import com.renvavan.emoji.input.helper.ViewLayoutUtils;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.keyboard.internal.KeyPreviewView;
import com.renvavan.emoji.keyboard.internal.PreviewPlacerView;

/**
 * The main keyboard. A touched key is pressed (onPressKey), and sent when the finger lifts:
 * text keys (-4) as their output text through onTextInput, other keys as their code through
 * onCodeInput; then onReleaseKey. Delete (-5) is sent at once and repeats while held. A pressed
 * key shows its preview over it while popup_on is set, until the dismiss delay after release. A
 * long press on a key with more keys (enter) opens their quick-emoji fan; the touch then goes to
 * the fan instead of the key. More-keys panels (the fan, the strip's more suggestions) are shown
 * over the window by this view.
 */
public class MainKeyboardView extends KeyboardView implements MoreKeysPanel.MoreKeysPanelListener {
    private static final int CODE_OUTPUT_TEXT = -4;
    private static final int CODE_DELETE = -5;
    private static final int MSG_REPEAT_KEY = 1;
    private static final int MSG_LONG_PRESS = 2;
    private static final int MSG_DISMISS_PREVIEW = 3;

    private KeyboardActionListener listener = KeyboardActionListener.EMPTY_LISTENER;
    private final KeyDetector keyDetector = new KeyDetector(0);
    private final int keyRepeatStartTimeout;
    private final int keyRepeatInterval;
    private final int longPressTimeout;
    private EmojiKey pressedKey;
    private int repeatCount;
    private MoreKeysPanel moreKeysPanel;
    private PreviewPlacerView previewPlacer;
    private KeyPreviewView keyPreview;
    private final int[] location = CoordinateUtils.newInstance();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REPEAT_KEY && pressedKey != null) {
                repeatCount++;
                listener.onPressKey(pressedKey.getCode(), repeatCount, true);
                sendKey(pressedKey, -1, -1);
                sendEmptyMessageDelayed(MSG_REPEAT_KEY, keyRepeatInterval);
            } else if (msg.what == MSG_LONG_PRESS && pressedKey != null) {
                showMoreKeys(pressedKey);
            } else if (msg.what == MSG_DISMISS_PREVIEW && keyPreview.getParent() != null) {
                ((ViewGroup) keyPreview.getParent()).removeView(keyPreview);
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
        longPressTimeout = a.getInt(R.styleable.MainKeyboardView_longPressKeyTimeout,
                getResources().getInteger(R.integer.config_long_press_key_timeout));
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
                if (moreKeysPanel != null) {
                    moreKeysPanel.dismiss();
                }
                pressKey(keyDetector.detectHitKey(x, y), x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (moreKeysPanel != null) {
                    moreKeysPanel.onMove(moreKeysPanel.toLocalX(x), moreKeysPanel.toLocalY(y), 0,
                            event.getEventTime());
                    break;
                }
                EmojiKey key = keyDetector.detectHitKey(x, y);
                if (key != pressedKey) {
                    // Sliding onto another key moves the press there.
                    releaseKey(true);
                    pressKey(key, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moreKeysPanel != null) {
                    // The fan types the emoji released on; the key's own code is not sent.
                    moreKeysPanel.onUp(moreKeysPanel.toLocalX(x), moreKeysPanel.toLocalY(y), 0,
                            event.getEventTime());
                    moreKeysPanel.dismiss();
                } else if (pressedKey != null && pressedKey.getCode() != CODE_DELETE) {
                    sendKey(pressedKey, x, y);
                }
                releaseKey(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (moreKeysPanel != null) {
                    moreKeysPanel.dismiss();
                }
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
        showKeyPreview(key);
        if (key.getMoreKeys() != null) {
            handler.sendEmptyMessageDelayed(MSG_LONG_PRESS, longPressTimeout);
        }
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
        handler.removeMessages(MSG_LONG_PRESS);
        EmojiKey key = pressedKey;
        if (key == null) {
            return;
        }
        pressedKey = null;
        if (keyPreview != null) {
            handler.sendEmptyMessageDelayed(MSG_DISMISS_PREVIEW,
                    SettingsPrefs.getKeyPopupDismissDelay(
                            PreferenceManager.getDefaultSharedPreferences(getContext()),
                            getResources()));
        }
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

    /** Shows the key's preview over it when popup_on is set and the key has one. */
    private void showKeyPreview(EmojiKey key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        PreviewPlacerView placer = getPreviewPlacer();
        if (key.noKeyPreview() || !SettingsPrefs.isKeyPopupEnabled(prefs, getResources())
                || placer == null) {
            return;
        }
        if (keyPreview == null) {
            keyPreview = new KeyPreviewView(getContext(), null);
            keyPreview.setBackgroundResource(R.drawable.key_preview_background);
        }
        handler.removeMessages(MSG_DISMISS_PREVIEW);
        keyPreview.bindKey(key, getKeyboard().iconSet, getKeyDrawParams());
        if (keyPreview.getParent() == null) {
            placer.addView(keyPreview, ViewLayoutUtils.newLayoutParams(placer, 0, 0));
        }
        getLocationInWindow(location);
        ViewLayoutUtils.placeViewAt(keyPreview, CoordinateUtils.x(location) + key.getX(),
                CoordinateUtils.y(location) + key.getY() - key.getHeight(), key.getWidth(),
                key.getHeight());
    }

    /** Opens the quick-emoji fan of the key's more keys, which calls onShowMoreKeysPanel. */
    private void showMoreKeys(EmojiKey key) {
        MoreKeysEnableKeyView fan = new MoreKeysEnableKeyView(getContext(), null);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(fan);
        fan.setKeyboard(new MoreKeysKeyboard.Builder(getContext(), key, this, null).build());
        fan.setFromKey(key);
        container.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fan.show(this, this, key.getX() + key.getWidth() / 2, key.getY(), listener);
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
