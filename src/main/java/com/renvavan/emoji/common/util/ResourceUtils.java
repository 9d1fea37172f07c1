/*
 * Reads resources through the application context from AppApplication, returning 0 or null instead
 * of throwing when that context is unavailable. Also recursively empties view trees.
 */
package com.renvavan.emoji.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.renvavan.emoji.app.AppApplication;

public class ResourceUtils {

    private static Context getAppContext() {
        return AppApplication.getAppContext();
    }

    /**
     * Returns null when getAppContext returns null.
     */
    public static Resources getResources() {
        Resources res = null;
        if (getAppContext() != null) {
            res = getAppContext().getResources();
        }
        return res;
    }

    /**
     * getResources is called twice per lookup, once for the check and once for the read. An
     * unknown resource id still throws Resources.NotFoundException.
     */
    public static float getDimension(int resId) {
        float result = 0;
        if (getResources() != null) {
            result = getResources().getDimension(resId);
        }
        return result;
    }

    /**
     * Uses the one-argument getColor, so no theme is applied.
     */
    public static int getColor(int resId) {
        int result = 0;
        if (getResources() != null) {
            result = getResources().getColor(resId);
        }
        return result;
    }

    public static Drawable getDrawable(int resId) {
        Drawable result = null;
        if (getResources() != null) {
            result = getResources().getDrawable(resId);
        }
        return result;
    }

    public static String getString(int resId) {
        String result = null;
        if (getResources() != null) {
            result = getResources().getString(resId);
        }
        return result;
    }

    /**
     * The varargs are passed on as format arguments for the string.
     */
    public static String getString(int resId, Object... param) {
        String result = null;
        if (getResources() != null) {
            result = getResources().getString(resId, param);
        }
        return result;
    }

    public static String[] getStringArray(int resId) {
        String[] result = null;
        if (getResources() != null) {
            result = getResources().getStringArray(resId);
        }
        return result;
    }

    /**
     * Works depth first: each child's subtree is emptied before the child itself is removed. A
     * view that is not a ViewGroup is left as it is.
     */
    public static void removeAllChildViews(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            // Walking from the last index down keeps the indices of children not yet visited
            // unchanged as removals happen.
            for (int i = vp.getChildCount() - 1; i >= 0; i--) {
                View v = vp.getChildAt(i);
                removeAllChildViews(v);
                // A failed removal is ignored, and the loop moves on to the next index.
                try {
                    vp.removeViewAt(i);
                } catch (Exception e) {
                }
            }
        }
    }
}
