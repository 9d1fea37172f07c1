/*
 * Broadcast receiver that decides whether the SetupActivity component is enabled, and can end its
 * own process. On package replaced, boot completed, or any action SystemActionChecker accepts, it
 * sets that component from a settings preference. Then, for every broadcast received while the
 * consent state is 0, it kills its own process unless this package is the system default input
 * method. setComponentState skips writes that would not change the current state.
 */
package com.renvavan.emoji.ui.setup;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;

import com.zalrelin.core.FantasyUtils;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.system.SystemActionChecker;

/**
 * 控制launhcer icon的显示
 */
// 非默认输入法时，杀死app进程
public final class LauncherIconVisibilityManager extends BroadcastReceiver {

    private static final String LOG_TAG = "LauncherIconVisibilityManager";

    /**
     * An action counts as a refresh trigger if it equals one of the two platform actions or passes
     * SystemActionChecker.matches. The context argument is not consulted.
     */
    private static boolean shouldRefreshLauncherIcon(
            final Intent intent, final Context context) {
        final String action = intent.getAction();
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            return true;
        }
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            return true;
        }
        if (SystemActionChecker.matches(action)) {
            return true;
        }
        return false;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A nonzero consent state skips everything, including the input method check and the
        // process kill below.
        if (FantasyUtils.getConsentState(context) != 0) {
            return;
        }
        if (shouldRefreshLauncherIcon(intent, context)) {
            updateLauncherIconState(context);
        }

        // This check runs for every received action, not only refresh triggers.
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        boolean isValidIME = false;
        // the input method list may be unavailable at this point
        try {
            // A NullPointerException here leaves isValidIME false, which leads to the kill below.
            isValidIME = !imm.getInputMethodList().isEmpty();
        } catch (NullPointerException ignore) {
        }

        // Both conditions must hold: the system input method list is nonempty and this package is
        // the default input method.
        isValidIME = isValidIME && SetupActivity.isDefaultIme(context, imm);
        if (!isValidIME) {
            // Ends the hosting process at once.
            Process.killProcess(Process.myPid());
        }
    }

    public static void updateLauncherIconState(final Context context) {
        // The enabled or disabled state comes from SettingsPrefs.shouldShowLauncherIcon read
        // against the default shared preferences.
        final ComponentName name = new ComponentName(context, SetupActivity.class);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (SettingsPrefs.shouldShowLauncherIcon(prefs, context)) {
            setComponentState(context, name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        } else {
            setComponentState(context, name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        }
    }

    // only writes the state when it differs from the current one
    private static boolean setComponentState(final Context context, final ComponentName name,
                                             final int newState) {
        final PackageManager pm = context.getPackageManager();
        if (pm.getComponentEnabledSetting(name) == newState) {
            return false;
        }
        // DONT_KILL_APP keeps the app running while its component state changes. The true/false
        // result is ignored by updateLauncherIconState.
        pm.setComponentEnabledSetting(name, newState, PackageManager.DONT_KILL_APP);
        return true;
    }
}
