/*
 * Popup window that, while shown through showAtLocation, listens for screen-off and
 * close-system-dialogs broadcasts and dismisses itself on either. dismiss unregisters the
 * listener, so registration lasts only from showing to dismissal.
 */
package com.eltalor.common.base.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 屏幕关闭或关闭系统对话框时popupwindow隐藏
 */
public class ScreenOffPopupWindow extends PopupWindow {

    private ScreenOffReceiver receiver;
    private Context context;

    protected ScreenOffPopupWindow(Context context) {
        super(context);
        // The same context is kept for unregistering, since a receiver can only be unregistered
        // from the context it was registered with.
        this.context = context;
    }

    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) || action.equals(Intent.ACTION_SCREEN_OFF)) {
                // The isShowing check avoids dismissing twice; dismiss here also unregisters this
                // receiver.
                if (isShowing()) {
                    dismiss();
                }
            }

        }
    }

    private void registerScreenReceiver() {
        if (receiver == null) {
            receiver = new ScreenOffReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(receiver, intentFilter);
    }

    private void unregisterScreenReceiver() {
        // The null check lets dismiss run on a popup never shown through showAtLocation without
        // unregistering a receiver that was never registered.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        registerScreenReceiver();
    }

    @Override public void dismiss() {
        super.dismiss();
        unregisterScreenReceiver();
    }

}
