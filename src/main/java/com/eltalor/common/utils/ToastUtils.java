/*
 * Shows toasts through one shared Toast instance, so a new message replaces the current text
 * instead of queueing behind it. showToast and showToastRes switch to the UI thread with Bolts
 * before calling showToastWithDuration, which creates or reuses the instance.
 */
package com.eltalor.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import bolts.Task;

import java.util.concurrent.Callable;

public class ToastUtils {
    /**
     * Created once from the application context, so this static reference holds no Activity.
     */
    private static Toast toast = null;

    public static void showToastRes(Context context, int resId) {
        // The string is resolved on the caller's thread; an empty result is skipped by showToast.
        String toastContent = context.getString(resId);
        showToast(context, toastContent);
    }

    /**
     * Runs on the calling thread, so it must already be the UI thread; errors are swallowed.
     */
    public static void showToastWithDuration(Context context, String toastContent, int duration) {
        try {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), toastContent, duration);
            } else {
                toast.setText(toastContent);
                toast.setDuration(duration);
            }
            toast.show();
        } catch (Exception ignored) {
        }
    }

    public static void showToast(final Context context, final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                showToastWithDuration(context, message, Toast.LENGTH_SHORT);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
