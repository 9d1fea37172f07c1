package com.renvavan.emoji.input.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.renvavan.emoji.input.R;

/**
 * The dictionary settings: cloud dictionaries, contacts and the personal dictionary.
 */
public final class DictionarySettings extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs_screen_dictionary);
    }
}
