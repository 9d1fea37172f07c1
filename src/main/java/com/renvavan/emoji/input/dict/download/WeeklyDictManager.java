/*
 * Keeps a per-locale "weekly" word list up to date. The singleton posts a JSON request with the
 * locale, the last stored request time and client params to a cloud word-info URL. When the
 * reply's data object carries a file URL and key, it downloads that file, decrypts and inflates it
 * into WordEntry items, and writes them as unigrams into a binary dictionary for the locale.
 * Downloads start from scheduleDownload after a random delay, or from startDownload(true), which
 * also drives a status notification whose tap broadcasts back to the built-in receiver. Results
 * usually end in handleSuccess or handleFailure, which drop the locale from pendingLocales, notify
 * the listener and may reset the singleton.
 */
package com.renvavan.emoji.input.dict.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;

import bolts.Continuation;
import bolts.Task;

import com.android.inputmethod.latin.BinaryDictionary;
import com.eltalor.common.base.holder.TagHolder;
import com.eltalor.common.download.HttpDownloader;
import com.eltalor.common.download.JsonFormatter;
import com.eltalor.common.utils.NotificationUtils;
import com.renvavan.emoji.ad.record.DateUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.CloudDictProp;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.InputSettings;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.f.ClientParams;
import com.renvavan.emoji.input.f.FileDownloader;
import com.renvavan.emoji.input.f.b.DeflateUtils;
import com.renvavan.emoji.input.f.a.DesDecryptor;
import com.renvavan.emoji.input.f.a.RsaDecryptor;
import com.renvavan.emoji.input.dictmodel.WordEntry;
import com.renvavan.emoji.input.helper.DictFileUtils;
import com.renvavan.emoji.ui.language.bean.InputMethodBean;
import com.renvavan.emoji.ui.language.dictionary.LanguageManager;
import com.renvavan.emoji.ui.theme.EnableDictBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class WeeklyDictManager {

    /**
     * The single shared manager. reset() sets it back to null, so the next getInstance builds a
     * new one, which registers its receiver again.
     */
    private static WeeklyDictManager instance;

    /**
     * The same action is used for the notification's PendingIntent and for the receiver's filter,
     * so tapping the notification reaches DownloadStateReceiver.
     */
    private static String dictAction = "com.renvavan.emoji.weeklydict";

    /**
     * The intent extra carries one of DOWNLOADING, DOWNLOAD_FAILED or DOWNLOAD_SUCCESS.
     */
    private String stateExtraKey = "dict_download_state_tag";

    /**
     * Every startDownload call overwrites this. It is true only for user-started runs and gates
     * both the notifications and isPending.
     */
    private boolean manualTrigger;

    /**
     * True from request submission until the HTTP callback runs; it does not cover the later
     * word-file download.
     */
    private boolean downloading;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    private Locale locale;

    private DownloadListener listener;

    private DownloadStateReceiver stateReceiver;

    /**
     * Lets only one delayed download be queued at a time; it is cleared when the delay fires.
     */
    private boolean scheduled;

    /**
     * Locales with a request in flight, keyed by Locale.toString(). Only the keys are read; every
     * value stored is true.
     */
    private Map<String, Boolean> pendingLocales = new HashMap<>();

    public interface DownloadListener {

        void onStart();

        void onSuccess();

        void onFailure();
    }

    /**
     * Each instance registers its receiver once, here.
     */
    private WeeklyDictManager(Locale locale) {
        this.locale = locale;
        registerReceiver();
    }

    /**
     * An existing manager is reused with its locale replaced, so every holder sees the last locale
     * passed in. Synchronized so that two first calls cannot build two instances.
     */
    public synchronized static WeeklyDictManager getInstance(Locale locale) {
        if (instance == null) {
            instance = new WeeklyDictManager(locale);
        } else {
            instance.locale = locale;
        }
        return instance;
    }

    private void restartDownload() {
        startDownload(false);
    }

    public void scheduleDownload() {
        if (scheduled) {
            return;
        }
        // Repeated calls while a delay is pending return early; the delayed run is a non-manual
        // download on the Bolts background executor.
        scheduled = true;
        // random delay of up to ten minutes
        long delay = new Random().nextInt(1000 * 60 * 10);
        Task.delay(delay).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                scheduled = false;
                restartDownload();
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }

    /**
     * Records whether the user started the run and builds the request body. Unless the body is
     * null or a manual request for this locale is already pending, it marks the locale pending and
     * posts the body to the cloud URL.
     */
    public void startDownload(boolean manual) {
        manualTrigger = manual;
        String url = CloudDictProp.getInstance(AppApplication.getAppContext()).getWordInfoUrl();
        String data = buildRequestJson();
        String locale = this.locale.toString();
        // buildRequestJson returns null when locale is null or building throws; nothing is marked
        // pending then.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // The downloading notification is shown before the pending check, so a repeated manual
        // start still refreshes it.
        if (manual) {
            showNotification(DOWNLOADING);
        }
        // isPending is true only while manualTrigger is set, so scheduled runs submit even when
        // the locale is already in the map.
        if (isPending(locale)) {
            return;
        }
        pendingLocales.put(locale, true);
        downloading = true;
        if (listener != null) {
            listener.onStart();
        }
        HttpDownloader.getInstance().submit(url, data.getBytes(), new HttpDownloader.Callback2() {
            @Override
            public void onResult(HttpDownloader.Result result) {
                // The callback reads this.locale when it runs, and getInstance may have changed
                // that since submission.
                downloading = false;
                // Only HTTP 200 is parsed; any other code counts as a failure.
                if (result.httpCode == 200) {
                    String jsonString = JsonFormatter.toJsonString(result.body);
                    handleResponse(jsonString);
                } else {
                    handleFailure(WeeklyDictManager.this.locale);
                }
            }
        }, 1);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    private static final int DOWNLOADING = 1;

    private static final int DOWNLOAD_FAILED = 2;

    private static final int DOWNLOAD_SUCCESS = 3;

    /**
     * The manager and builder are created once and reused; if the system service is null, nothing
     * is shown.
     */
    private void showNotification(int state) {
        Context appContext = AppApplication.getAppContext();
        if (notificationManager == null) {
            notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }
            notificationBuilder = new NotificationCompat.Builder(appContext);
            notificationBuilder.setSmallIcon(R.drawable.lemon_notification_small_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher_keyboard));
        }
        Intent notificationIntent = new Intent(dictAction);
        notificationIntent.putExtra(stateExtraKey, state);
        // With request code 0 and FLAG_UPDATE_CURRENT, each call replaces the extra on the same
        // PendingIntent, so a tap reports the latest state.
        PendingIntent contentIntent = PendingIntent.getBroadcast(appContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
        if (state == DOWNLOADING) {
            notificationBuilder.setContentTitle(ResourceUtils.getString(R.string.dict_weekly_dict_downloading_title));
            notificationBuilder.setContentText(ResourceUtils.getString(R.string.dict_weekly_dict_downloading_content));
        } else if (state == DOWNLOAD_SUCCESS) {
            notificationBuilder.setContentTitle(ResourceUtils.getString(R.string.dict_weekly_dict_download_success_title));
            notificationBuilder.setContentText(ResourceUtils.getString(R.string.dict_weekly_dict_download_success_content,
                    DateUtils.formatDate(new Date().getTime())));
        } else if (state == DOWNLOAD_FAILED) {
            notificationBuilder.setContentTitle(ResourceUtils.getString(R.string.dict_weekly_dict_download_failed_title));
            notificationBuilder.setContentText(ResourceUtils.getString(R.string.dict_weekly_dict_download_failed_content));
        }
        // 取消震动与铃声
        Notification notification = notificationBuilder.build();

        notification.sound = null;
        notification.vibrate = null;
        // Auto-cancel removes the notification when it is tapped, and the tap also fires the state
        // broadcast.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // A fixed id makes each state replace the previous notification instead of stacking.
        NotificationUtils.notifySafely(notificationManager, 0x1002, notification);
    }

    public boolean isDownloading() {
        return downloading;
    }

    private void removePending(String locale) {
        pendingLocales.remove(locale);
    }

    private boolean isCurrentLocale(Locale locale) {
        return this.locale.toString().equals(locale.toString());
    }

    /**
     * A manual failure for the current locale shows the failed notification and skips stopIfIdle,
     * so the singleton and its receiver stay alive for a retry by tap. Other failures reset once
     * nothing is pending.
     */
    private void handleFailure(Locale locale) {
        removePending(locale.toString());
        if (manualTrigger && isCurrentLocale(locale)) {
            showNotification(DOWNLOAD_FAILED);
        } else {
            stopIfIdle();
        }
        if (listener != null) {
            listener.onFailure();
        }
    }

    /**
     * Unlike failure, success always ends with stopIfIdle, after the listener has run.
     */
    private void handleSuccess(Locale locale) {
        removePending(locale.toString());
        if (manualTrigger && isCurrentLocale(locale)) {
            showNotification(DOWNLOAD_SUCCESS);
        }
        if (listener != null) {
            listener.onSuccess();
        }
        stopIfIdle();
    }

    private void stopIfIdle() {
        if (pendingLocales.isEmpty()) {
            reset();
        }
    }

    public boolean isPending(String locale) {
        return pendingLocales.containsKey(locale) && manualTrigger;
    }

    /**
     * Produces a body like {"lang":"en_US","time":<stored server time>, ...client params}. The
     * time is the value saved by processDownloadedFile after the previous successful fetch.
     */
    private String buildRequestJson() {
        JSONObject json = new JSONObject();
        try {
            if (locale != null) {
                Context context = AppApplication.getAppContext();
                json.put("lang", locale.toString());
                json.put("time", AppPrefs.getWeeklyDictPreRequestTime(context));
                ClientParams.fillClientParams(json);
                return json.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * An empty response returns without touching pendingLocales. error_code 0 with a data object
     * starts the file download. error_code 0 with non-object data (for example an array) means
     * there is nothing to fetch, so the update day is recorded and success is reported. A null
     * data, another code, a missing key or a parse error reports failure.
     */
    private void handleResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt("error_code") == 0 && !json.isNull("data")) {
                Object data = json.get("data");
                //do word info data
                if (data instanceof JSONObject) {
                    JSONObject jsonData = (JSONObject) data;
                    // This server time is stored only after the file has been processed.
                    long time = jsonData.getLong("time");
                    String url = jsonData.getString("word_url");
                    String key = jsonData.getString("decode_code");
                    downloadWordFile(key, url, time);
                } else {
                    clearLastUpdate();
                    handleSuccess(locale);
                }
            } else {
                handleFailure(locale);
            }
        } catch (Exception e) {
            handleFailure(locale);
        }
    }

    private void downloadWordFile(final String key, String url, final long time) {
        // An empty URL returns without calling success or failure, so the locale stays in
        // pendingLocales.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String localeString = locale.toString();
        // For en_US the name is weekly_en_us.dict under the dictionary root; writeDictionary
        // reuses the same name inside the locale directory.
        String fileName = "weekly_" + localeString.toLowerCase() + ".dict";
        File file = new File(DictFileUtils.getDictRoot(), fileName);
        // The callbacks use the locale that FileDownloader passes back, not this.locale.
        FileDownloader.download(locale, url, file, new FileDownloader.DownloadListener() {
            @Override
            public void onSuccess(Locale locale, File file) {
                processDownloadedFile(file, key, locale, time);
            }

            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onError(Locale locale, String message) {
                handleFailure(locale);
            }
        }, 3);
    }

    /**
     * True only when LanguageManager knows the dictionary and its bean is not enabled; an unknown
     * locale needs no main update.
     */
    private boolean needsMainUpdate(Locale locale) {
        String localeString = locale.toString().toLowerCase();
        LanguageManager manager = LanguageManager.getInstance();
        EnableDictBean bean = manager.findDictionary(localeString);
        if (bean != null && !bean.enabled) {
            return true;
        }
        return false;
    }

    /**
     * Downloads synchronously, for example to main_en_us.dict, then installs it. An IOException,
     * or a NumberFormatException from the version parse, reaches processDownloadedFile and is
     * reported as a failure.
     */
    private void updateMainDict(Locale locale) throws IOException {
        String localeString = locale.toString().toLowerCase();
        String fileName;
        LanguageManager language = LanguageManager.getInstance();
        EnableDictBean bean = language.findDictionary(localeString);
        fileName = "main_" + localeString + ".dict";
        File file = new File(DictFileUtils.getDictRoot(), fileName);
        FileDownloader.downloadSync(locale, bean.downloadUrl, file);

        DictFileUtils.installDictionary(localeString, file);

        InputMethodBean inputMethod = language.findBeanByLocale(locale);
        // Without an input-method bean no state is saved, and failure is reported only when this
        // is the manager's current locale.
        if (inputMethod == null) {
            if (isCurrentLocale(locale)) {
                handleFailure(locale);
            }
            return;
        }

        inputMethod.version = Integer.valueOf(bean.version);
        inputMethod.state = 2;
        language.updateBeanState(inputMethod);
        language.saveBeans(new InputMethodBean[]{inputMethod});

        TagHolder tagHolder = new TagHolder(5, inputMethod);
        EventBus.getDefault().post(tagHolder);
    }

    /**
     * When the file exists, the server's decode_code is RSA-decrypted with the client public key.
     * The file's bytes are Base64-decoded, DES-decrypted with that result, inflated and parsed as
     * a JSON array of WordEntry. A failure in DES or inflate only skips the write: the time is
     * still stored and success reported. Other exceptions report failure.
     */
    private void processDownloadedFile(File in, String key, Locale locale, long time) {
        try {
            if (needsMainUpdate(locale)) {
                updateMainDict(locale);
            }

            if (in.exists()) {
                String encryptedKey = RsaDecryptor.decryptRsa(key, ClientParams.getRsaPublicKey());
                byte[] inBuffer = FileUtils.readFileToByteArray(in);

                byte[] desInBuffer = Base64.decode(inBuffer, Base64.DEFAULT);
                byte[] desOutBuffer = null;

                try {
                    desOutBuffer = DesDecryptor.decryptDes(encryptedKey, desInBuffer);
                } catch (Exception e) {
                }

                byte[] inflatedBuffer = null;
                if (desOutBuffer != null) {
                    try {
                        inflatedBuffer = DeflateUtils.inflate(desOutBuffer);
                    } catch (Exception e) {
                    }
                }
                if (inflatedBuffer != null) {
                    // Decoded with the platform default charset.
                    String wordJson = new String(inflatedBuffer);
                    JSONArray json = new JSONArray(wordJson);
                    List<WordEntry> list = new ArrayList<>(json.length());
                    int length = json.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = json.getJSONObject(i);
                        list.add(new WordEntry(item));
                    }
                    writeDictionary(list, locale, in.getName());
                }
            }
            //update locale pre request time
            AppPrefs.setWeeklyDictPreRequestTime(AppApplication.getAppContext(), time);
            clearLastUpdate();
            handleSuccess(locale);
        } catch (Exception e) {
            handleFailure(locale);
        }
    }

    /**
     * Delegates to AppPrefs.updateWeeklyDictPreUpdateDay. Both the empty-data reply and a
     * processed file record this.
     */
    private void clearLastUpdate() {
        Context context = AppApplication.getAppContext();
        AppPrefs.updateWeeklyDictPreUpdateDay(context);
    }

    /**
     * Adds each entry as a unigram to a binary dictionary in the locale directory, creating an
     * empty file with buildDictParams headers first if none exists. If the directory is null or
     * creation fails, the words are dropped, but the caller still reports success.
     */
    private void writeDictionary(List<WordEntry> list, Locale locale, String fileName) {
        File localeDir = DictFileUtils.getLocaleDir(locale.toString());
        if (localeDir == null) {
            return;
        }
        if (!localeDir.exists()) {
            localeDir.mkdirs();
        }
        //写词库文件头
        File dictFile = new File(localeDir, fileName);
        if (!dictFile.exists()) {
            if (!BinaryDictionary.createEmptyDictFile(dictFile.getAbsolutePath(),
                    3, DictFileUtils.buildDictParams(fileName))) {
                //create empty dictionary error;
                return;
            }
        }
        // The whole file is opened, from offset 0 to its current length.
        BinaryDictionary dictionary = new BinaryDictionary(dictFile.getAbsolutePath(), 0,
                dictFile.length(), true, locale, "weekly", true);
        for (WordEntry word : list) {
            dictionary.addUnigramWord(word.word, word.frequency);
        }
        // flush writes the added words before close, and the reload that follows lets the keyboard
        // use them.
        dictionary.flush();
        dictionary.close();
        refreshKeyboard();
    }

    /**
     * Reloads only while the IME runs and this.locale matches the keyboard locale, ignoring case.
     * It compares this.locale, not the locale just written.
     */
    private void refreshKeyboard() {
        if (LatinIME.instance != null) {
            Locale currentLocale = InputSettings.getInstance().getLocale();
            if (locale.toString().equalsIgnoreCase(currentLocale.toString())) {
                LatinIME.instance.reloadDictionaries(AppApplication.getAppContext(), currentLocale, null);
            }
        }
    }

    /**
     * The receiver object is created once and reused, and registration errors are ignored.
     */
    private void registerReceiver() {
        if (stateReceiver == null) {
            stateReceiver = new DownloadStateReceiver();
        }
        try {
            Context context = AppApplication.getAppContext();
            IntentFilter filter = new IntentFilter(dictAction);
            context.registerReceiver(stateReceiver, filter);
        } catch (Exception e) {

        }
    }

    private void unregisterReceiver() {
        if (stateReceiver != null) {
            try {
                Context context = AppApplication.getAppContext();
                context.unregisterReceiver(stateReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false when the exclude list is null; otherwise it looks up the lowercased locale
     * string, so en_US is matched as en_us.
     */
    public boolean isWeeklyEnabled(final Locale locale, Context context) {
        List<String> locales = CloudDictProp.getInstance(context).getWordInfoExcludes();
        if (locales == null) {
            return false;
        }
        String localeString = locale.toString();
        return locales.contains(localeString.toLowerCase());
    }

    /**
     * Unregisters the receiver and detaches the singleton. pendingLocales, listener and the flags
     * remain on this object for anyone still holding it.
     */
    public void reset() {
        unregisterReceiver();
        instance = null;
        notificationManager = null;
        notificationBuilder = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        reset();
    }

    /**
     * Acts only on DOWNLOAD_FAILED, retrying with the last manualTrigger. A missing extra defaults
     * to DOWNLOADING and does nothing.
     */
    class DownloadStateReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            int state = intent.getIntExtra(stateExtraKey, DOWNLOADING);
            if (state == DOWNLOAD_FAILED) {
                startDownload(manualTrigger);
            }
        }
    }


}
