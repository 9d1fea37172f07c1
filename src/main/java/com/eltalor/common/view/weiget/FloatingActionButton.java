package com.eltalor.common.view.weiget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round button with a shadow below the circle: the normal colour, the pressed colour while
 * pressed, and a ripple. With the icon offset enabled the icon is lifted onto the circle's centre,
 * which sits above the view's centre by half the shadow offset.
 */
public class FloatingActionButton extends ImageButton {
    private static final int SHADOW_COLOR = 0x33000000;

    private final int shadowOffset;
    private int colorNormal = 0xFFDA4336;
    private int colorPressed = 0xFFE75043;
    private int colorRipple = 0x99FFFFFF;
    private boolean iconOffset;
    private OnClickListener clickListener;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowOffset = Math.round(3 * getResources().getDisplayMetrics().density);
        updateBackground();
    }

    public void setColors(int normal, int pressed, int ripple) {
        colorNormal = normal;
        colorPressed = pressed;
        colorRipple = ripple;
        updateBackground();
    }

    public void setEnableIconOffset(boolean enable) {
        iconOffset = enable;
        invalidate();
    }

    private void updateBackground() {
        StateListDrawable circle = new StateListDrawable();
        circle.addState(new int[]{android.R.attr.state_pressed}, createCircle(colorPressed));
        circle.addState(new int[]{}, createCircle(colorNormal));
        LayerDrawable background = new LayerDrawable(new Drawable[]{
                createCircle(SHADOW_COLOR),
                new RippleDrawable(ColorStateList.valueOf(colorRipple), circle, null)});
        background.setLayerInset(0, 0, shadowOffset, 0, 0);
        background.setLayerInset(1, 0, 0, 0, shadowOffset);
        setBackground(background);
    }

    private static Drawable createCircle(int color) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        return circle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!iconOffset) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        canvas.translate(0, -shadowOffset / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        clickListener = listener;
    }

    OnClickListener getOnClickListener() {
        return clickListener;
    }

    // A press on the button's label shows on the button.
    void onActionDown() {
        setPressed(true);
    }

    void onActionUp() {
        setPressed(false);
    }
}
