/*
 * Presenter for the home screen that checks the input method state and keeps a stack of back-press
 * handlers. handleIntent arms a one-shot check and registers a broadcast receiver, and
 * attachActivity then runs that check, which sends the user to SetupActivity, dismisses the popup,
 * or shows it after a short delay. The receiver rearms the check when a close-system-dialogs
 * broadcast carries the home key reason, so the next attachActivity checks again. start must run
 * before addListener, and release tears down the popup, the receiver and the handler list.
 */
package com.renvavan.emoji.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.inputmethod.InputMethodManager;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.ui.home.callback.ThemeStateItem;
import com.renvavan.emoji.ui.setup.SetupActivity;
import com.renvavan.emoji.ui.window.CurrentImePopWindow;

import java.util.ArrayList;
import java.util.List;

class HomePresenter implements HomeContract.HomePresenter {

    private static final String TAG = "b";
    private HomeContract.HomeView view;
    /**
     * Back handlers, newest last; null before start and after release, when add, remove and back
     * checks do nothing.
     */
    private List<ThemeStateItem> themes;
    private HomeKeyReceiver homeKeyReceiver;
    private CurrentImePopWindow dialog;
    /**
     * Set by handleIntent and the home key receiver, and cleared by checkSetup, so each arming
     * yields a single check.
     */
    private boolean pendingCheck = false;
    private Runnable showDialogTask = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                StatsLogger.recordCode(12427);
                // Errors from showing the popup are swallowed, so a failed show leaves the screen
                // as it is.
                try {
                    dialog.showAtCenter(view.getRootView());
                } catch (Exception e) {
                }
            }
        }
    };

    HomePresenter(HomeContract.HomeView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        themes = new ArrayList<>();
    }

    @Override
    public void addListener(ThemeStateItem listener) {
        if (themes != null && !themes.contains(listener)) {
            themes.add(listener);
        }
    }

    @Override
    public void removeListener(ThemeStateItem listener) {
        if (themes != null) {
            themes.remove(listener);
        }
    }

    @Override
    public boolean isBackHandled() {
        if (themes != null && !themes.isEmpty()) {
            // Asks the newest handler first; the first whose start returns true consumes the back
            // press, and older ones are not asked.
            for (int i = themes.size() - 1; i >= 0; i--) {
                ThemeStateItem fragment = themes.get(i);
                if (fragment.start()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void handleIntent(Intent intent) {
        logNewThemeIntent(intent);
        pendingCheck = true;
        if (view != null) {
            registerHomeKeyReceiver(view.getContext());
        }
    }

    @Override
    public void attachActivity(Activity activity) {
        checkSetup(activity);
    }

    @Override
    public void restoreState() {
    }

    @Override
    public void release() {
        // Must run before view is cleared, because dismissDialog does nothing without a view.
        dismissDialog();
        if (view != null) {
            unregisterHomeKeyReceiver(view.getContext());
        }
        view = null;
        if (themes != null) {
            themes.clear();
            themes = null;
        }
    }

    private void showDialog() {
        if (view == null) return;
        if (dialog == null) {
            dialog = new CurrentImePopWindow(view.getContext());
        }
        if (!dialog.isShowing()) {
            // Shown through a 100 ms delayed post on the root view, which dismissDialog cancels
            // with removeCallbacks.
            view.getRootView().postDelayed(showDialogTask, 100);
        }
    }

    private void checkSetup(Activity host) {
        if (!pendingCheck) {
            return;
        }
        pendingCheck = false;
        Context mContext = AppApplication.getAppContext();
        boolean isDefault = SetupActivity.isDefaultIme(mContext, (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
        boolean isEnabled = SetupActivity.isImeEnabled(mContext, (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE));
        // A disabled input method takes priority: the host is replaced by SetupActivity and the
        // default check result is not used.
        if (!isEnabled) {
            //if not enabled goto setup ime
            host.startActivity(new Intent(host, SetupActivity.class));
            host.finish();
            return;
        }
        if (isDefault) {
            dismissDialog();
        } else {
            showDialog();
        }
    }

    private void dismissDialog() {
        if (dialog != null && view != null) {
            dialog.dismiss();
            dialog.release();
            dialog = null;
            view.getRootView().removeCallbacks(showDialogTask);
        }
    }


    private void logNewThemeIntent(Intent intent) {
        // Only a true newtheme extra records a stat; a null intent or a missing extra records
        // nothing.
        boolean showTheme = intent != null && intent.getBooleanExtra("newtheme", false);
        if (showTheme) {
            StatsLogger.recordCode(12378);
        }
    }

    private void registerHomeKeyReceiver(Context context) {
        if (homeKeyReceiver == null) {
            homeKeyReceiver = new HomeKeyReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Listens for screen-off and close-system-dialogs broadcasts; only the latter with reason
        // homekey changes state.
        context.registerReceiver(homeKeyReceiver, filter);
    }

    private void unregisterHomeKeyReceiver(Context context) {
        if (homeKeyReceiver != null) {
            context.unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
    }

    private class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                if ("homekey".equals(intent.getStringExtra("reason"))) {
                    pendingCheck = true;
                }
            }
        }
    }

}
