/*
 * Fragment that loads the data feedback preference screen from XML, sets the action bar title, and
 * paints its root view white.
 */
package com.renvavan.emoji.input.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;

import com.renvavan.emoji.input.R;

public class ManagerDataFeedback extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.manager_data_feedback);
        getActivity().getActionBar().setTitle(R.string.manager_data_feedback_title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done here rather than in onCreate because the fragment's view does not exist yet at that
        // point.
        view.setBackgroundColor(getResources().getColor(android.R.color.white));
    }
}
