/*
 * Builds an explicit Intent for InputMethodSettingActivity on the application context. Flags are
 * set only when positive, so 0 or a negative value leaves the defaults.
 */
package com.renvavan.emoji.input.helper;

import android.content.Intent;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.ui.language.InputMethodSettingActivity;

public final class InputMethodIntents {

    public static Intent createSettingsIntent(String packageName, int flags) {
        Intent intent = new Intent(AppApplication.getAppContext(), InputMethodSettingActivity.class);
        if (flags > 0) {
            intent.setFlags(flags);
        }
        return intent;
    }
}
