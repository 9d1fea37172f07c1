/*
 * A ratio-sized frame showing the launcher keyboard icon with the app name label to its right,
 * both centred vertically. Both children are added in the constructor with only vertical gravity,
 * so the frame lays them out at its left edge. onLayout then shifts them sideways by translation,
 * so their horizontal placement scales with whatever width the parent settles on.
 */
package com.renvavan.emoji.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltalor.common.view.weiget.RatioFrameLayout;
import com.renvavan.emoji.input.R;

import org.uma.util.DisplayUtils;

public class SetupInputEnableHeadImageView extends RatioFrameLayout {

    private final ImageView iconView;
    private final TextView labelView;

    private final float iconStartRatio = 0.09821428f;  // icon's horizontal offset as a fraction of the width
    /**
     * Space between the icon's right edge and the label, converted from 6dp once in the
     * constructor.
     */
    private final int labelGap;


    public SetupInputEnableHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Icon
        iconView = new ImageView(context);
        iconView.setImageResource(R.mipmap.ic_launcher_keyboard);
        int iconSize = DisplayUtils.dp2px(context, 24f);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        addView(iconView, iconParams);

        // Label: text only, right of the icon
        labelView = new TextView(context);
        labelView.setText(R.string.pdk_name);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        labelView.setTextColor(Color.WHITE);
        labelGap = DisplayUtils.dp2px(context, 6f);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        addView(labelView, labelParams);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Icon offset by a fixed fraction of the width; label follows to the right.
        float x = getWidth() * iconStartRatio;
        iconView.setTranslationX(x);
        labelView.setTranslationX(x + iconView.getWidth() + labelGap);
    }
}
