/*
 * Runs the home screen's left drawer menu: three entries close the drawer and open another screen,
 * and a fourth records the newest known app version and asks NoxSdk to check for an update again.
 * A navigation tap schedules two delayed steps: a drawer close after 300 ms posted on the root
 * view, and a screen launch after 600 ms queued on handler. The drawer is therefore already
 * closing when the next screen opens. A pulsing dot marks an update the user has not yet
 * acknowledged, and it is recomputed on every resume from the update info and a stored version
 * code.
 */
package com.renvavan.emoji.ui.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eltalor.common.view.loading.CircleRippleDrawable;
import com.miralor.NoxSdk;
import com.miralor.data.NoxInfo;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.settings.AboutUsActivity;
import com.renvavan.emoji.input.settings.SettingsActivity;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.helper.LogUtils;
import com.renvavan.emoji.ui.home.HomeActivity;
import com.renvavan.emoji.ui.language.InputMethodSettingActivity;

public class DrawerLeftFragment extends Fragment implements View.OnClickListener {
    private static final String logger = LogUtils.simpleNameOf("DrawerLeftFragment", DrawerLeftFragment.class);
    /**
     * Set in onCreateView; used for view lookups and as the queue on which the delayed drawer
     * close is posted and cancelled.
     */
    private View rootView;

    private final int MSG_OPEN_SETTINGS = 1;
    private final int MSG_OPEN_INPUT_METHOD = 2;
    private final int MSG_OPEN_ABOUT_US = 4;
    private final int MSG_CHECK_UPDATE = 5;
    private ImageView redDotView;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.home_drawer_left_view, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View settingInputMethod = rootView.findViewById(R.id.iv_setting_input_method);
        View addLanguage = rootView.findViewById(R.id.iv_add_language);

        settingInputMethod.setOnClickListener(this);
        addLanguage.setOnClickListener(this);
        rootView.findViewById(R.id.iv_about_us).setOnClickListener(this);
        rootView.findViewById(R.id.iv_check_update).setOnClickListener(this);

        ImageView headerView = rootView.findViewById(R.id.rl_drawer_header);
        redDotView = rootView.findViewById(R.id.red_dot);

