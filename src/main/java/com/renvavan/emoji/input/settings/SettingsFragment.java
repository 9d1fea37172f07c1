package com.renvavan.emoji.input.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.renvavan.emoji.input.R;

/**
 * The keyboard settings screen (res/xml/prefs.xml). Its keys are the ones SettingsPrefs reads.
 */
public final class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
    }
}
