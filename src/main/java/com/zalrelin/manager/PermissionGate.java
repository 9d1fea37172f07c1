package com.zalrelin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalrelin.core.FantasyManager;
import com.zalrelin.core.FantasyUtils;
import com.zalrelin.guide.activity.FantasyGuideActivity;

/**
 * The consent gate each app screen passes in onCreate: a screen that may not open yet is finished
 * and the user is sent to the consent guide.
 */
public class PermissionGate {

    public static boolean isReady(Context context) {
        return FantasyUtils.isAgreedLocally();
    }

    /**
     * @param ready       isReady's answer
     * @param className   the screen's class; the app's next screen and its own agreement screen
     *                    always pass, as they are part of the consent flow
     * @return false when the screen was finished and the guide opened instead
     */
    public static boolean guardActivity(Activity activity, Intent intent, boolean ready, String className) {
        if (ready || isConsentScreen(className)) {
            return true;
        }
        FantasyGuideActivity.openGuide(activity, intent);
        activity.finish();
        return false;
    }

    /**
     * For a user whose consent is in force: in guide mode the guide is shown once before the
     * screen.
     *
     * @return false when the screen was finished and the guide opened instead
     */
    public static boolean guardActivityFallback(Activity activity, Intent intent, boolean ready, String className) {
        if (!ready || isConsentScreen(className)
                || !FantasyUtils.isGuideMode() || FantasyUtils.wasAlreadyShown(activity)) {
            return true;
        }
        FantasyGuideActivity.startGuide(activity, intent, Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.finish();
        return false;
    }

    private static boolean isConsentScreen(String className) {
        FantasyManager manager = FantasyManager.getInstance();
        return className.equals(manager.getPolicyUrl()) || className.equals(manager.getAgreementUrl());
    }
}
