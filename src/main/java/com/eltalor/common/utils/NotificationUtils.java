/*
 * Builds and posts silent, auto-cancelling notifications through NotificationCompat and cancels
 * them by id. showNotification uses one fixed id, so each call replaces the notification it posted
 * before. showNotificationWithId checks its input, builds the notification, and passes it both to
 * notify directly and to notifySafely. notifySafely repeats the notify call on the UI thread
 * through Bolts and swallows any exception.
 */
package com.eltalor.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import bolts.Task;

import java.util.concurrent.Callable;

public class NotificationUtils {

    public static void showNotification(Context context, int smallIconRes, int largeIconRes,
                                        String title, String contentText, PendingIntent pendingIntent) {
        showNotificationWithId(352, context, smallIconRes, largeIconRes, title, contentText,
                pendingIntent);
    }

    public static void showNotificationWithId(int notificationId, Context context,
                                              int smallIconRes, int largeIconRes,
                                              String title, String contentText,
                                              PendingIntent pendingIntent) {
        // Nothing is shown unless context, title and text are all present, and a missing
        // notification service also ends quietly.
        if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(contentText)) {
            return;
        }
        NotificationManager notificationMgr = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationMgr == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The large icon resource is decoded on the calling thread on every call.
        builder.setSmallIcon(smallIconRes)
                .setContentText(contentText)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconRes))
                .setContentIntent(pendingIntent)
                .setColor(Color.parseColor("#04B97A"));
        Notification notification = builder.build();
        // Sound and vibrate are cleared after build, so the notification posts with no sound or
        // vibration.
        notification.sound = null;
        notification.vibrate = null;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationMgr.notify(notificationId, notification);
        notifySafely(notificationMgr, notificationId, notification);
    }

    /**
     * Cancels by id; a null context is ignored.
     */
    public static void cancelNotification(Context context, int notificationId) {
        if (context == null) {
            return;
        }
        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationMgr.cancel(notificationId);
    }

    /**
     * Returns at once, and the Callable runs later on the main thread through Bolts'
     * UI_THREAD_EXECUTOR. The arguments are final so the anonymous class can capture them. A null
     * manager or notification skips the post.
     */
    public static void notifySafely(
            final NotificationManager manager,
            final int id,
            final Notification notification) {
        if (manager == null || notification == null) {
            return;
        }
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    manager.notify(id, notification);
                } catch (Exception ignored) {

                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }
}
