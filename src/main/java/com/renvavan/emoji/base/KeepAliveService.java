/*
 * Base service that returns no binder and asks the system to recreate it after it is killed
 * (START_STICKY). On API levels below 18 it tries to move itself to the foreground with a silent,
 * bare notification and ignores any failure.
 */
package com.renvavan.emoji.base;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * 工具：保活
 */
public class KeepAliveService extends Service {

    /**
     * Static, so all instances share it; each onCreate overwrites it with the running subclass's
     * simple name.
     */
    protected static String logTag = "KeepLiveService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logTag = getClass().getSimpleName();
        if (Build.VERSION.SDK_INT < 18) {
            try {
                Notification notification = new Notification();
                notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
                // Notification.priority exists only from API 16, hence the extra check inside the
                // below-18 branch.
                if (Build.VERSION.SDK_INT > 15) {
                    notification.priority = Notification.PRIORITY_MAX;
                }
                notification.sound = null;
                notification.vibrate = null;
                startForeground(100010, notification);

            } catch (Exception e) {
                // ignore
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
