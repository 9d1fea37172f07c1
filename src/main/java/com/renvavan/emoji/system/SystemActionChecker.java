package com.renvavan.emoji.system;

/**
 * System broadcasts, besides package replace and boot, after which the launcher icon is updated.
 */
public class SystemActionChecker {

    /**
     * True for the broadcast sent when a new user is initialised.
     */
    public static boolean matches(String action) {
        return "android.intent.action.USER_INITIALIZE".equals(action);
    }
}
