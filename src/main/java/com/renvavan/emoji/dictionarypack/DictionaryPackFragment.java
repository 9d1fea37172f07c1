package com.renvavan.emoji.dictionarypack;

import android.preference.PreferenceFragment;

/**
 * The word list screen; SettingsActivity allows it to be opened by name.
 */
public final class DictionaryPackFragment extends PreferenceFragment {
}
