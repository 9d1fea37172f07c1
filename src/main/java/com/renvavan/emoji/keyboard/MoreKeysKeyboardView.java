/*
 * Renders a MoreKeysKeyboard as a popup panel and turns the touches routed to it into key input.
 * show places the container so the keyboard's default coordinate sits under the touch point, and
 * stores the offsets that toLocalX/Y subtract. A single pointer, recorded on down, drives the
 * press. updatePressedKey asks the detector for the key under the point and moves the highlight,
 * onMove cancels the panel when a slide leaves all keys, and onUp delivers text or a code through
 * onKey. Keys with code -17 follow extra hit-box rules both while moving and on release.
 */
package com.renvavan.emoji.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.CoordinateUtils;

/**
 * A view that renders a virtual {@link MoreKeysKeyboard}.
 */

public class MoreKeysKeyboardView extends KeyboardView implements MoreKeysPanel {

    /**
     * Finds the key under a point, built with the slide-allowance dimension and given the keyboard
     * and padding offsets in setKeyboard.
     */
    protected final KeyDetector detector;
    private static final String emptyString = "";

    private final int[] location = CoordinateUtils.newInstance();


    /**
     * The content's top-left in parent coordinates, set by show and subtracted by toLocalY;
     * offsetX plays the same role for x.
     */
    private int offsetY;

    protected KeyboardActionListener listener;

    private EmojiKey pressedKey;

    /**
     * Pointer recorded on down; moves and ups from any other pointer are ignored.
     */
    private int pointerId;

    private MoreKeysPanelListener panelCallback = EMPTY_LISTENER;

    private int offsetX;

    private EmojiKey fromKey;

    /**
     * Time and flag recorded when a touch enters the hit box of a -17 key; both reset when it
     * leaves or on up.
     */
    private long pressTime = 0L;
    private boolean longPressed = false;

