/*
 * Finds the installed input method whose package name equals the given context's package and
 * reports whether it declares more than one subtype. Each call overwrites the stored context,
 * manager and found info.
 */
package com.renvavan.emoji.input.settings;

import android.content.Context;
import android.preference.PreferenceScreen;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

class ImeSubtypeChecker {
    private InputMethodManager imManager;
    private InputMethodInfo imInfo;
    private Context context;

    public boolean hasMultipleSubtypes(Context ctx, PreferenceScreen screen) {
        this.context = ctx;

        imManager = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imInfo = findCurrentIme(ctx, imManager);

        // False when no installed input method belongs to this package, and also when that input
        // method has just one subtype.
        return imInfo != null && imInfo.getSubtypeCount() > 1;
    }

    private static InputMethodInfo findCurrentIme(Context ctx,
            InputMethodManager imManager) {
        List<InputMethodInfo> imis = imManager.getInputMethodList();
        for (int i = 0; i < imis.size(); i++) {
            InputMethodInfo imi = imis.get(i);
            // The first match in list order wins.
            if (imis.get(i).getPackageName().equals(ctx.getPackageName())) {
                return imi;
            }
        }
        return null;
    }

}
