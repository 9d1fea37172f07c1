/*
 * Drives a keyboard setup screen. computeStep asks SetupActivity whether the input method is
 * enabled and whether it is the default, then maps the answer to step 1, 2 or 3, and the presenter
 * tells the view which stage to show. After advanceStep, a nested handler re-checks the enabled
 * state every 200 ms and asks the view to restart setup once the input method is enabled.
 * handleBack can post a notification with id 272 that reopens the order screen at the missing
 * step, and resume cancels that same id.
 */
package com.renvavan.emoji.ui.setup.order;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.eltalor.common.utils.ClickUtils;
import com.eltalor.common.utils.NotificationUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.helper.WeakHandler;
import com.renvavan.emoji.ui.setup.SetupActivity;

class SetupOrderPresenter implements SetupOrderContract.SetupOrderPresenter {

    private SetupOrderContract.SetupOrderView view;
    private Context context;
    /**
     * Starts at 1 and is replaced on every focus gain, so getCurrentStep reports the state seen at
     * the last focus change.
     */
    private int step = 1;
    private final InputMethodManager inputMethodManager;
    private OrderPollHandler pollHandler;

    /**
     * The presenter registers itself with the view straight away, and the poll handler gets the
     * same input method manager.
     */
    SetupOrderPresenter(SetupOrderContract.SetupOrderView view,
                        InputMethodManager inputMethodManager) {
        this.view = view;
        this.view.setPresenter(this);
        context = AppApplication.getAppContext();
        this.inputMethodManager = inputMethodManager;
        pollHandler = new OrderPollHandler(this, inputMethodManager);

    }

    @Override
    public void start() {

    }

    @Override
    public void onFocusGained() {
        // Recomputing on each focus gain picks up changes made in system settings; an enabled
        // keyboard that is not yet default gives 2, which shows step two and records 12079.
        int stepNow = computeStep();

        if (stepNow != step) {
            step = stepNow;
        }
        showStepView();
        if (step == 1) {
            StatsLogger.recordCode(12078);
        } else if (step == 2) {
            StatsLogger.recordCode(12079);
        }
    }

    private void showStepView() {
        switch (step) {
            case 1:
                view.showStepOne();
                break;
            case 2:
                view.showStepTwo();

                break;
            case 3:
                view.openNextScreen();
                break;

        }
    }

    private void showDoneView() {
        view.restartSetup();

    }

    /**
     * A null manager yields 3, so showStepView opens the next screen directly. Otherwise the
     * enabled check comes first, so a keyboard that is neither enabled nor default reports 1.
     */
    private int computeStep() {
        if (inputMethodManager == null) {
            return 3;
        }
        boolean imeEnabled = SetupActivity.isImeEnabled(context, inputMethodManager);
        if (!imeEnabled) {
            return 1;
        }
        boolean imeChosen = SetupActivity.isDefaultIme(context, inputMethodManager);
        if (!imeChosen) {
            return 2;
        }
        return 3;
    }


    @Override
    public int getCurrentStep() {
        return step;
    }

    @Override
    public void advanceStep() {
        pollHandler.schedulePoll(false);

    }

    /**
     * Removes any pending poll message, which stops the loop that advanceStep started.
     */
    @Override
    public void refreshState() {
        pollHandler.cancelPoll();

    }

    @Override
    public void handleBack() {
        // Only the first missing stage gets a notification, carrying its step number. When both
        // checks pass, nothing is shown or recorded.
        if (!SetupActivity.isImeEnabled(context, inputMethodManager)) {
            StatsLogger.recordCode(12082);
            showNotification(context, ResourceUtils.getString(R.string.notify_title_while_not_enable), ResourceUtils
                    .getString(R.string.notify_content_while_not_enable), 1);
        } else if (!SetupActivity.isDefaultIme(context, inputMethodManager)) {
            StatsLogger.recordCode(12083);
            showNotification(context, ResourceUtils.getString(R.string.notify_title_while_not_used), ResourceUtils
                    .getString(R.string.notify_content_while_not_used), 2);
        }
    }

    /**
     * Reaches the presenter only through getOuter and returns when that is null, so a pending poll
     * then does nothing.
     */
    private static final class OrderPollHandler extends WeakHandler<SetupOrderPresenter> {

        private final InputMethodManager inputMethodManager;


        OrderPollHandler(SetupOrderPresenter presenter, InputMethodManager inputMethodManager) {
            super(presenter);

            this.inputMethodManager = inputMethodManager;

        }


        @Override
        public void handleMessage(Message message) {
            SetupOrderPresenter presenter = getOuter();
            if (presenter == null) {
                return;
            }
            switch (message.what) {
                case 0:
                    if (inputMethodManager == null) {
                        return;
                    }
                    // Only the enabled state is checked here. Once it is true, restartSetup runs
                    // and polling ends because no new message is posted.
                    boolean imeEnabled = SetupActivity.isImeEnabled(presenter.context, inputMethodManager);
                    if (imeEnabled) {
                        presenter.showDoneView();
                    } else {
                        schedulePoll(true);
                    }
                    break;


                default:
                    break;
            }
        }

        /**
         * Both branches post message 0 after 200 ms. The first call, with false, consults
         * isIntervalAllowed(60000, true) and posts whatever it returns. Repeats, with true, post
         * only while isIntervalAllowed(60000, false) returns true, so that check decides when the
         * loop stops.
         */
        void schedulePoll(boolean ignoreFrequencyCap) {
            if (ignoreFrequencyCap) {
                if (ClickUtils.isIntervalAllowed(60000, false)) {
                    sendMessageDelayed(obtainMessage(0), 200);
                }
            } else {
                ClickUtils.isIntervalAllowed(60000, true);
                sendMessageDelayed(obtainMessage(0), 200);
            }
        }

        void cancelPoll() {
            removeMessages(0);
        }
    }

    /**
     * 显示进入Setup的提醒通知
     */
    private void showNotification(Context context, String title, String text, int step) {
        // Missing context, empty strings or no notification service skip the notification
        // silently.
        if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(text)) {
            return;
        }
        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        Intent intent = new Intent(context, SetupOrderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("set_step", step);
        intent.putExtra("notification", true);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras, so a repeated notification opens at the latest step.
        NotificationUtils.showNotificationWithId(272,
                context,
                R.drawable.lemon_notification_small_icon,
                R.mipmap.ic_launcher_keyboard,
                title,
                text,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    public void resume() {
        NotificationUtils.cancelNotification(context, 272);
    }
}
