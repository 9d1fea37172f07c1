package com.zalrelin.guide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * {@link HomeKeyWatcher} is the watcher to observe home key press events.
 */
public class HomeKeyWatcher {

    /**
     * Watches ACTION_CLOSE_SYSTEM_DIALOGS and maps its "reason" extra to home key events.
     */
    private Context context;
    private IntentFilter filter;
    private CloseDialogReceiver receiver;
    private HomeKeyListener listener;

    /**
     * Construct
     * @param context context.
     */
    public HomeKeyWatcher(Context context) {
        this.context = context;
        receiver = new CloseDialogReceiver(this);
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * set home key listener.
     * @param listener listener
     */
    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
    }

    /**
     * register receiver to context.
     */
    public void register() {
        // The receiver is always built in the constructor, so this check never skips; unregister
        // must follow a register or the platform throws IllegalArgumentException.
        if (receiver != null) {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * unregister receiver from context
     */
    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    private static class CloseDialogReceiver extends BroadcastReceiver {
        private HomeKeyWatcher watcher;
        private CloseDialogReceiver(HomeKeyWatcher watcher) {
            this.watcher = watcher;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action; the check keeps other intents out if the filter
            // changes.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts without a reason, or before a listener is set, are ignored; reasons
                // other than the two below are ignored too.
                if (reason != null && watcher.listener != null) {
                    if (reason.equals("homekey")) {
                        watcher.listener.onHomeKeyPressed();
                    } else if (reason.equals("recentapps")) {
                        watcher.listener.onLongHomeKeyPressed();
                    }
                }
            }
        }
    }

    /**
     * {@link HomeKeyListener} indicates home key pressed is observed.
     */
    public interface HomeKeyListener {
        /**
         * called once a short home key press occurs.
         */
        void onHomeKeyPressed();

        /**
         * called once a long home key press (recent apps) occurs.
         */
        void onLongHomeKeyPressed();
    }
}
