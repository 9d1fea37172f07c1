package com.renvavan.emoji.input.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.renvavan.emoji.input.R;

/**
 * The privacy settings: data collection, authorisation and feedback screens.
 */
public final class PrivacySettings extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_screen_privacy);
    }
}
