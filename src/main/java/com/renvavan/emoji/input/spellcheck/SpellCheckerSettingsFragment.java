/*
 * Loads the spell-checker preferences from XML once the host activity exists, then titles the
 * preference screen with the title registered for SpellCheckerSettingsActivity.
 */
package com.renvavan.emoji.input.spellcheck;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.ActivityTitles;

public final class SpellCheckerSettingsFragment extends PreferenceFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addPreferencesFromResource(R.xml.spell_checker_settings);
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // The screen can be null when the resource added no preferences, so the title is set only
        // when one exists.
        if (preferenceScreen != null) {
            preferenceScreen.setTitle(ActivityTitles.getActivityTitle(getActivity(), SpellCheckerSettingsActivity.class));
        }
    }
}
