/*
 * Preference row with one action button that downloads or removes an extended dictionary for the
 * current keyboard locale. When the view is built, updateCloudState decides whether the row stays
 * in the "cloud_service" category and what the button first shows. The flags downloading,
 * downloaded and retryPending choose what a click does. startDownload asks ExtendedDictManager for
 * the dictionary, and its listener callbacks update those flags. Button text changes mostly go
 * through setButtonText, so the text is set on the UI thread whichever thread calls it.
 */
package com.renvavan.emoji.input.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import bolts.Task;

import com.eltalor.common.view.weiget.MessageDialog;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.common.config.CloudDictProp;
import com.renvavan.emoji.input.InputSettings;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.dict.download.ExtendedDictManager;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.helper.CloudSupport;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class IncreaseBaseDictPreference extends Preference implements ExtendedDictManager.DictStateListener{
    private Context context;
    private Button actionButton;
    private ExtendedDictManager dictDownloader;
    /**
     * Set by a failed download; the next click then restarts the download directly, without the
     * confirmation dialog.
     */
    private boolean retryPending;
    private boolean downloaded;
    /**
     * While true, clicks are ignored; set by startDownload or by updateCloudState, and cleared
     * only by the success and failure callbacks.
     */
    private boolean downloading;
    /**
     * Both dialogs are created on first use and reused for later clicks.
     */
    private MessageDialog downloadDialog;
    private MessageDialog removeDialog;

    public IncreaseBaseDictPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected View onCreateView(final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.increase_base_dict_view, parent, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view){
        TextView title = (android.widget.TextView)view.findViewById(R.id.rl_title);
        actionButton = (android.widget.Button)view.findViewById(R.id.rl_action_but);
        // The button text is 90% of the title's pixel size, e.g. a 40px title gives 36px; unit 0
        // is TypedValue.COMPLEX_UNIT_PX.
        float scale = 0.9f;
        float fontSize = title.getTextSize();
        actionButton.setTextSize(0, fontSize*scale);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order matters: a download in progress blocks everything, then an installed
                // dictionary offers removal, then a failed one retries without asking, and only
                // otherwise is the download dialog shown.
                if (downloading){
                    return ;
                }
                if (downloaded){
                    showRemoveDialog();
                }else if (retryPending) {
                    startDownload();
                }else{
                    showDownloadDialog();
                }
            }
        });
        // Runs each time the view is created, so the row's membership and the button state are
        // re-checked on every rebind.
        updateCloudState();
    }

    /**
     * Removes this row from "cloud_service" when the default IME is not selected, when the weight
     * map is null or empty, or when it has no key for the locale. Otherwise it compares the
     * configured weight with the stored one. If the stored weight is at least the configured one,
     * the dictionary is marked downloaded.
     */
    private void updateCloudState(){
        if (!CloudSupport.isDefaultImeSelected()){
            PreferenceCategory pref = (PreferenceCategory) getPreferenceManager().findPreference("cloud_service");
            pref.removePreference(IncreaseBaseDictPreference.this);
            return;
        }

        Map<String, Float> wordDetailWeightMap = CloudDictProp.getInstance(context).getWordDetailWeights();
        if ((wordDetailWeightMap == null)
                || (wordDetailWeightMap.isEmpty())){
            PreferenceCategory pref = (PreferenceCategory) getPreferenceManager().findPreference("cloud_service");
            pref.removePreference(IncreaseBaseDictPreference.this);
            return;
        }
        Locale locale = InputSettings.getInstance().getLocale();
        // The map key is the locale string lowercased, e.g. en_US gives "en_us", and the same key
        // reads the stored weight; isDictLoaded below gets the string without lowercasing.
        String s = locale.toString().toLowerCase();
        if (wordDetailWeightMap.containsKey(s)){
            float weight = AppPrefs.getIncreaseDictWeight(context, s);
            // Example: configured 2.0 and stored 1.0 means 2.0 > 1.0, so the row is not marked
            // downloaded; with stored 2.0 the else branch marks it downloaded.
            if (wordDetailWeightMap.get(s) > weight){
                ensureDictDownloader();
                // If the manager reports the dictionary as loaded, the row shows as downloading
                // and clicks are ignored until a callback clears the flag; otherwise the layout's
                // own button text is kept.
                if (dictDownloader.isDictLoaded(locale.toString())) {
                    downloading = true;
                    setButtonText(R.string.sticker_downloading);
                }
            } else {
                downloaded = true;
                setButtonText(R.string.downloaded);
            }
        } else {
            PreferenceCategory pref = (PreferenceCategory) getPreferenceManager().findPreference("cloud_service");
            pref.removePreference(IncreaseBaseDictPreference.this);
        }
    }

    private void showDownloadDialog(){
        if (downloadDialog == null){
            downloadDialog = new MessageDialog(context);
            downloadDialog.setTitle(R.string.setting_increase_dict_dialog_title);
            downloadDialog.setOkText(R.string.download);
            downloadDialog.setOkListener(new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(DialogInterface arg0) {
                    // Dismissed first, so the dialog is gone before the button switches to the
                    // downloading text.
                    downloadDialog.dismiss();
                    startDownload();
                }
            });
        }
        downloadDialog.show();
    }

    private void showRemoveDialog(){
        if (removeDialog == null){
            removeDialog = new MessageDialog(context);
            removeDialog.setOkText(R.string.remove);
            removeDialog.setTitle(R.string.setting_delete_increase_dict_dialog_title);
            removeDialog.setOkListener(new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(DialogInterface dialog) {
                    removeDialog.dismiss();
                    removeDict();
                }
            });
        }
        removeDialog.show();
    }

    /**
     * Clears downloaded, so the next click takes the download path instead of the removal path.
     */
    private void removeDict(){
        ensureDictDownloader();
        dictDownloader.deleteDict();
        downloaded = false;
        setButtonText(R.string.not_downloaded);
    }

    /**
     * downloading is set before the request so repeated clicks are ignored. retryPending is
     * cleared so only a later failure re-arms the retry path. The text is set directly because
     * clicks arrive on the UI thread.
     */
    private void startDownload(){
        downloading = true;
        retryPending = false;
        actionButton.setText(R.string.sticker_downloading);
        ensureDictDownloader();
        dictDownloader.requestDictInfo(true);
        // Logs a stats code each time a download starts, retries included.
        StatsLogger.recordCode(12970);
    }

    /**
     * Creates the manager on first need and registers this preference as its listener; the locale
     * is read only at that moment, and the cached manager is kept afterwards.
     */
    private void ensureDictDownloader(){
        if (dictDownloader == null) {
            dictDownloader = ExtendedDictManager.getInstance(InputSettings.getInstance().getLocale());
            dictDownloader.setListener(this);
        }
    }

    /**
     * Posts the change through a bolts Task on Task.UI_THREAD_EXECUTOR, so it is safe to call from
     * callbacks; the text updates asynchronously, not before this method returns.
     */
    private void setButtonText(final int resId){
        Task.call(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                actionButton.setText(resId);
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void onDownloadSuccess() {
        downloading = false;
        setButtonText(R.string.downloaded);
        downloaded = true;
    }

    @Override
    public void onDownloadStart() {
        setButtonText(R.string.sticker_downloading);
    }

    @Override
    public void onDownloadFailed() {
        downloading = false;
        setButtonText(R.string.sticker_download_retry);
        retryPending = true;
    }
}
