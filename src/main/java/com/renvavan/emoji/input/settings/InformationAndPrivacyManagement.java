/*
 * Privacy settings screen with four checkboxes: analytics reporting, crash upload, personalized
 * ads and personalized content. onCreate reads each current state from the library that owns it,
 * then bindListeners attaches a handler to each box. Every handler rejects the direct toggle by
 * returning false. Instead it opens a confirmation dialog whose message depends on whether the
 * option is being turned on or off. Only the dialog's OK button updates both the checkbox and the
 * library setting, so any other way out leaves both as they were.
 */
package com.renvavan.emoji.input.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.eltalor.common.view.weiget.MessageDialog;
import com.renvavan.emoji.input.R;

import org.alex.analytics.AnalyticsManager;
import org.privacy.policy.consent.PrivacyConsent;
import org.hera.crash.CrashReporter;
import org.uma.graphics.DialogUtils;

public class InformationAndPrivacyManagement extends PreferenceFragment{
    /**
     * Kept as fields so the dialog callbacks, which run after onCreate returns, can set the
     * checked state themselves.
     */
    private CheckBoxPreference alexPref;
    private CheckBoxPreference crashPref;
    private CheckBoxPreference adPref;
    private CheckBoxPreference contentPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.information_and_privacy_management);
        getActivity().getActionBar().setTitle(R.string.data_auth_center_title);
        // The activity is the Context for the reads here and, in bindListeners, for the dialogs
        // and the writes.
        Context context = getActivity();
        alexPref = (CheckBoxPreference) findPreference("alex_request_setting_title");
        crashPref = (CheckBoxPreference) findPreference("crash_upload");
        adPref = (CheckBoxPreference) findPreference("personal_ad_title");
        contentPref = (CheckBoxPreference) findPreference("personal_content_title");
        // Each checkbox is seeded from the library that owns the setting, so the screen shows the
        // state in effect when it is opened.
        alexPref.setChecked(AnalyticsManager.isEnabled());
        crashPref.setChecked(CrashReporter.isEnabled(context));
        adPref.setChecked(PrivacyConsent.isPersonalAdAllowed(context));
        contentPref.setChecked(PrivacyConsent.isPersonalContentAllowed(context));
        // bindListeners uses the four fields assigned above, so it has to run after them; called
        // earlier it would find them null.
        bindListeners();
    }

    private void bindListeners() {
        // final so the anonymous change listeners and their nested OK callbacks can capture it.
        final Context context = getActivity();
        alexPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is the requested state: false means the user is unchecking, which shows
                // the withdrawal message; true shows the request message.
                if (newValue instanceof Boolean) {
                    if (!(Boolean) newValue) {
                        MessageDialog dialog = new MessageDialog(context);
                        dialog.setTitle(R.string.alex_request_setting_title);
                        dialog.setMessage(R.string.alex_remove_auth_subtitle);
                        dialog.setCancelText(R.string.cancel);
                        dialog.setOkText(R.string.ok);
                        // finalDialog lets the OK callback dismiss this dialog, because that
                        // callback's own parameter shadows the name dialog.
                        final MessageDialog finalDialog = dialog;
                        dialog.setOkListener(new MessageDialog.ButtonClickListener(){
                            @Override
                            public void onButtonClick(DialogInterface dialog) {
                                DialogUtils.dismissDialog(finalDialog);
                                // The checkbox is set by hand because this listener returns false,
                                // so the tap itself did not change it.
                                alexPref.setChecked(false);
                                // Analytics is switched off only here, after the user confirms.
                                AnalyticsManager.disable();
                            }
                        });
                        // No cancel listener is set, so leaving by cancel changes neither the
                        // checkbox nor the analytics state.
                        DialogUtils.showDialog(dialog);
                    } else {
                        MessageDialog dialog = new MessageDialog(context);
                        dialog.setTitle(R.string.alex_request_setting_title);
                        dialog.setMessage(R.string.alex_request_auth_subtitle);
                        dialog.setCancelText(R.string.cancel);
                        dialog.setOkText(R.string.ok);
                        final MessageDialog finalDialog = dialog;
                        dialog.setOkListener(new MessageDialog.ButtonClickListener(){
                            @Override
                            public void onButtonClick(DialogInterface dialog) {
                                DialogUtils.dismissDialog(finalDialog);
                                // Checkbox and analytics are turned on together, only on OK, so
                                // the two stay in step.
                                alexPref.setChecked(true);
                                AnalyticsManager.enable();
                            }
                        });
                        DialogUtils.showDialog(dialog);
                    }
                }
                // Returning false blocks the automatic toggle; e.g. tapping a checked box leaves
                // it checked until OK is pressed in the withdrawal dialog.
                return false;
            }
        });

        // Same confirm-then-apply pattern as analytics, but the setting is written with
        // CrashReporter.setEnabled using the activity context.
        crashPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    if (!(Boolean) newValue) {
                        MessageDialog dialog = new MessageDialog(context);
                        dialog.setTitle(R.string.crash_upload);
                        dialog.setMessage(R.string.remove_crash_upload_sub_title);
                        dialog.setCancelText(R.string.cancel);
                        dialog.setOkText(R.string.ok);
                        final MessageDialog finalDialog = dialog;
                        dialog.setOkListener(new MessageDialog.ButtonClickListener(){
                            @Override
                            public void onButtonClick(DialogInterface dialog) {
                                DialogUtils.dismissDialog(finalDialog);
                                crashPref.setChecked(false);
                                // Crash upload is switched off for this context only after
                                // confirmation.
                                CrashReporter.setEnabled(context, false);
                            }
                        });
                        DialogUtils.showDialog(dialog);
                    } else {
                        MessageDialog dialog = new MessageDialog(context);
                        dialog.setTitle(R.string.crash_upload);
                        dialog.setMessage(R.string.crash_upload_request_auth_title);
                        dialog.setCancelText(R.string.cancel);
                        dialog.setOkText(R.string.ok);
                        final MessageDialog finalDialog = dialog;
                        dialog.setOkListener(new MessageDialog.ButtonClickListener(){
                            @Override
                            public void onButtonClick(DialogInterface dialog) {
                                DialogUtils.dismissDialog(finalDialog);
                                crashPref.setChecked(true);
                                // Checkbox and crash reporting are enabled together on OK.
                                CrashReporter.setEnabled(context, true);
                            }
                        });
                        DialogUtils.showDialog(dialog);
                    }
                }
                // false again, so the crash checkbox changes only through the dialog callbacks
                // above.
                return false;
            }
        });

        // Personalized ads use the same pattern, with PrivacyConsent.setPersonalAd storing the
        // choice.
        adPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    if (!(Boolean) newValue) {
                        MessageDialog dialog = new MessageDialog(context);
                        dialog.setTitle(R.string.personal_ad_title);
                        dialog.setMessage(R.string.remove_personal_ad_sub_title);
                        dialog.setCancelText(R.string.cancel);
                        dialog.setOkText(R.string.ok);
                        final MessageDialog finalDialog = dialog;
                        dialog.setOkListener(new MessageDialog.ButtonClickListener(){
                            @Override
                            public void onButtonClick(DialogInterface dialog) {
                                DialogUtils.dismissDialog(finalDialog);
                                // Checkbox and stored ad consent are updated together, so
                                // reopening the screen shows the same value.
                                adPref.setChecked(false);
                                PrivacyConsent.setPersonalAd(context, false);
                            }
                        });
                        DialogUtils.showDialog(dialog);
                    } else {
                        MessageDialog dialog = new MessageDialog(context);
                        dialog.setTitle(R.string.personal_ad_title);
                        dialog.setMessage(R.string.personal_ad_request_auth_title);
                        dialog.setCancelText(R.string.cancel);
                        dialog.setOkText(R.string.ok);
                        final MessageDialog finalDialog = dialog;
                        dialog.setOkListener(new MessageDialog.ButtonClickListener(){
                            @Override
                            public void onButtonClick(DialogInterface dialog) {
                                DialogUtils.dismissDialog(finalDialog);
                                adPref.setChecked(true);
                                // Ad consent is granted only after the user confirms the request
                                // message.
                                PrivacyConsent.setPersonalAd(context, true);
                            }
                        });
                        DialogUtils.showDialog(dialog);
                    }
                }
                // Rejects the direct toggle, as in the handlers above.
                return false;
            }
        });

        // Personalized content uses the same pattern; its dialogs differ only in title and message
        // resources, and PrivacyConsent.setPersonalContent stores the choice.
        contentPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    if (!(Boolean) newValue) {
                        MessageDialog dialog = new MessageDialog(context);
                        dialog.setTitle(R.string.personal_content_title);
                        dialog.setMessage(R.string.remove_personal_content_sub_title);
                        dialog.setCancelText(R.string.cancel);
                        dialog.setOkText(R.string.ok);
                        final MessageDialog finalDialog = dialog;
                        dialog.setOkListener(new MessageDialog.ButtonClickListener(){
                            @Override
                            public void onButtonClick(DialogInterface dialog) {
                                DialogUtils.dismissDialog(finalDialog);
                                contentPref.setChecked(false);
                                // Content consent is withdrawn only after OK, together with
                                // unchecking the box.
                                PrivacyConsent.setPersonalContent(context, false);
                            }
                        });
                        DialogUtils.showDialog(dialog);
                    } else {
                        MessageDialog dialog = new MessageDialog(context);
                        dialog.setTitle(R.string.personal_content_title);
                        dialog.setMessage(R.string.personal_content_request_auth_title);
                        dialog.setCancelText(R.string.cancel);
                        dialog.setOkText(R.string.ok);
                        final MessageDialog finalDialog = dialog;
                        dialog.setOkListener(new MessageDialog.ButtonClickListener(){
                            @Override
                            public void onButtonClick(DialogInterface dialog) {
                                DialogUtils.dismissDialog(finalDialog);
                                contentPref.setChecked(true);
                                // Content consent is granted only after OK, together with checking
                                // the box.
                                PrivacyConsent.setPersonalContent(context, true);
                            }
                        });
                        DialogUtils.showDialog(dialog);
                    }
                }
                // false keeps the content checkbox unchanged until a dialog callback sets it.
                return false;
            }
        });
    }
}
