/*
 * Preference row that replaces the default layout with one showing a contact text, built from an
 * HTML string resource with clickable links.
 */
package com.renvavan.emoji.input.settings;

import android.content.Context;
import android.preference.Preference;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvavan.emoji.input.R;

public class ManagerDataFeedbackPreference extends Preference{
    public ManagerDataFeedbackPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(final ViewGroup parent) {
        // The superclass view is built but not used; only the layout inflated below is returned.
        super.onCreateView(parent);
        LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the preference list adds the returned view to its parent
        // itself.
        View view = inflater.inflate(R.layout.manager_data_feedback_layout, parent, false);
        TextView tvContact = (TextView) view.findViewById(R.id.tv_contact_us);
        String html = parent.getContext().getResources().getString(R.string.setting_privacy_contact_us_content);
        tvContact.setText(Html.fromHtml(html));
        // LinkMovementMethod makes links in the HTML text respond to taps; without it they would
        // display but not open.
        tvContact.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }
}
