/*
 * Checks whether the keyboard from package com.renvavan.emoji.input is enabled, and whether it is
 * the current default, using InputMethodManager and the secure default-input-method setting.
 */
package com.renvavan.emoji.themenable.util;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class InputMethodHelper {

    public static boolean isImeEnabled(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> list = imm.getEnabledInputMethodList();
        // Only enabled keyboards are scanned, so one that is installed but disabled gives false.
        for (InputMethodInfo imi : list) {
            if ("com.renvavan.emoji.input".equals(imi.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImeDefault(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodInfo imi = findInputMethod("com.renvavan.emoji.input", imm);
        String defaultImi = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // The match is found among all installed keyboards, enabled or not. It counts as default
        // only when its id equals the stored setting, and a keyboard that is not found gives
        // false.
        return imi != null && imi.getId().equals(defaultImi);
    }

    private static InputMethodInfo findInputMethod(String packageName, InputMethodManager manager) {
        List<InputMethodInfo> methods = manager.getInputMethodList();
        for (InputMethodInfo info : methods) {
            if (packageName.equals(info.getPackageName())) {
                return info;
            }
        }
        return null;
    }
}
