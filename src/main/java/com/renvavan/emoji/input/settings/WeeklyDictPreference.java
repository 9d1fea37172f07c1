/*
 * Shows a settings row whose button downloads the weekly dictionary for the current input locale
 * and tracks that download in a small state machine. The constructor sets the summary from the
 * stored last-update day and, when this keyboard is the default, registers a listener on the
 * locale's WeeklyDictManager. Binding the view wires the button, removes the row from the
 * cloud_service category when the feature does not apply, and refreshes the label. Taps start a
 * download only after enough days have passed.
 */
package com.renvavan.emoji.input.settings;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltalor.common.utils.ClickUtils;
import com.eltalor.common.utils.ToastUtils;
import com.renvavan.emoji.ad.record.DateUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.common.config.CloudDictProp;
import com.renvavan.emoji.input.InputSettings;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.dict.download.WeeklyDictManager;
import com.renvavan.emoji.input.helper.CloudSupport;

import bolts.Task;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class WeeklyDictPreference extends Preference {
    /**
     * Holds one of the DS_SYNCHRONIZE_* values; the initial 0 matches none of them, so the button
     * shows the default sync label.
     */
    private int syncState;
    private Context context;
    private boolean pendingRefresh = true; //是否需要初始化
    private Button syncButton;
    /**
     * Stays null when this keyboard is not the default or no locale is available; startSync then
     * does nothing after its day check.
     */
    private WeeklyDictManager dictSyncer;

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // Taps while a download is running are ignored.
           if(syncState!=DS_SYNCHRONIZE_ING)
               startSync();
        }
    };


    public WeeklyDictPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setTitle(R.string.pref_weekly_dict_title);
        updateSummary();
        setupSyncListener();
    }


    private static final int DS_SYNCHRONIZE_ING = 1;
    private static final int DS_SYNCHRONIZE_RETRY = 2;
    private static final int DS_SYNCHRONIZE_OVER = 3;


    private void setupSyncListener() {
        if (!CloudSupport.isDefaultImeSelected())
            return;

        final Locale locale = getSyncLocale();
        if (locale == null) {
            return;
        }
        dictSyncer = WeeklyDictManager.getInstance(locale);
        WeeklyDictManager.DownloadListener listener = new WeeklyDictManager.DownloadListener() {
            @Override
            public void onSuccess() {
                // Each callback hands its work to the bolts UI-thread executor, so syncState and
                // the button text change on the main thread whatever thread the manager reports
                // from.
                Task.call(new Callable<Void>() {
                    @Override
                    public Void call() {
                        setStateDone();
                        updateSummary();
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }

            @Override
            public void onStart() {
                Task.call(new Callable<Void>() {
                    @Override
                    public Void call() {
                        setStateSynchronizing();
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }

            @Override
            public void onFailure() {
                Task.call(new Callable<Void>() {
                    @Override
                    public Void call() {
                        setStateRetry();
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        };
        dictSyncer.setListener(listener);

    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView textView = (TextView) view.findViewById(android.R.id.title);
        syncButton = (Button) view.findViewById(R.id.rl_button);
        syncButton.setOnClickListener(buttonClickListener);
        // Button text is 90% of the title size in pixels, e.g. a 40px title gives 36px.
        syncButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 0.9f);
        // The removal check runs first because it can switch the state to synchronizing, which
        // updateButtonText then shows.
        removeIfUnavailable();
        updateButtonText();
    }

    private void updateButtonText() {
        if(syncState==DS_SYNCHRONIZE_ING){
            syncButton.setText(R.string.pref_weekly_dict_synchronizing_title);
        }
        else if(syncState==DS_SYNCHRONIZE_RETRY){
            syncButton.setText(R.string.pref_weekly_dict_retry_title);
        }
        else if(syncState==DS_SYNCHRONIZE_OVER){
            syncButton.setText(R.string.pref_weekly_dict_synchronize_over);
        }else {
            syncButton.setText(R.string.pref_weekly_dict_button_title);
        }
    }

    /**
     * The row stays only when this keyboard is the default, CloudDictProp gives a non-null list, a
     * locale is known and the lowercased locale string is in that list; e.g. Locale en_US needs
     * "en_us" listed.
     */
    private void removeIfUnavailable() {
        if (!CloudSupport.isDefaultImeSelected()) {
            ((PreferenceCategory) getPreferenceManager().findPreference("cloud_service")).removePreference(this);
            return;
        }

        if (!pendingRefresh) {
            return;
        }

        pendingRefresh = true;
        CloudDictProp cloudProp = CloudDictProp.getInstance(context);
        List<String> excludes = cloudProp.getWordInfoExcludes();
        if (excludes == null) {
            ((PreferenceCategory) getPreferenceManager().findPreference("cloud_service")).removePreference(this);
            return;
        }

        Locale locale = getSyncLocale();
        if (locale == null) {
            ((PreferenceCategory) getPreferenceManager().findPreference("cloud_service")).removePreference(this);
            return;
        }

        String localeString = locale.toString().toLowerCase();
        if (!excludes.contains(localeString)) {
            ((PreferenceCategory) getPreferenceManager().findPreference("cloud_service")).removePreference(this);
            return;
        }

        // The manager is asked with the locale string as is, not lowercased; a pending download
        // shows as synchronizing after the view is rebound.
        if (dictSyncer != null && dictSyncer.isPending(locale.toString())) {
            setStateSynchronizing();
        }
    }


    private void updateSummary() {
       // A stored day of 0 means no sync has happened and selects the not-synchronized text.
       int updateDay= AppPrefs.getWeeklyDictPreUpdateDay(AppApplication.getAppContext());
        Calendar calendar = Calendar.getInstance();
        // A nonzero value is a day of year applied to the current year, e.g. 45 gives 14 February.
        if(updateDay!=0)
            calendar.set(Calendar.DAY_OF_YEAR, updateDay);
        Date date = calendar.getTime();
        String result = updateDay == 0 ? ResourceUtils.getString(R.string.pref_weekly_dict_not_synchronized_title) : ResourceUtils.getString(R.string.pref_weekly_dict_summer, DateUtils.formatDate(date.getTime()));
        setSummary(result);
    }

    private void setStateSynchronizing() {
        syncState = DS_SYNCHRONIZE_ING;
        updateButtonText();
    }

    private void setStateRetry() {
        syncState = DS_SYNCHRONIZE_RETRY;
        updateButtonText();
    }

    private void setStateDone() {
        syncState = DS_SYNCHRONIZE_OVER;
        updateButtonText();
    }

    private void startSync() {
        // Returns early when ClickUtils rejects the tap as not a single click.
        if(!ClickUtils.isSingleClick())
            return;
        Context appContext = AppApplication.getAppContext();
        int todayDayOfYEAR = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int preUpdateDayOfYEAR= AppPrefs.getWeeklyDictPreUpdateDay(appContext);
        CloudDictProp cloudProp = CloudDictProp.getInstance(appContext);
        // Distance in days between today and the stored day; e.g. stored 100 and today 104 give 4,
        // which with getWordDetailDays of 7 shows the already-latest toast and stops.
        int updateInternal =Math.abs( todayDayOfYEAR-preUpdateDayOfYEAR);
        if(updateInternal < cloudProp.getWordDetailDays()) {
            ToastUtils.showToastRes(appContext, R.string.dict_latest_version_hint);
            return;
        }
        if (dictSyncer == null) {
            return;
        }
        // The state is set here right away as well as by the onStart callback.
        dictSyncer.startDownload(true);
        setStateSynchronizing();
    }

    /**
     * Any exception from InputSettings yields null, which both callers treat as no weekly
     * dictionary for this row.
     */
    private Locale getSyncLocale() {
        try {
            InputSettings settings = InputSettings.getInstance();
            return settings.getLocale();
        } catch (Exception e) {
            return null;
        }
    }

}
