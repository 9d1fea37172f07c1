/*
 * Each settings fragment built on this class starts with an empty preference screen created for
 * its hosting activity, then runs the input method subtype check with that activity and screen.
 */
package com.renvavan.emoji.input.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

public abstract class BasePreferenceFragment extends PreferenceFragment {
    private final ImeSubtypeChecker imeChecker = new ImeSubtypeChecker();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();

        PreferenceScreen preferenceScreen = getPreferenceManager()
                .createPreferenceScreen(activity);
        setPreferenceScreen(preferenceScreen);
        imeChecker.hasMultipleSubtypes(activity, getPreferenceScreen());
    }
}
