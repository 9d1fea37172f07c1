// Stand-in for the in-house update-notice SDK's NoticeStateStore: posts the notification for an
// update and remembers which notice id belongs to which package, so it can be cancelled.
package noticekit.state;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.miralor.data.NoxInfo;
import com.miralor.notice.ImageNoticeHandler.PendingNotice;

import java.util.Map;

public final class NoticeStateStore {
    private static final String PREFS = "noticekit_state";

    private NoticeStateStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Posts a notice with the update's pictures; false when notifications are off. */
    public static boolean show(Context context, PendingNotice notice) {
        Notification.Builder builder = builder(context, notice.info, notice.contentIntent, notice.deleteIntent);
        if (notice.iconBitmap != null) {
            builder.setLargeIcon(notice.iconBitmap);
        }
        Bitmap image = notice.image;
        if (image != null) {
            builder.setStyle(new Notification.BigPictureStyle().bigPicture(image));
        }
        return post(context, notice.info, (int) notice.noticeId, builder.build());
    }

    /** Posts a plain notice (title and description) for the update. */
    public static boolean show(Context context, NoxInfo info, int noticeId, PendingIntent contentIntent,
                               PendingIntent deleteIntent) {
        return post(context, info, noticeId, builder(context, info, contentIntent, deleteIntent).build());
    }

    private static Notification.Builder builder(Context context, NoxInfo info, PendingIntent contentIntent,
                                                PendingIntent deleteIntent) {
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(info.title)
                .setContentText(info.description)
                .setAutoCancel(true);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (deleteIntent != null) {
            builder.setDeleteIntent(deleteIntent);
        }
        return builder;
    }

    private static boolean post(Context context, NoxInfo info, int noticeId, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || !manager.areNotificationsEnabled()) {
            return false;
        }
        manager.notify(noticeId, notification);
        prefs(context).edit().putInt(info.packageName, noticeId).apply();
        return true;
    }

    /** Cancels the notice shown for this update's package; null cancels every notice shown. */
    public static void cancel(Context context, NoxInfo info) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences prefs = prefs(context);
        if (info == null) {
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (manager != null && entry.getValue() instanceof Integer) {
                    manager.cancel((Integer) entry.getValue());
                }
            }
            prefs.edit().clear().apply();
            return;
        }
        if (prefs.contains(info.packageName)) {
            if (manager != null) {
                manager.cancel(prefs.getInt(info.packageName, 0));
            }
            prefs.edit().remove(info.packageName).apply();
        }
    }
}