    public MoreKeysKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.moreKeysKeyboardViewStyle);
    }

    public MoreKeysKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final Resources res = context.getResources();
        detector = new MoreKeysDetector(res.getDimension(R.dimen.more_keys_keyboard_slide_allowance));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        KeySection keyboard = getKeyboard();
        if (keyboard != null) {
            setMeasuredDimension(keyboard.width + getPaddingLeft() + getPaddingRight(),
                    keyboard.height + getPaddingTop() + getPaddingBottom());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setKeyboard(KeySection keyboard) {
        super.setKeyboard(keyboard);
        // The negative padding and the vertical correction let the detector take coordinates in
        // this view's space.
        detector.setKeyboard(keyboard, -getPaddingLeft(),
                -getPaddingTop() + getVerticalCorrection());
    }


    @Override
    public void show(View parentView, MoreKeysPanelListener panelCallback,
            int pointX, int pointY, KeyboardActionListener listener) {
        this.panelCallback = panelCallback;
        this.listener = listener;
        View container = getContainerView();
        // Example: pointX 300, default coordinate 50 and left padding 10 give offsetX 240, so the
        // stored offset is 250 and toLocalX(300) returns 50.
        int offsetX = pointX - getDefaultCoordX() - container.getPaddingLeft();
        // Puts the container's content bottom at pointY, with the bottom padding hanging below it.
        int offsetY = pointY - container.getMeasuredHeight() + container.getPaddingBottom();

        parentView.getLocationInWindow(location);
        // Keeps the container within the parent's width before adding the parent's window x.
        int containerLeft = Math.max(0, Math.min(parentView.getMeasuredWidth() -
                container.getMeasuredWidth(), offsetX)) + CoordinateUtils.x(location);
        int containerTop = CoordinateUtils.y(location) + offsetY;
        container.setX(containerLeft);
        container.setY(containerTop);

        // Stores the content origin, past the padding, for toLocalX/Y.
        this.offsetX = offsetX + container.getPaddingLeft();
        this.offsetY = offsetY + container.getPaddingTop();
        panelCallback.onShowMoreKeysPanel(this);
    }


    protected int getDefaultCoordX() {
        return ((MoreKeysKeyboard) getKeyboard()).getDefaultCoordX();
    }


    @Override
    public void onDown(int x, int y, int pointerId, long eventTime) {
        this.pointerId = pointerId;
        updatePressedKey(x, y, pointerId);
    }

    @Override
    public void onMove(int x, int y, int pointerId, long eventTime) {
        if (this.pointerId != pointerId) {
            return;
        }
        // Records whether a key was pressed before this move; if the update leaves none, the slide
        // has left the keys and the panel is cancelled.
        final boolean pointerMoved = this.pressedKey != null;
        updatePressedKey(x, y, pointerId);
        if (pointerMoved && this.pressedKey == null) {
            panelCallback.onCancelMoreKeysPanel(this);
        }
    }

    @Override
    public void onUp(int x, int y, int pointerId, long eventTime) {
        if (this.pressedKey != null && this.pointerId == pointerId) {
            unhighlightKey(this.pressedKey);
            // A -17 key commits only if the release lies inside its hit box, with the left edge
            // inclusive and the other edges exclusive.
            if (this.pressedKey.getCode() == -17) {
                Rect rect = pressedKey.getHitBox();
                if (x >= rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
                    onKey(pressedKey.getCode(), x, y);
                }
            } else {
                onKey(pressedKey.getCode(), x, y);
            }
            // Cleared after onKey, which still reads pressedKey.
            this.pressedKey = null;
            longPressed = false;
        }
    }

    /**
     * Code -16 sends the key's output text, -4 its emoji text, -13 nothing, and any other code
     * goes to onCodeInput with the position. pressedKey must still be set when this runs.
     */
    protected void onKey(int code, int x, int y) {
        switch (code) {
            case -4:
            case -16:
                if (code == -16) {
                    listener.onTextInput(this.pressedKey.getOutputText());
                } else {
                    listener.onTextInput(this.pressedKey.getEmojiText());
                }
                break;
            case -13:
                // no-op
                break;
            default:
                listener.onCodeInput(code, x, y);
                break;
        }
    }

    private void updatePressedKey(int x, int y, int pointerId) {
        if (this.pointerId != pointerId) {
            return;
        }
        final EmojiKey oldKey = this.pressedKey;
        final EmojiKey newKey = detector.detectHitKey(x, y);
        // A -17 key stays pressedKey even while the point is outside its hit box.
        if  (newKey != null && newKey.getCode() == -17) {
            this.pressedKey = newKey;
            Rect keyZone = newKey.getHitBox();
            if (x > keyZone.left && x < (keyZone.left + keyZone.width()) &&
                    y > keyZone.top && y < (keyZone.top + keyZone.height())) {
                // Only the first entry records the time and highlights; later moves inside change
                // nothing.
                if (!longPressed) {
                    longPressed = true;
                    pressTime = System.currentTimeMillis();
                    highlightKey(newKey);
                }
            } else {
                if (longPressed) {
                    long curTime = System.currentTimeMillis();
                    // Leaving within 300 ms at or above the top edge sends the code at once.
                    // Example: entered at t and left upward at t+250 sends it; at t+350 it does
                    // not.
                    if (curTime - pressTime < 300 && y <= keyZone.top) {
                        listener.onCodeInput(this.pressedKey.getCode(), x, y);
                    }
                }
                longPressed = false;
                unhighlightKey(newKey);
            }
        } else if (newKey != oldKey) {
            longPressed = false;
            this.pressedKey = newKey;
            invalidateKey(this.pressedKey);
            if (oldKey != null)
                unhighlightKey(oldKey);
            if (newKey != null)
                highlightKey(newKey);
        }
    }

    private void unhighlightKey(EmojiKey key) {
        key.onReleased();
        invalidateKey(key);
    }

    private void highlightKey(EmojiKey key) {
        key.onPressed();
        invalidateKey(key);
    }

    @Override
    public boolean dismiss() {
        // A detached panel gets no dismiss callback and reports false.
        if (!isAttached())
            return false;
        return panelCallback.onDismissMoreKeysPanel(this);
    }

    @Override
    public int toLocalX(int x) {
        return x - offsetX;
    }

    @Override
    public int toLocalY(int y) {
        return y - offsetY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent me) {
        int action = me.getActionMasked();
        long eventTime = me.getEventTime();
        int index = me.getActionIndex();
        int x = (int) me.getX(index);
        int y = (int) me.getY(index);
        int pointerId = me.getPointerId(index);
        switch (action) {
            case MotionEvent.ACTION_UP: // last pointer up
            case MotionEvent.ACTION_POINTER_UP: // non last pointer up
                onUp(x, y, pointerId, eventTime);
                break;
            case MotionEvent.ACTION_DOWN: // first pointer down
            case MotionEvent.ACTION_POINTER_DOWN: // non first pointer down
                onDown(x, y, pointerId, eventTime);
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(x, y, pointerId, eventTime);
                break;
        }
        return true;
    }

    @Override
    public View getContainerView() {
        return (View) getParent();
    }

    @Override
    public boolean isAttached() {
        return getContainerView().getParent() != null;
    }

    @Override
    public EmojiKey getFromKey() {
        return fromKey;
    }

    @Override
    public void setFromKey(EmojiKey fromKey) {
        this.fromKey = fromKey;
    }

    @Override
    public void release() {
        // Drops the listener after the superclass release.
        super.release();
        listener = null;
    }
}
