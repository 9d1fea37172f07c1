/*
 * Throttles repeated actions with static timestamps, one per method, shared by every caller in the
 * process.
 */
package com.eltalor.common.utils;

public class ClickUtils {
    //SUPPRESS CHECKSTYLE
    private static long lastClickTime;
    private static long lastCheckTime;

    /**
     * True only if more than 500 ms passed since the last accepted click. Rejected clicks keep the
     * old timestamp, so taps at 1000, 1300 and 1600 ms give true, false, true.
     */
    public static boolean isSingleClick() {
        //SUPPRESS CHECKSTYLE
        final long clickSpeed = 500;
        long time = System.currentTimeMillis();
        if (Math.abs(time - lastClickTime) > clickSpeed) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    //SUPPRESS CHECKSTYLE
    public static boolean isIntervalAllowed(long speed, boolean reset) {
        // Returns true while calls keep arriving within speed ms of each other. A longer gap
        // returns false once and clears the timestamp, so the next call starts over with true;
        // reset forces that fresh start.
        if (reset) {
            lastCheckTime = 0;
        }
        long time = System.currentTimeMillis();
        if (lastCheckTime != 0 && Math.abs(time - lastCheckTime) > speed) {
            lastCheckTime = 0;
            return false;
        }
        lastCheckTime = time;
        return true;
    }
}