        // Glide.with(this) ties the request to this fragment's lifecycle; skipMemoryCache(false)
        // keeps the memory cache in use for the header resource.
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.drawer_left_header))
                .skipMemoryCache(false)
                .into(headerView);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume, so the dot reflects update info, or a version recorded by
        // the check-update tap, that changed while the drawer was away.
        updateRedDot();
    }

    /**
     * Hides the dot when there is no update info or NoxSdk reports no update; otherwise it shows
     * the dot unless the stored version code equals the latest one. With nothing stored, the
     * default -1 never matches, so an update with versionCode 37 shows the dot; once 37 is stored,
     * the dot stays hidden until a different code arrives.
     */
    private void updateRedDot() {
        Context context = AppApplication.getAppContext();
        NoxInfo latestUpdate = NoxSdk.getInfo(context);
        if (latestUpdate == null || !NoxSdk.hasUpdate(context)) {
            redDotView.setVisibility(View.INVISIBLE);
            return;
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int lastShownVersion = pref.getInt("pref_key_last_tip_new_version", -1);
        if (lastShownVersion == latestUpdate.versionCode) {
            redDotView.setVisibility(View.INVISIBLE);
        } else {
            // The cast requires the view to hold either no drawable or a CircleRippleDrawable; the
            // ripple is created only on the first show and reused after that, and
            // Integer.MAX_VALUE cycles keep it repeating.
            CircleRippleDrawable drawable = (CircleRippleDrawable) redDotView.getDrawable();

            redDotView.setVisibility(View.VISIBLE);
            if (drawable == null) {
                drawable = new CircleRippleDrawable(Color.parseColor("#ee0000"));
                redDotView.setImageDrawable(drawable);
                drawable.setCycles(Integer.MAX_VALUE);
            }

        }
    }

    /**
     * Posted with a delay from onClick; each case checks that the activity is still there when the
     * message arrives.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
                case MSG_OPEN_SETTINGS:
                    openSettings();
                    break;
                case MSG_OPEN_INPUT_METHOD:
                    openInputMethodSettings();
                    break;
                // Built inline with the same activity check as the two helper methods, and a zero
                // transition so the screen appears without animation.
                case MSG_OPEN_ABOUT_US:
                    Activity activity = getActivity();
                    if (activity == null || activity.isFinishing()) {
                        break;
                    }
                    StatsLogger.recordCode(12385);
                    Intent intent = new Intent(activity, AboutUsActivity.class);
                    startActivity(intent);
                    activity.overridePendingTransition(0, 0);
                    break;
            }
        }
    };

    /**
     * Closes the drawer through HomeActivity; it checks the activity again because it runs 300 ms
     * after being posted.
     */
    private Runnable closeDrawerRunnable = new Runnable() {
        @Override
        public void run() {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ((HomeActivity) activity).closeDrawer();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting_input_method:
                // The drawer close (300 ms) is posted before the launch (600 ms); the hasMessages
                // check keeps repeated taps within those 600 ms from queuing a second launch of
                // the same screen.
                closeDrawerDelayed();
                if (!handler.hasMessages(MSG_OPEN_SETTINGS)) {
                    handler.sendEmptyMessageDelayed(MSG_OPEN_SETTINGS, 600);
                }
                break;
            case R.id.iv_add_language:
                closeDrawerDelayed();
                if (!handler.hasMessages(MSG_OPEN_INPUT_METHOD)) {
                    handler.sendEmptyMessageDelayed(MSG_OPEN_INPUT_METHOD, 600);
                }
                break;
            case R.id.iv_about_us:
                closeDrawerDelayed();
                if (!handler.hasMessages(MSG_OPEN_ABOUT_US)) {
                    handler.sendEmptyMessageDelayed(MSG_OPEN_ABOUT_US, 600);
                }
                break;
            case R.id.iv_check_update:
                Context context = AppApplication.getAppContext();
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                NoxInfo latestUpdate = NoxSdk.getInfo(context);

                // Check update runs at once, without closing the drawer. Storing the latest
                // version code acknowledges it, so updateRedDot keeps the dot hidden for that
                // version, and HomeActivity is told to refresh its own indicator. Without update
                // info nothing is stored, but the manual check still starts.
                if (latestUpdate != null) {
                    SettingsPrefs.setLastTipNewVersion(pref, latestUpdate.versionCode);
                    redDotView.setVisibility(View.INVISIBLE);
                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        ((HomeActivity) activity).refreshUpdateRedDot();
                    }
                }
                StatsLogger.recordCode(12384);
                NoxSdk.checkManually(context);

                break;
        }
    }

    /**
     * Runs from handler after the delay, so it returns quietly if the activity is gone or
     * finishing; FLAG_ACTIVITY_CLEAR_TOP reuses a SettingsActivity already in the task, clearing
     * the activities above it.
     */
    private void openSettings() {
        Activity context = getActivity();
        if (context == null || context.isFinishing()) {
            return;
        }
        StatsLogger.recordCode(12359);
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same guard and flag as openSettings, plus a zero transition so the screen opens without
     * animation.
     */
    private void openInputMethodSettings() {
        Activity context = getActivity();
        if (context == null || context.isFinishing()) {
            return;
        }
        StatsLogger.recordCode(12360);
        Intent intent = new Intent(context, InputMethodSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    /**
     * Only a live HomeActivity can close the drawer, so other hosts get no close; posting on
     * rootView lets onPause and onDestroy cancel it with removeCallbacks.
     */
    private void closeDrawerDelayed() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !(activity instanceof HomeActivity)) {
            return;
        }

        rootView.postDelayed(closeDrawerRunnable, 300);
    }

    @Override
    public void onPause() {
        // Drops a drawer close that is still waiting; messages queued on handler stay in place and
        // rely on their own activity checks.
        if (rootView != null) {
            rootView.removeCallbacks(closeDrawerRunnable);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (rootView != null) {
            rootView.removeCallbacks(closeDrawerRunnable);
        }
        super.onDestroy();
    }
}
