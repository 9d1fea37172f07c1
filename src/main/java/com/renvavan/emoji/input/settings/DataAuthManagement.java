/*
 * Settings screen with one checkbox tied to a consent record in ConsentManager: the box is read
 * from the stored consent when the fragment is created, and each toggle passes the new value to
 * ConsentManager.
 */
package com.renvavan.emoji.input.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.zalrelin.manager.ConsentManager;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.R;

public class DataAuthManagement extends PreferenceFragment{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.data_auth_management);
		getActivity().getActionBar().setTitle(R.string.data_auth_Management);
		CheckBoxPreference cbp = (CheckBoxPreference) findPreference("data_devices_system_info");
		// The checkbox starts from the stored consent, so it shows the current record each time
		// the fragment is created rather than a cached preference value.
		boolean hasConsent = ConsentManager.hasConsent(AppApplication.getAppContext(), "FM_301", "MD_57");
		cbp.setChecked(hasConsent);
		cbp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (newValue instanceof Boolean){
					boolean b = (Boolean)newValue;
					try {
						// Unchecking revokes under the same two keys used for the read above,
						// while checking grants under a single different key.
						if (!b){
							ConsentManager.revokeConsent(AppApplication.getAppContext(), "FM_301", "MD_57");
						}else{
							ConsentManager.grantConsent(AppApplication.getAppContext(), "feature_shop");
						}
					}catch (Exception e){}
				}
				// Returning true always accepts the new checked state, whatever the outcome of the
				// ConsentManager call in the try block.
				return true;
			}
		});
	}
}
