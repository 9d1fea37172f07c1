/*
 * Static shortcuts that forward to FloatWindowService: show a floating window by view id and burst
 * event path, optionally with a fixed default delay, or hide it again by path alone.
 */
package com.renvavan.emoji.ui.window;

import android.content.Context;

public class FloatWindowLauncher {

    public static void show(Context context, int floatWindowViewId, int burstEventPath, long delayTime) {
        // The service takes the path before the view id, and Options is always built with false,
        // -1, -1, so callers of these shortcuts cannot vary them.
        FloatWindowService.showWindow(context, burstEventPath,
                floatWindowViewId, delayTime,
                new FloatWindowService.Options(false, -1, -1));
    }

    public static void showWithDefaultDelay(Context context, int floatWindowViewId, int burstEventPath) {
        show(context, floatWindowViewId, burstEventPath, 500);
    }

    public static void dismiss(Context context, int burstEventPath) {
        FloatWindowService.hideWindow(context, burstEventPath);
    }
}
