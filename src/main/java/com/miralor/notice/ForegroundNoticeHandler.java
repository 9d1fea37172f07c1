/*
 * Presents an update as an alert screen started through AzckActivityWrapper rather than as a
 * status-bar notice. process adds gates to the base filter: at least an hour since the recorded
 * start time, alert enabled or forced update, and NoticeActions permission. showNotice shows at
 * once when the app is in the foreground or the info is installing. Otherwise it registers a
 * one-shot ActivityTracker listener and shows two seconds after the next activity start, on the UI
 * thread.
 */
package com.miralor.notice;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import com.azck.AzckActivityWrapper;
import com.miralor.Action;
import com.miralor.data.NoxInfo;

import noticekit.action.NoticeActions;

import org.welmero.extention.StartupTasks;

import bolts.Continuation;
import bolts.Task;

/**
 * 消息处理类-样式：alert
 */
public class ForegroundNoticeHandler extends BaseNoticeHandler {

    public ForegroundNoticeHandler(Context context, String channel) {
        super(context, channel);
    }

    @Override
    protected boolean process(NoxInfo info) {

        if (!super.process(info)) {
            return false;
        }

        long cs = StartupTasks.getStartTime(context);
        // 3600000 ms is one hour. With a start time of t, every check up to and including
        // t+3600000 rejects the notice.
        if (((System.currentTimeMillis() - cs) <= 3600000L)) {
            return false;
        }

        // Non-short-circuit OR: both flags are read, and either one is enough.
        boolean canShow = info.isAlertEnabled() | info.isForceUpdate();

        boolean canOpen = NoticeActions.canShowAlert(context, info);

        return (canShow) && canOpen;
    }

    @Override
    protected void showNotice(final NoxInfo info) {
        // 应用在前台或者正在安装中
        if (ActivityTracker.isForeground() || info.isInstalling()) {
            notifyByState(context, info);
            return;
        }
        // The listener removes itself on the first start, so only one delayed show follows.
        // ActivityTracker's snapshot dispatch makes removal inside the callback allowed.
        ActivityTracker.addListener(new ActivityTracker.ActivityListener() {
            @Override
            public void onStarted(Activity activity) {
                synchronized (this) { // 防止回调进入多次
                    ActivityTracker.removeListener(this);
                    // Waits 2000 ms after the start before building the notice, then runs
                    // notifyByState on the UI thread.
                    Task.delay(2000).continueWith(new Continuation<Void, Object>() {
                        @Override
                        public Object then(Task<Void> then) {
                            notifyByState(context, info);
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
            }

            @Override
            public void onStopped(Activity activity) {

            }
        });
    }

    @Override
    protected void showNotification(Context context, final NoxInfo info, PendingIntent contentIntent,
                                    Action<Context> callback) {
        // Starts the alert with the selected callback plus a confirm action that reports the
        // confirmation to NoticeActions. The PendingIntent argument is not passed on.
        AzckActivityWrapper.start(context, info, getPackageName(), callback, new Action<Context>() {
            @Override
            public boolean execute(Context context) {
                NoticeActions.onAlertConfirmed(context, info);
                return true;
            }
        });
    }


}
