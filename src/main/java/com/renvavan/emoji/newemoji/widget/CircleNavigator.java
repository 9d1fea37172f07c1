package com.renvavan.emoji.newemoji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A row of dots, one per page, centred in the view; the selected page's dot has the selected
 * colour, the others the normal colour.
 */
public class CircleNavigator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int circleCount;
    private int currentIndex;
    private int maxRadius;
    private int normalCircleColor;
    private int selectedCircleColor;

    public CircleNavigator(Context context) {
        super(context);
    }

    public void setCircleCount(int count) {
        circleCount = count;
    }

    public void setMaxRadius(int radius) {
        maxRadius = radius;
        invalidate();
    }

    public void setNormalCircleColor(int color) {
        normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedCircleColor = color;
        invalidate();
    }

    /** Starts over from the first dot after the circle count changed. */
    public void notifyDataSetChanged() {
        currentIndex = 0;
        requestLayout();
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        invalidate();
    }

    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots are spaced by three radii: a 10 px radius puts their centres 30 px apart.
        final int spacing = maxRadius * 3;
        final float startX = (getWidth() - spacing * (circleCount - 1)) / 2f;
        final float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            paint.setColor(i == currentIndex ? selectedCircleColor : normalCircleColor);
            canvas.drawCircle(startX + i * spacing, y, maxRadius, paint);
        }
    }
}
