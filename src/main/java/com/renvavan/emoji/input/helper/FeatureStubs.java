/*
 * Placeholders with fixed results: stubInit does nothing, and the getters always return false, 0
 * and a null Intent, which callers must handle.
 */
package com.renvavan.emoji.input.helper;

import android.content.Context;
import android.content.Intent;

public class FeatureStubs {

    public static void stubInit(Context context){};

    public static boolean isFeatureEnabled() {
        boolean enabled = false;
        return enabled;
    }

    public static int getStubVersion() {
        int stubVersion = 0;
        return stubVersion;
    }

    public static Intent getStubIntent(Context context) {
        Intent intent = null;
        return intent;
    }
}
