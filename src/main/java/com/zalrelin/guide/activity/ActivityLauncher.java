package com.zalrelin.guide.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * {@link ActivityLauncher} is the helper to launch fantasy activity.
 */
class ActivityLauncher {
    /**
     * launch fantasy activity.
     * @param activity activity.
     * @param fantasySplashCls fantasy splash class name.
     */
    public static void start(Activity activity, String fantasySplashCls) {
        // Starts the class named by fantasySplashCls, clearing activities above it if it is
        // already in the task.
        try {
            Intent intent = new Intent();
            intent.setClass(activity, Class.forName(fantasySplashCls));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded is turned into an unchecked error so a
            // misconfigured name fails at once.
            throw new IllegalStateException("fantasySplashCls should be configure.");
        }
    }

    /**
     * launch fantasy activity with the extras of the given intent.
     * @param activity activity.
     * @param fantasyCls which class name should be launched.
     * @param intent intent.
     */
    public static void startWithIntent(Activity activity, String fantasyCls, Intent intent) {
        try {
            // Copies the given intent so its extras and data go along, then retargets it to
            // fantasyCls.
            Intent newIntent = new Intent(intent);
            newIntent.setClass(activity, Class.forName(fantasyCls));
            newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(newIntent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("fantasySplashCls should be configure.");
        }
    }
}
