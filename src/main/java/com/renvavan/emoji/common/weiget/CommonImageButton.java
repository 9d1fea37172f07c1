/*
 * An ImageView given a clickable background drawable, which shows its enabled state as full alpha
 * and its disabled state as 0.2 alpha.
 */
package com.renvavan.emoji.common.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvavan.emoji.input.R;

public class CommonImageButton extends ImageView {

    public CommonImageButton(Context context) {
        this(context, null);
    }

    public CommonImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonImageButton(Context context, AttributeSet attrs, int defStyleAttr ){
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.bg_clickable_view);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The superclass call keeps the enabled state real, so a disabled button also stops
        // handling clicks, not only fades.
        super.setEnabled(enabled);
        if(enabled) {
            setAlpha(1F);
        } else {
            setAlpha(0.2F);
        }
    }
}
