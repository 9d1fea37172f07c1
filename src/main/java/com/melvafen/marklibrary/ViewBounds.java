/*
 * Computes view rectangles in screen coordinates or relative to an ancestor view, and tests bit
 * flags.
 */
package com.melvafen.marklibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

public class ViewBounds {
    public static Rect getScreenRect(View v) {
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        return new Rect(loc[0],
                loc[1],
                loc[0] + v.getWidth(),
                loc[1] + v.getHeight());
    }


    /**
     * 返回 child相对于parent的坐标位置
     *
     * @param parent parent
     * @param child  child
     */
    public static Rect getRectInAncestor(View parent, View child) {
        if (child == null || parent == null) {
            throw new IllegalArgumentException("parent and child can not be null .");
        }
        View root = null;
        Context context = child.getContext();
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            root = window.getDecorView();
        }

        Rect childRect = new Rect();
        Rect parentRect = new Rect();
        // Offsets are collected by walking up the parent chain. For example, if a child sits at
        // (10,5) in P and P sits at (20,0) in A, then passing A gives left 30 and top 5.
        if (child == parent) {
            child.getHitRect(childRect);
            return childRect;
        }

        View v = child;
        // The walk stops at the given parent, whose own offset is not added. It also stops at the
        // activity's decor view or when the chain leaves the View hierarchy.
        while (v != root && v != parent) {
            v.getHitRect(parentRect);
            childRect.left += parentRect.left;
            childRect.top += parentRect.top;
            ViewParent parentView = v.getParent();
            if (!(parentView instanceof View)) {
                break;
            }
            v = (View) parentView;
        }

        // The size comes from the measured dimensions, not the hit rect.
        childRect.right = childRect.left + child.getMeasuredWidth();
        childRect.bottom = childRect.top + child.getMeasuredHeight();

        return childRect;
    }


    public static boolean hasFlag(final int flags, final int flag) {
        // All bits of flag must be set. Flags 0b0110 with flag 0b0100 gives true, while flag
        // 0b0011 gives false. A flag of 0 always gives true.
        return (flags & flag) == flag;
    }
}
