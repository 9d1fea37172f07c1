package com.renvavan.emoji.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.renvavan.emoji.app.AppApplication;

public class ResourceUtils {

    /**
     * May be null before the application is set up; every getter below then returns 0 or null.
     */
    private static Context getAppContext() {
        return AppApplication.getAppContext();
    }

    public static Resources getResources2() {
        Resources res = null;
        if (getAppContext() != null) {
            res = getAppContext().getResources();
        }
        return res;
    }

    public static float getDimension2(int resId) {
        float result = 0;
        if (getResources2() != null) {
            result = getResources2().getDimension(resId);
        }
        return result;
    }

    public static int getColor2(int resId) {
        int result = 0;
        if (getResources2() != null) {
            // Returns 0, not a color, when no context is available.
            result = getResources2().getColor(resId);
        }
        return result;
    }

    public static Drawable getDrawable2(int resId) {
        Drawable result = null;
        if (getResources2() != null) {
            result = getResources2().getDrawable(resId);
        }
        return result;
    }

    public static String getString2(int resId) {
        String result = null;
        if (getResources2() != null) {
            result = getResources2().getString(resId);
        }
        return result;
    }

    public static String getString3(int resId, Object... param) {
        String result = null;
        if (getResources2() != null) {
            result = getResources2().getString(resId, param);
        }
        return result;
    }

    public static String[] getStringArray2(int resId) {
        String[] result = null;
        if (getResources2() != null) {
            result = getResources2().getStringArray(resId);
        }
        return result;
    }

    /**
     * Removes children depth-first from the last index down, so indices stay valid while removing.
     * Failures to remove a child are ignored.
     */
    public static void removeAllChildViews(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = vp.getChildCount() - 1; i >= 0; i--) {
                View v = vp.getChildAt(i);
                removeAllChildViews(v);
                try {
                    vp.removeViewAt(i);
                } catch (Exception e) {
                }
            }
        }
    }
}
