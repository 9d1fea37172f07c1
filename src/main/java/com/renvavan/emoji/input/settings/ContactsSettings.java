/*
 * Preference screen for importing contacts, clearing them and toggling automatic import. A manual
 * import shows a progress dialog and runs ContactsImporter with a callback, then reports the
 * refreshed word count in a toast or shows a failure dialog. Clearing goes through a confirm
 * dialog that is built once and reused. The fragment also listens to its SharedPreferences: when
 * the automatic key is set to on and ContactProp reports the last import as expired, it starts a
 * silent background import and records the current time.
 */
package com.renvavan.emoji.input.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import bolts.Task;
import com.eltalor.common.utils.ToastUtils;
import com.eltalor.common.view.weiget.MessageDialog;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.ContactProp;
import com.renvavan.emoji.input.ContactsImporter;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;

import java.util.concurrent.Callable;

/**
 * 联系人设置界面
 */
public class ContactsSettings extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = ContactsSettings.class.getSimpleName();
    /**
     * Created lazily by ensureProgressDialog and reused for later imports; hideProgress handles it
     * still being null.
     */
    private ProgressDialog progressDialog;
    /**
     * Built on the first clear request and reused afterwards; its own button listeners dismiss it.
     */
    private MessageDialog clearDialog;
    private SharedPreferences sharedPreferences;
    private CheckBoxPreference automaticPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.contacts);
        // This is the same store the preference screen writes to, so checkbox toggles reach
        // onSharedPreferenceChanged.
        sharedPreferences = getPreferenceManager().getSharedPreferences();
        Preference clearPreference = findPreference("pref_contacts_clear");
        Preference inputPreference = findPreference("pref_contacts_input");
        automaticPreference = (CheckBoxPreference) findPreference("pref_contacts_automatic");
        inputPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                StatsLogger.recordCode(12024);
                startImport();
                // Returning false lets the Preference go on with its default click handling after
                // the import starts.
                return false;
            }
        });
        clearPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                StatsLogger.recordCode(12027);
                showClearDialog();
                return false;
            }
        });
        // Pairs with the unregister in onStop; between onStop and a later onCreate no change
        // events arrive here.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        syncAutomaticState();
    }

    /**
     * 使用{@link SettingsPrefs#isAutoImportEnabled(SharedPreferences)}同步自动导入的状态至{@link #automaticPreference}控件上。
     */
    private void syncAutomaticState() {
        Context context = getActivity();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The checkbox is seeded from SettingsPrefs only while the key has never been written;
        // once the key is stored, the checkbox keeps its persisted value.
        if (!defaultSharedPreferences.contains("pref_contacts_automatic")) {
            automaticPreference.setChecked(SettingsPrefs.isAutoImportEnabled(defaultSharedPreferences));
        }
    }

    /**
     * 开始导入联系人
     */
    private void startImport() {
        showProgress();
        ContactsImporter.importContacts(getActivity(), new ContactsImporter.ContactsImportCallback() {
            @Override
            public void onImportSuccess(int refreshWordCount) {
                StatsLogger.recordCode(12025);
                hideProgress();
                //显示成功
                ToastUtils.showToast(AppApplication.getAppContext(),
                        getString(R.string.contacts_import_success_hint, refreshWordCount));
            }

            @Override
            public void onImportFailed() {
                StatsLogger.recordCode(12026);
                hideProgress();
                //显示失败提示
                showImportFailed();
            }
        });
    }

    /**
     * 显示导入失败警告提示框。
     */
    private void showImportFailed() {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setCancelHidden(true);
        dialog.setMessage(getString(R.string.contacts_import_fail_hint));
        dialog.setOkText(R.string.i_know);
        dialog.show();
    }

    private void ensureProgressDialog() {
        // Creating the dialog only once means repeated imports reuse one dialog and its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.contacts_importing));
        }
    }

    private void ensureClearDialog() {
        if (clearDialog == null) {
            clearDialog = new MessageDialog(getActivity());
            clearDialog.setMessage(getString(R.string.contacts_clear_message));
            clearDialog.setOkText(R.string.contacts_clear_ok);
            clearDialog.setCancelText(R.string.cancel);
            clearDialog.setOkListener(new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(DialogInterface dialog) {
                    // The success toast is shown before clearContacts runs, so it appears however
                    // the clear turns out.
                    clearDialog.dismiss();
                    StatsLogger.recordCode(12028);
                    ToastUtils.showToastRes(AppApplication.getAppContext(),
                            R.string.contacts_clear_success);
                    ContactsImporter.clearContacts(getActivity());
                }
            });
            clearDialog.setCancelListener(new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(DialogInterface dialog) {
                    clearDialog.dismiss();
                    StatsLogger.recordCode(12029);
                }
            });
        }
    }

    private void showClearDialog() {
        ensureClearDialog();
        clearDialog.show();
    }

    private void showProgress() {
        ensureProgressDialog();
        progressDialog.show();
    }

    private void hideProgress() {
        // Checks both null and isShowing so it can run when no import was ever started or the
        // dialog is already closed, as in onDestroyView.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a progress dialog that is still open from an unfinished import, so it does not
        // stay up after the view is gone.
        hideProgress();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to other keys are ignored.
        if (key.equalsIgnoreCase("pref_contacts_automatic")) {
            //自动导入开启时，检查上次导入是否过期
            if (SettingsPrefs.isAutoImportEnabled(sharedPreferences)) {
                long last = SettingsPrefs.getLastImportTime(sharedPreferences);
                Context context = getActivity();
                // The import runs only when automatic import is on and ContactProp judges the
                // stored last import time expired; switching it off, or on again before expiry,
                // does nothing.
                if (ContactProp.getInstance(context).isExpired(last)) {
                    //执行静默数据更新。
                    runImportInBackground();
                    // The time is stored right after scheduling rather than on completion, because
                    // the background task reports no result, so a failed silent import still
                    // counts as the last import.
                    long now = System.currentTimeMillis();
                    SettingsPrefs.setLastImportTime(now, this.sharedPreferences);
                }
            }
        }
    }

    /**
     * 在异步线程中执行联系人导入过程。
     */
    private void runImportInBackground() {
        // Task.callInBackground runs the Callable on a background thread, so this preference
        // callback returns at once.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                try {
                    Context context = getActivity();
                    // Passing a null callback means this silent import shows no progress dialog,
                    // toast or failure dialog.
                    ContactsImporter.importContacts(context, null);
                } catch (Exception ex) {
                    // 后台导入失败时忽略
                }
                // A Callable<Void> must return something, and null is the only value of type Void.
                return null;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters from the same SharedPreferences instance that onCreate registered with.
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

}
