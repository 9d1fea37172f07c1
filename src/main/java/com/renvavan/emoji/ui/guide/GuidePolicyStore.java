/*
 * Stores and reads whether the new user agreed to the policy, using default user preferences.
 */
package com.renvavan.emoji.ui.guide;

import android.content.Context;

import com.renvavan.emoji.utils.DefaultUserPrefs;

public class GuidePolicyStore {

    public static void setPolicyAgreed(Context context, boolean agreed) {
        DefaultUserPrefs.setDefaultBoolean(context, "sp_new_user_agree_policy", agreed);
    }

    public static boolean isPolicyAgreed(Context context) {
        // Either this screen's own agreement flag or the separate key_user_sdk_enable flag counts
        // as agreement; both default to false.
        if (DefaultUserPrefs.getDefaultBoolean(context, "sp_new_user_agree_policy", false)) {
            return true;
        }
        return DefaultUserPrefs.getDefaultBoolean(context, "key_user_sdk_enable", false);
    }
}
