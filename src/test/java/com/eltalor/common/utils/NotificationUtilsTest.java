package com.eltalor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    @Test
    public void showNotificationPostsItUnderItsId() {
        Application app = RuntimeEnvironment.getApplication();
        PendingIntent intent = PendingIntent.getActivity(app, 0, new Intent(Intent.ACTION_VIEW),
                PendingIntent.FLAG_IMMUTABLE);

        NotificationUtils.showNotification(app, android.R.drawable.stat_notify_sync,
                android.R.drawable.ic_dialog_info, "Update ready", "Tap to install", intent);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(352);
        assertNotNull(notification);
        assertEquals("Update ready", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tap to install", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(intent, notification.contentIntent);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
    }

    @Test
    public void anEmptyTextPostsNothing() {
        Application app = RuntimeEnvironment.getApplication();

        NotificationUtils.showNotificationWithId(7, app, android.R.drawable.stat_notify_sync,
                android.R.drawable.ic_dialog_info, "Update ready", "", null);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }
}
