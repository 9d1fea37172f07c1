package com.renvavan.emoji.input.helper;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Places views inside an absolute-positioning parent (a FrameLayout or RelativeLayout) through
 * their margins.
 */
public final class ViewLayoutUtils {

    private ViewLayoutUtils() {
    }

    /** Layout params of the placer's own kind, so placeViewAt can set their margins. */
    public static MarginLayoutParams newLayoutParams(ViewGroup placer, int width, int height) {
        if (placer instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(width, height);
        } else if (placer instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(width, height);
        }
        return new MarginLayoutParams(width, height);
    }

    /** Moves the view to (x, y) with the given size; views without margin params stay put. */
    public static void placeViewAt(View view, int x, int y, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) lp;
            params.width = width;
            params.height = height;
            params.setMargins(x, y, 0, 0);
            view.setLayoutParams(params);
        }
    }
}
