package com.zalrelin.guide.activity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zalrelin.core.FantasyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps the app's open screens, and finishes them all on the kill-process broadcast (the user
 * moved to a region where consent must be given again).
 */
public class FantasyRouter {
    /** Names of the guide screens open, newest on top. */
    public static Stack<String> activityStack = new Stack<>();

    private static final List<Activity> activities = new ArrayList<>();

    public static void registerActivityCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                for (Activity activity : new ArrayList<>(activities)) {
                    activity.finish();
                }
            }
        }, new IntentFilter(FantasyUtils.ACTION_KILL_PROCESS));
    }
}
