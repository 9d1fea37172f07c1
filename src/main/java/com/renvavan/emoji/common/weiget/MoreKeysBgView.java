/*
 * A FrameLayout whose background is the key feedback drawable named in the KeyboardView style,
 * fetched through ThemeResources.
 */
package com.renvavan.emoji.common.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.eltalor.common.utils.DeviceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.theme.ThemeResources;

public class MoreKeysBgView extends FrameLayout{
    public MoreKeysBgView(Context context, AttributeSet attrs) {
        // Attributes without an explicit style fall back to the more-keys keyboard view style
        // attribute.
        this(context,attrs, R.attr.moreKeysKeyboardViewStyle);
    }

    public MoreKeysBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray mKeyboardViewAttrs = context.obtainStyledAttributes(attrs,
                R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
        // Index 7 of the KeyboardView attributes is read directly, with the flat white key
        // feedback drawable used when it is not set.
        final int keyBackgroundId = mKeyboardViewAttrs.getResourceId(
                7,
                R.drawable.keyboard_key_feedback_background_flat_white);
        // setBackground needs Jelly Bean or later; older versions use setBackgroundDrawable.
        if(DeviceUtils.hasJellyBean()){
            setBackground(ThemeResources.getInstance().getDrawable(keyBackgroundId));
        }else{
            setBackgroundDrawable(ThemeResources.getInstance().getDrawable(keyBackgroundId));
        }

        mKeyboardViewAttrs.recycle();
    }
}
