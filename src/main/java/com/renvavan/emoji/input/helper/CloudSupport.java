/*
 * Reports setup status from two sources: the IME package saved in InputSettings, compared with
 * this app's package, and the system InputMethodManager, checked through
 * SetupActivity.isDefaultIme.
 */
package com.renvavan.emoji.input.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.InputSettings;
import com.renvavan.emoji.ui.setup.SetupActivity;

/**
 * CloudSupport - 输入法状态检查
 */
public class CloudSupport {

    public static boolean isDefaultImeSelected() {
        Context context = AppApplication.getAppContext();
        InputSettings instance = InputSettings.getInstance();
        String imePackageName = instance.getImePackageName();
        // An empty saved package gives false, and the comparison ignores case.
        return !TextUtils.isEmpty(imePackageName) && context.getPackageName().equalsIgnoreCase(imePackageName);
    }

    public static boolean isImeEnabled() {
        Context context = AppApplication.getAppContext();
        InputMethodManager systemService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing InputMethodManager service gives false.
        return systemService != null && SetupActivity.isDefaultIme(context, systemService);
    }
}
