/*
 * Routing activity with no layout. After the PermissionGate and consent checks, it sends the user
 * to SetupOrderActivity when no enabled input method belongs to this package, and otherwise to
 * SplashActivity with source extras. It then finishes and initialises Rx. The static helpers match
 * InputMethodInfo entries by package name. isDefaultIme is also used by
 * LauncherIconVisibilityManager.
 */
package com.renvavan.emoji.ui.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.zalrelin.core.FantasyUtils;
import com.zalrelin.manager.PermissionGate;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.ui.home.SplashActivity;
import com.renvavan.emoji.ui.setup.order.SetupOrderActivity;
import com.dorvotix.rx.Rx;

import java.util.List;

public final class SetupActivity extends Activity {

    private boolean gateBlocked;

    /**
     * Scans only the enabled input methods, and any entry from this package counts. An empty list
     * returns false.
     */
    public static boolean isImeEnabled(Context context, InputMethodManager inputMethodManager) {
        final String packageName = context.getPackageName();
        final List<InputMethodInfo> inputMethods = inputMethodManager.getEnabledInputMethodList();
        for (final InputMethodInfo imi : inputMethods) {
            if (TextUtils.equals(packageName, imi.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first input method from this package in the installed list and compares its id
     * with Settings.Secure DEFAULT_INPUT_METHOD. If no entry is found the result is false, and a
     * null setting also compares unequal.
     */
    public static boolean isDefaultIme(final Context context,
                                       final InputMethodManager inputMethodManager) {
        // default ime
        final InputMethodInfo defaultImi =
                SetupActivity.findImeByPackage(context.getPackageName(), inputMethodManager);
        final String defaultImeId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return defaultImi != null && defaultImi.getId().equals(defaultImeId);
    }

    /**
     * Returns the first match in list order, or null when nothing in the installed list has this
     * package name.
     */
    public static InputMethodInfo findImeByPackage(
            final String packageName, final InputMethodManager imm) {
        for (final InputMethodInfo imi : imm.getInputMethodList()) {
            if (packageName.equals(imi.getPackageName())) {
                return imi;
            }
        }
        return null;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The same gate and consent pattern as the other setup screens. Both early exits still
        // call super.onCreate, and neither navigates anywhere.
        boolean isInitialized = PermissionGate.isReady(getApplicationContext());
        if (!PermissionGate.guardActivity(this, getIntent(), isInitialized, getClass().getName()) ||
                !PermissionGate.guardActivityFallback(this, getIntent(), isInitialized, getClass().getName())) {
            gateBlocked = true;
            super.onCreate(savedInstanceState);
            return;
        }

        if (FantasyUtils.getConsentState(this) != 0) {
            gateBlocked = true;
            super.onCreate(savedInstanceState);
            super.finish();
            return;
        }
        super.onCreate(savedInstanceState);
        final Intent intent = new Intent();
        final InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // An enabled but not-yet-selected input method still goes to SplashActivity. Only a
        // missing enabled entry leads to the setup flow.
        if (!isImeEnabled(AppApplication.getAppContext(), imm)) {
            intent.setClass(this, SetupOrderActivity.class);
        } else {
            intent.setClass(this, SplashActivity.class);
            intent.putExtra("from_source", "home");
            intent.putExtra("init_source", "app_icon");
        }
        // NEW_TASK with CLEAR_TOP clears any activities above an existing instance of the target
        // in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        if (!isFinishing()) {
            finish();
        }
        // Reached only after both checks pass and navigation has been started.
        Rx.init(getApplicationContext());
    }

}
