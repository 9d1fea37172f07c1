package com.renvavan.emoji.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.keyboard.internal.KeyDrawParams;

/**
 * Draws the keys of a KeySection: each key's background, then its icon or its label. Colours,
 * sizes and the key background come from the KeyboardView style and can be changed later.
 */
public class KeyboardView extends View {
    private static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    private static final int[] NORMAL_STATE = {};

    private KeySection keyboard;
    private Drawable keyBackground;
    private final KeyDrawParams keyDrawParams = new KeyDrawParams();
    private final int verticalCorrection;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KeyboardView, defStyle,
                R.style.KeyboardView);
        keyBackground = a.getDrawable(R.styleable.KeyboardView_keyBackground);
        keyDrawParams.keyTextColor = a.getColor(R.styleable.KeyboardView_keyTextColor, Color.BLACK);
        keyDrawParams.keyLabelColor = a.getColor(R.styleable.KeyboardView_keyFunctionalTextColor,
                keyDrawParams.keyTextColor);
        keyDrawParams.keyHintColor = a.getColor(R.styleable.KeyboardView_keyHintLetterColor,
                keyDrawParams.keyTextColor);
        keyDrawParams.keyIconColor = keyDrawParams.keyLabelColor;
        keyDrawParams.previewTextColor = keyDrawParams.keyTextColor;
        keyDrawParams.keyTextSize = a.getDimension(R.styleable.KeyboardView_keyLetterSize,
                getResources().getDisplayMetrics().scaledDensity * 22);
        keyDrawParams.keyLabelSize = a.getDimension(R.styleable.KeyboardView_keyLabelSize,
                getResources().getDisplayMetrics().scaledDensity * 14);
        keyDrawParams.previewTextSize = keyDrawParams.keyTextSize;
        verticalCorrection = a.getDimensionPixelOffset(R.styleable.KeyboardView_verticalCorrection,
                0);
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setKeyboard(KeySection keyboard) {
        this.keyboard = keyboard;
        requestLayout();
        invalidateAllKeys();
    }

    public KeySection getKeyboard() {
        return keyboard;
    }

    public KeyDrawParams getKeyDrawParams() {
        return keyDrawParams;
    }

    public Drawable getKeyBackground() {
        return keyBackground;
    }

    /** Null draws the keys without a background. */
    public void setKeyBackground(Drawable keyBackground) {
        this.keyBackground = keyBackground;
        invalidateAllKeys();
    }

    public int getVerticalCorrection() {
        return verticalCorrection;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(keyboard.width + getPaddingLeft() + getPaddingRight(),
                keyboard.height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (keyboard == null) {
            return;
        }
        KeyDrawParams params = keyDrawParams;
        paint.setTypeface(params.typeface != null ? params.typeface : Typeface.DEFAULT);
        for (EmojiKey key : keyboard.getKeys()) {
            int left = getPaddingLeft() + key.getX();
            int top = getPaddingTop() + key.getY();
            int width = key.getWidth();
            int height = key.getHeight();
            if (keyBackground != null) {
                keyBackground.setState(key.isPressed() ? PRESSED_STATE : NORMAL_STATE);
                keyBackground.setBounds(left, top, left + width, top + height);
                keyBackground.draw(canvas);
            }
            Drawable icon = key.getIcon(keyboard.iconSet);
            String label = key.getLabel();
            if (icon != null) {
                int iconWidth = Math.min(icon.getIntrinsicWidth(), width);
                int iconHeight = Math.min(icon.getIntrinsicHeight(), height);
                int iconLeft = left + (width - iconWidth) / 2;
                int iconTop = top + (height - iconHeight) / 2;
                // Named icons take the key colour; emoji icons keep their own colours.
                if (key.getIconId() != 0) {
                    icon.setColorFilter(params.keyIconColor, PorterDuff.Mode.SRC_IN);
                }
                icon.setBounds(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);
                icon.draw(canvas);
            } else if (label != null) {
                boolean letter = label.codePointCount(0, label.length()) == 1;
                paint.setTextSize(letter ? params.keyTextSize : params.keyLabelSize);
                paint.setColor(letter ? params.keyTextColor : params.keyLabelColor);
                float baseline = top + (height - paint.ascent() - paint.descent()) / 2f;
                canvas.drawText(label, left + width / 2f, baseline, paint);
            }
        }
    }

    public void invalidateKey(EmojiKey key) {
        if (key == null) {
            return;
        }
        int left = getPaddingLeft() + key.getX();
        int top = getPaddingTop() + key.getY();
        invalidate(left, top, left + key.getWidth(), top + key.getHeight());
    }

    public void invalidateAllKeys() {
        invalidate();
    }

    /** Shows the key at index as pressed and every other key as released. */
    public void highlightKeyAt(int index) {
        if (keyboard == null) {
            return;
        }
        EmojiKey[] keys = keyboard.getKeys();
        for (int i = 0; i < keys.length; i++) {
            if (i == index) {
                keys[i].onPressed();
            } else {
                keys[i].onReleased();
            }
        }
        invalidateAllKeys();
    }

    /** Releases every pressed key; called when the keyboard goes away. */
    public void closing() {
        if (keyboard == null) {
            return;
        }
        for (EmojiKey key : keyboard.getKeys()) {
            key.onReleased();
        }
        invalidateAllKeys();
    }

    /** Drops the key section. */
    public void release() {
        keyboard = null;
        invalidateAllKeys();
    }
}
