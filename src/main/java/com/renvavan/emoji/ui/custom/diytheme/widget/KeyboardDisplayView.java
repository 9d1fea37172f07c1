package com.renvavan.emoji.ui.custom.diytheme.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.keyboard.KeyboardView;

/**
 * Keyboard preview of the DIY theme editor: draws a KeySection with the key background and draw
 * params the editor changes; it takes no touches.
 */
public class KeyboardDisplayView extends KeyboardView {

    public KeyboardDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.keyboardViewStyle);
    }
}
