/*
 * Posts, and later removes, one update notification whose tap opens the guide activity. A fixed id
 * means a repost replaces the earlier notification and cancel removes it. A string flag kept
 * through Analytics.AnalyticsParams gates posting: register cancels the notification and then
 * stores "1", which stops later posts, and clearNotificationPending stores "0" to allow them
 * again. The notification is built one of three ways by API level: with a channel from 26 on, with
 * a bitmap icon on 24 and 25, and with a resource id below that.
 */
package com.zalrelin.core.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.zalrelin.core.FantasyManager;
import com.galrifen.social.AppResources;

import org.common.identity.util.Analytics;

public class CoreInitializer {
    private static final int NOTIFICATION_ID = 7832747;
    private static final String NOTIFICATION_FLAG = "i_s_k";

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static boolean isNotificationPending(Context context) {
        // Only the exact value "1" counts; an unset flag reads as the default and does not block
        // posting.
        return "1".equals(Analytics.AnalyticsParams.getString(context, NOTIFICATION_FLAG, ""));
    }

    public static void clearNotificationPending(Context context) {
        Analytics.AnalyticsParams.putString(context, NOTIFICATION_FLAG, "0");
    }

    /**
     * Returns without posting when the context is null, when the pending flag is set, when there
     * is no default record, or, on API
     * 24 and 25, when the cloud flag bit is set or the icon is not a bitmap drawable.
     */
    public static void showUpdateNotification(Context context) {
        if (context == null) {
            return;
        }

        if (isNotificationPending(context)) {
            return;
        }

        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
        Intent mIntent = new Intent();
        mIntent.setClassName(context.getPackageName(), "com.zalrelin.guide.activity.FantasyGuideActivity");
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_CANCEL_CURRENT cancels any earlier intent with this request code and creates a new
        // one, so the intent always carries the current setup.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, NOTIFICATION_ID, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        String contentTitle = context.getString(AppResources.StringRes.update_notification_title);
        FantasyManager.ConsentItem item = FantasyManager.getInstance().getDefaultRecord();
        // Without a default record there is no icon resource, so nothing is posted.
        if (item == null) {
            return;
        }
        // The record's category field serves as the drawable resource id of the small icon.
        int icon = item.category;
        Notification note;
        if (Build.VERSION.SDK_INT >= 26) {
            final String NOTIFICATION_CHANNEL_ID = "com.zalrelin.guide.notification.ChannelId";
            String name = context.getString(AppResources.StringRes.notification_channel_title);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            // Creating a channel with an existing id updates it instead of adding a second one, so
            // doing this on every post leaves one channel.
            getNotificationManager(context).createNotificationChannel(mChannel);

            Notification.Builder mNotificationBuilder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(icon)
                    .setContentTitle(contentTitle)
                    .setContentText(context.getText(AppResources.StringRes.update_notification_content))
                    .setTicker(contentTitle)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
            note = mNotificationBuilder.build();
        } else if (Build.VERSION.SDK_INT >= 24) {
            int cloudFlag = Analytics.getInt(context, "p_k_cloud_flag", 0);
            // Only bit 0 of the stored int is tested: a value of 3 has it set and nothing is
            // posted, while 2 leaves it clear.
            boolean cloudFlagSet = (cloudFlag & 0x01) != 0;
            if (cloudFlagSet) {
                return;
            }

            Drawable drawable = context.getDrawable(icon);
            if (drawable == null) {
                return;
            }

            // Only a BitmapDrawable yields the bitmap that Icon.createWithBitmap needs here; any
            // other drawable type stops the post.
            if (!(drawable instanceof BitmapDrawable)) {
                return;
            }

            Bitmap mBitmap = ((BitmapDrawable) drawable).getBitmap();
            Icon iconObj = Icon.createWithBitmap(mBitmap);
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(iconObj)
                    .setContentTitle(contentTitle)
                    .setContentText(context.getText(AppResources.StringRes.update_notification_content))
                    .setTicker(contentTitle)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
            // getNotification is the older name of build and returns the same notification.
            note = builder.getNotification();
        } else {
            Notification.Builder builder = new Notification.Builder(context)
                    .setSmallIcon(icon)
                    .setContentTitle(contentTitle)
                    .setContentText(context.getText(AppResources.StringRes.update_notification_content))
                    .setTicker(contentTitle)
                    .setAutoCancel(true)
                    .setContentIntent(contentIntent);
            note = builder.getNotification();
        }

        // Added after building so the notification survives a clear-all; setAutoCancel still
        // removes it when tapped.
        note.flags |= Notification.FLAG_NO_CLEAR;
        // Reusing NOTIFICATION_ID replaces a notification already shown instead of stacking a
        // second one.
        mNotificationManager.notify(NOTIFICATION_ID, note);
    }

    /**
     * Called when the guide opens: its notification is removed and no new one is posted.
     */
    public static void register(Context context) {
        cancelUpdateNotification(context);
        Analytics.AnalyticsParams.putString(context, NOTIFICATION_FLAG, "1");
    }

    public static void cancelUpdateNotification(Context context) {
        if (context == null) {
            return;
        }
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(context);
        // Removes the notification with NOTIFICATION_ID if it is shown; the pending flag is left
        // unchanged here.
        mNotificationManager.cancel(NOTIFICATION_ID);
    }
}
