/*
 * Frame layout that reports touches landing outside a set of exempt child views to an
 * OutsideTouchListener. configure registers the listener and the exempt views, and onTouchEvent
 * checks each event it receives against their hit rectangles.
 */
package com.dalrarel.shuffle.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class RandomAdFrameLayout extends FrameLayout {
    private List<View> exemptViews = new ArrayList<>();
    private OutsideTouchListener listener;

    public RandomAdFrameLayout(Context context) {
        super(context);
    }

    public RandomAdFrameLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public RandomAdFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Exempt views accumulate across calls and nulls are skipped; the listener is replaced each
     * time.
     */
    public void configure(OutsideTouchListener listener, View... exemptViews) {
        this.listener = listener;
        if (exemptViews != null) {
            for (View view : exemptViews) {
                if (view != null) {
                    this.exemptViews.add(view);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // With no exempt views nothing counts as outside, so the listener never fires.
        if (exemptViews.size() == 0) {
            return result;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        for (View view : exemptViews) {
            Rect rect = new Rect();
            // Hit rects are in this layout's coordinates, matching the event's, as long as the
            // exempt views are direct children.
            view.getHitRect(rect);
            if (rect.contains(x, y)) {
                return result;
            }
        }

        if (listener != null) {
            listener.onOutsideTouch();
            // Returning false for a down event means the rest of that gesture is not delivered
            // here.
            return false;
        }

        return result;
    }

    public interface OutsideTouchListener {
        void onOutsideTouch();
    }
}
