/*
 * Fetches, downloads, decrypts and installs an extended dictionary for one locale at a time. Most
 * of the flow runs through a status notification whose button broadcasts back into this same
 * object. requestDictInfo posts the locale and its stored weight to the cloud URL, and
 * parseDictInfo turns the reply into a DictInfo. It then either starts the download at once or
 * only offers it in the notification. The notification intent carries the next action as a state
 * code, which DictActionReceiver maps to startDownload or cancelDownload, and a finished file goes
 * through installDict and decryptAndInstall before the listener and notification report the
 * outcome.
 */
package com.renvavan.emoji.input.dict.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.eltalor.common.download.HttpDownloader;
import com.eltalor.common.download.JsonFormatter;
import com.eltalor.common.utils.DeviceUtils;
import com.eltalor.common.utils.NotificationUtils;
import com.eltalor.common.utils.ToastUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.input.InputSettings;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.f.ClientParams;
import com.renvavan.emoji.input.f.FileDownloader;
import com.renvavan.emoji.input.f.b.DeflateUtils;
import com.renvavan.emoji.input.f.a.DesDecryptor;
import com.renvavan.emoji.input.f.a.RsaDecryptor;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.input.helper.DictFileUtils;
import com.renvavan.emoji.input.helper.ThemeHelper;
import com.renvavan.emoji.ui.language.bean.InputMethodBean;
import com.renvavan.emoji.ui.language.dictionary.LanguageManager;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExtendedDictManager {
    /**
     * These codes serve twice: as the state passed to updateNotification and as the action the
     * notification button broadcasts back, read by DictActionReceiver.
     */
    private final int STATE_IDLE = 0;
    private final int STATE_DOWNLOADING = 1;
    private final int STATE_CANCEL = 2;
    private final int STATE_FAILED = 3;
    private final int STATE_SUCCESS = 4;
    private final int STATE_RETRY = 5;

    /**
     * Action of the broadcast the notification intent sends and the receiver filter listens for;
     * stateExtraKey names the int extra that holds the requested state.
     */
    private String dictAction = "com.renvavan.emoji.dict";
    private String stateExtraKey = "dict_download_state_tag";

    private NotificationManager mNotificationMgr;
    private NotificationCompat.Builder mNotifyBuilder;
    private RemoteViews mNotifyViews;

    private DictActionReceiver dictActionReceiver;
    /**
     * Latest server reply. startDownload and installDict both read it when they run, so a newer
     * reply replaces the URL, key and version an install in flight will use.
     */
    private DictInfo dictInfo;
    private Call extendedDictCall;

    /**
     * Set by each requestDictInfo call; parseDictInfo reads it to choose between starting the
     * download and only offering it in the notification.
     */
    private boolean isImmediate;

    private DictStateListener dictStateListener;
    /**
     * True from the moment a request is submitted until its callback runs; isDownloading reports
     * this flag, not the file download.
     */
    private boolean isLoadingInfo;

    /**
     * Locale used for file names, notification checks and keyboard reloads; getInstance overwrites
     * it on every later call.
     */
    private Locale locale;
    private static ExtendedDictManager INSTANCE;
    /**
     * Keys are locale.toString() values of downloads started and not yet finished; the value is
     * always true, so only the presence of a key matters.
     */
    private Map<String, Boolean> pendingDict = new HashMap<>();

    /**
     * Set by cancelDownload so the following onError tells the listener instead of showing the
     * failed notification; onError clears it again.
     */
    private boolean needCancel;

    private ExtendedDictManager(Locale locale) {
        this.locale = locale;
        registerReceiver();
    }

    /**
     * Creates the instance on the first call only. Later calls keep the same object and receiver
     * and just switch its locale, so getInstance(fr) after getInstance(en) retargets the existing
     * manager to fr.
     */
    public static ExtendedDictManager getInstance(Locale locale) {
        if (INSTANCE == null) {
            INSTANCE = new ExtendedDictManager(locale);
        } else {
            INSTANCE.locale = locale;
        }
        return INSTANCE;
    }

    public void requestDictInfo(final boolean immediate) {
        isImmediate = immediate;
        final Context context = AppApplication.getAppContext();
        final String url = com.renvavan.emoji.common.config.CloudDictProp.getInstance(context).getWordDetailUrl();
        String content = buildRequestBody();
        // buildRequestBody gives null when no locale is set or building fails; then no request is
        // sent and isLoadingInfo stays unchanged.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        isLoadingInfo = true;
        HttpDownloader.getInstance().submit(url, content.getBytes(), new HttpDownloader.Callback2() {
            @Override
            public void onResult(HttpDownloader.Result result) {
                isLoadingInfo = false;
                // On HTTP 200 the current day of year is saved before parsing, so it is recorded
                // even if the body then fails to parse; any other code goes straight to the
                // listener as a failure.
                if (result.httpCode == 200) {
                    StatsLogger.recordCode(12971);
                    Calendar cal = Calendar.getInstance();
                    int day = cal.get(Calendar.DAY_OF_YEAR);
                    AppPrefs.putInt(context, "pre_key_increase_dict_hint_time", day);
                    String text = JsonFormatter.toJsonString(result.body);
                    parseDictInfo(text);
                } else {
                    StatsLogger.recordCode(12972);
                    if (dictStateListener != null) {
                        dictStateListener.onDownloadFailed();
                    }
                }
            }
        }, 1);
    }

    private void checkDictUpdate() {
        requestDictInfo(false);
    }

    /**
     * Guards scheduleCheck so repeated calls during a pending delay don't queue more checks; it is
     * cleared just before the check runs, so a call after that point schedules a new one.
     */
    private boolean isRequesting;

    public void scheduleCheck() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // check after a random delay of up to ten minutes
        Random random = new Random();
        // Delay in milliseconds from 0 up to 599999, so a draw of 300000 runs the check after five
        // minutes.
        int randu = random.nextInt(600000);
        // The check runs as a background continuation after the delay and always passes
        // immediate=false, so a reply found this way is only offered in the notification.
        bolts.Task.delay(randu).continueWith(new bolts.Continuation<Void, Void>() {
            @Override
            public Void then(bolts.Task<Void> task) throws Exception {
                isRequesting = false;
                checkDictUpdate();
                return null;
            }
        }, bolts.Task.BACKGROUND_EXECUTOR);
    }

    private void parseDictInfo(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(text);
            // getInt throws when error_code is missing or not numeric; the catch below swallows it
            // and the listener gets no callback.
            int errorCode = object.getInt("error_code");
            // Any nonzero error_code, or a null data entry, is reported to the listener as a
            // failure.
            if (errorCode != 0 || object.isNull("data")) {
                if (dictStateListener != null) {
                    dictStateListener.onDownloadFailed();
                }
                return;
            }
            Object data = object.get("data");
            if (data instanceof JSONObject) {
                JSONObject dictJson = (JSONObject) data;
                // All three fields are required strings; a missing one throws and is swallowed,
                // leaving the previous dictInfo in place.
                String decodeCode = dictJson.getString("decode_code");
                String wordUrl = dictJson.getString("word_url");
                String versionCode = dictJson.getString("version_code");
                dictInfo = new DictInfo(decodeCode, wordUrl, versionCode);
                if (isImmediate) {
                    startDownload();
                } else {
                    // 0 is STATE_IDLE, which shows the offer with a download button whose
                    // broadcast carries STATE_DOWNLOADING.
                    updateNotification(0);
                }
            } else if (data instanceof JSONArray) {

            }
        } catch (Exception e) {
            //ignore
        }
    }

    private String buildRequestBody() {
        try {
            JSONObject object = new JSONObject();
            Context context = AppApplication.getAppContext();
            if (locale != null) {
                String localeCode = locale.toString();
                // The stored weight is sent as version; installDict stores the Float of the
                // server's version_code through putIncreaseDictWeight, so "3" becomes 3.0.
                float weight = AppPrefs.getIncreaseDictWeight(context, localeCode);
                object.put("lang", localeCode);
                object.put("version", weight);
                ClientParams.fillClientParams(object);
                return object.toString();
            }
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    /**
     * The downloading notification and toast come before dictInfo is checked, so a missing reply
     * first shows downloading and then switches to failed.
     */
    private void startDownload() {
        if (dictStateListener != null) {
            dictStateListener.onDownloadStart();
        }
        updateNotification(STATE_DOWNLOADING);
        if (dictInfo != null) {
            // The temporary download goes to the dictionary root, and decryptAndInstall later
            // writes the usable file under the locale's own directory. A leftover file with the
            // same name is removed first.
            final File file = new File(DictFileUtils.getDictRoot(), "extended_" + locale.toString().toLowerCase() + ".dict");
            if (file.exists()) {
                file.delete();
            }
            if (pendingDict.containsKey(locale.toString())) {
                pendingDict.remove(locale.toString());
            }
            // The callback's locale parameter shadows the field, so each callback handles the
            // locale the download was started for even if getInstance has switched the field
            // since. isCurrentLocale decides whether the notification still belongs to it.
            extendedDictCall = FileDownloader.download(locale, dictInfo.wordUrl, file, new FileDownloader.DownloadListener() {

                @Override
                public void onError(Locale locale, String message) {
                    StatsLogger.recordCode(12967);
                    // Notifications are only updated for the locale currently set; a cancelled
                    // download skips the failed notification and only tells the listener.
                    if (isCurrentLocale(locale)) {
                        if (!needCancel) {
                            updateNotification(STATE_FAILED);
                        } else {
                            needCancel = false;
                            if (dictStateListener != null) {
                                dictStateListener.onDownloadFailed();
                            }
                        }
                    }
                    pendingDict.remove(locale.toString());
                }

                @Override
                public void onSuccess(Locale locale, File file) {
                    installDict(locale, file);
                }

                @Override
                public void onProgress(long downloaded, long total) {
                }
            });
            // The locale is marked pending only after the download call is issued; isDictLoaded
            // reports true from here until onError or installDict removes the key.
            pendingDict.put(locale.toString(), true);
        } else {
            // With no server reply to use, the download fails at once, and updateNotification also
            // informs the listener.
            updateNotification(STATE_FAILED);
        }
    }

    public boolean isDictLoaded(String localeCode) {
        return pendingDict.containsKey(localeCode);
    }


    /**
     * Runs once the temporary file is complete. If the language's main dictionary is known but not
     * enabled, it is fetched into the dictionary root and installed first. Its version is then
     * recorded on the bean and announced on the EventBus before the extended file is decrypted.
     */
    private void installDict(Locale locale, File tmpFile) {
        StatsLogger.recordCode(12966);
        try {
            String localeCode = locale.toString().toLowerCase();
            LanguageManager languageManager = LanguageManager.getInstance();
            //先下载更全的main文件
            com.renvavan.emoji.ui.theme.EnableDictBean bean = languageManager.findDictionary(localeCode);
            if (bean != null && !bean.enabled) {
                String name = "main_" + localeCode + ".dict";
                File mainFile = new File(DictFileUtils.getDictRoot(), name);
                FileDownloader.downloadSync(locale, bean.downloadUrl, mainFile);
                DictFileUtils.installDictionary(localeCode, mainFile);
                InputMethodBean inputMethodBean = languageManager.findBeanByLocale(locale);
                if (inputMethodBean == null) {
                    if (isCurrentLocale(locale)) {
                        updateNotification(STATE_FAILED);
                    }
                    return;
                }
                inputMethodBean.version = Integer.valueOf(bean.version);
                inputMethodBean.state = 2;
                languageManager.updateBeanState(inputMethodBean);
                languageManager.saveBeans(new InputMethodBean[]{inputMethodBean});
                com.eltalor.common.base.holder.TagHolder holder =
                        new com.eltalor.common.base.holder.TagHolder(5, inputMethodBean);
                EventBus.getDefault().post(holder);
                StatsLogger.recordCode(12968);
            }
            // Uses the decode key from dictInfo as it is now, not as it was when the download
            // began.
            boolean success = decryptAndInstall(locale, tmpFile, dictInfo.decodeCode);
            if (success) {
                if (isCurrentLocale(locale)) {
                    updateNotification(STATE_SUCCESS);
                }
                // version_code must parse as a float; otherwise the exception is caught below and
                // the failed notification is shown.
                AppPrefs.putIncreaseDictWeight(AppApplication.getAppContext(), localeCode, Float.valueOf(dictInfo.versionCode));
            } else {
                if (isCurrentLocale(locale)) {
                    updateNotification(STATE_FAILED);
                }
            }
        } catch (Exception e) {
            if (isCurrentLocale(locale)) {
                updateNotification(STATE_FAILED);
            }
        }
        // Runs after the try, whether the install succeeded or threw.
        pendingDict.remove(locale.toString());
    }

    /**
     * Compares by exact toString, so en_US and en_us differ here, while reloadKeyboard ignores
     * case.
     */
    private boolean isCurrentLocale(Locale locale) {
        return this.locale.toString().equals(locale.toString());
    }

    /**
     * Decodes the download in stages. The RSA step turns codeKey into the DES key, and the file
     * text is Base64-decoded, DES-decrypted and inflated before being written as the locale's
     * extended dictionary. Returns false when a step throws or DES yields nothing, and true once
     * DES output exists and inflate does not throw.
     */
    private boolean decryptAndInstall(Locale locale, File file, String codeKey) {
        try {
            String key = RsaDecryptor.decryptRsa(codeKey, ClientParams.getRsaPublicKey());
            String content = org.apache.commons.io.FileUtils.readFileToString(file);
            byte[] rawDataByte = Base64.decode(content, Base64.DEFAULT);
            byte[] fileContent = null;
            try {
                // A DES failure is swallowed here and shows up only as a null result, which leads
                // to false.
                fileContent = DesDecryptor.decryptDes(key, rawDataByte);
            } catch (Exception e) {
                //ignore
            }
            if (fileContent != null) {
                byte[] out = null;
                try {
                    out = DeflateUtils.inflate(fileContent);
                } catch (Exception e) {
                    throw e;
                }
                if (out != null) {
                    File dir = DictFileUtils.getLocaleDir(locale.toString());
                    File saveFile = new File(dir, "extended_" + locale.toString().toLowerCase() + ".dict");
                    org.apache.commons.io.FileUtils.writeByteArrayToFile(saveFile, out);
                    // The temporary file is deleted only after the output is written; the keyboard
                    // then reloads to pick up the new file if its locale matches.
                    file.delete();
                    reloadKeyboard();
                }
                return true;
            }
        } catch (Exception e) {
            //ignore
        }
        return false;
    }

    /**
     * Removes the installed extended file and the weight the next request would send for the
     * current locale, then reloads the keyboard.
     */
    public void deleteDict() {
        String localeCode = locale.toString();
        File dir = DictFileUtils.getLocaleDir(localeCode);
        File file = new File(dir, "extended_" + localeCode.toLowerCase() + ".dict");
        file.delete();
        AppPrefs.removeIncreaseDictEntry(AppApplication.getAppContext(), locale.toString());
        reloadKeyboard();
    }

    /**
     * Only a running IME whose input locale matches this manager's locale, ignoring case, reloads
     * its dictionaries; otherwise nothing happens.
     */
    private void reloadKeyboard() {
        LatinIME ime = LatinIME.instance;
        if (ime != null) {
            Locale inputLocale = InputSettings.getInstance().getLocale();
            if (locale.toString().equalsIgnoreCase(inputLocale.toString())) {
                ime.reloadDictionaries(AppApplication.getAppContext(), inputLocale, null);
            }
        }
    }

    /**
     * If the cancelled call ends in onError, needCancel turns that failure into a listener
     * callback without the failed notification.
     */
    private void cancelDownload() {
        needCancel = true;
        if (extendedDictCall != null) {
            extendedDictCall.cancel();
        }
    }

    /**
     * Receives the notification button's broadcast. A missing extra defaults to STATE_DOWNLOADING,
     * and STATE_IDLE, sent by the success notification's button, matches no branch and does
     * nothing.
     */
    class DictActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            int state = intent.getIntExtra(stateExtraKey, STATE_DOWNLOADING);
            if (state == STATE_DOWNLOADING) {
                startDownload();
            } else if (state == STATE_RETRY) {
                startDownload();
            } else if (state == STATE_CANCEL) {
                cancelDownload();
            }
        }
    }

    /**
     * Registered on the application context from the constructor; if registration throws, the
     * failure is swallowed and the notification buttons have no effect.
     */
    private void registerReceiver() {
        if (dictActionReceiver == null) {
            dictActionReceiver = new DictActionReceiver();
        }
        try {
            Context context = AppApplication.getAppContext();
            IntentFilter filter = new IntentFilter(dictAction);
            context.registerReceiver(dictActionReceiver, filter);
        } catch (Exception e) {
            //ignore
        }
    }

    private void unregisterReceiver() {
        if (dictActionReceiver != null) {
            try {
                AppApplication.getAppContext().unregisterReceiver(dictActionReceiver);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    public void setListener(DictStateListener dictStateListener) {
        this.dictStateListener = dictStateListener;
    }

    public boolean isDownloading() {
        return isLoadingInfo;
    }

    /**
     * Drops the cached notification objects and the reply and unregisters the receiver; only
     * finalize calls it.
     */
    private void release() {
        mNotifyViews = null;
        dictInfo = null;
        extendedDictCall = null;
        mNotificationMgr = null;
        unregisterReceiver();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    public interface DictStateListener {
        void onDownloadStart();

        void onDownloadFailed();

        void onDownloadSuccess();
    }

    /**
     * Builds the notification once and reuses it, changing only the texts and the button action
     * for each state. Each state also fires its toast, and the failed and success states also call
     * the matching listener method. Exceptions are swallowed, so a failed update shows nothing.
     */
    private void updateNotification(int state) {
        Context context = AppApplication.getAppContext();
        Resources resources = context.getResources();
        try {
            if (mNotifyBuilder == null) {
                mNotificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Without a notification service nothing is built, and the next call tries again
                // because the builder is still null.
                if (mNotificationMgr == null) {
                    return;
                }
                mNotifyBuilder = new NotificationCompat.Builder(context);
                mNotifyBuilder.setSmallIcon(R.drawable.lemon_notification_small_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_keyboard));
                mNotifyViews = new RemoteViews(context.getPackageName(), R.layout.dict_notification_layout);
                ThemeHelper.ThemeTextStyle themeTextStyle = ThemeHelper.getNotificationTextStyle(context);
                if (themeTextStyle != null) {
                    mNotifyViews.setTextColor(R.id.rl_notification_title, themeTextStyle.textColor);
                    mNotifyViews.setTextColor(R.id.rl_notification_but, themeTextStyle.textColor);
                    if (DeviceUtils.needCustomTextSize()) {
                        float textSize = themeTextStyle.textSize;
                        // Button text is 90% of the title size, so a 40px theme size gives a 36px
                        // button.
                        mNotifyViews.setTextViewTextSize(R.id.rl_notification_but, TypedValue.COMPLEX_UNIT_PX, textSize * 0.9f);
                        mNotifyViews.setTextViewTextSize(R.id.rl_notification_title, TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                }
                mNotifyBuilder.setContent(mNotifyViews);
            }
            if (mNotifyViews == null) return;
            // The button action is the state the receiver should act on next: idle offers
            // download, downloading offers cancel, failed offers retry, and success keeps 0 so the
            // click is ignored.
            int btnAction = STATE_IDLE;
            switch (state) {
                case STATE_IDLE:
                    btnAction = STATE_DOWNLOADING;
                    mNotifyViews.setTextViewText(R.id.rl_notification_but, resources.getString(R.string.download_immediately));
                    mNotifyViews.setTextViewText(R.id.rl_notification_title, resources.getString(R.string.increase_base_dict_title));
                    break;
                case STATE_DOWNLOADING:
                    btnAction = STATE_CANCEL;
                    mNotifyViews.setTextViewText(R.id.rl_notification_but, resources.getString(R.string.cancel));
                    mNotifyViews.setTextViewText(R.id.rl_notification_title, resources.getString(R.string.increase_base_dict_downloading));
                    ToastUtils.showToastRes(AppApplication.getAppContext(),
                            R.string.increase_base_dict_downloading);
                    break;
                case STATE_FAILED:
                    btnAction = STATE_RETRY;
                    mNotifyViews.setTextViewText(R.id.rl_notification_but, resources.getString(R.string.sticker_download_retry));
                    mNotifyViews.setTextViewText(R.id.rl_notification_title, resources.getString(R.string.increase_base_dict_download_failed));
                    ToastUtils.showToastRes(AppApplication.getAppContext(),
                            R.string.dict_download_failed_title);
                    if (dictStateListener != null) {
                        dictStateListener.onDownloadFailed();
                    }
                    break;
                case STATE_SUCCESS:
                    mNotifyViews.setTextViewText(R.id.rl_notification_but, resources.getString(R.string.i_know));
                    mNotifyViews.setTextViewText(R.id.rl_notification_title, resources.getString(R.string.increase_base_dict_download_over));
                    ToastUtils.showToastRes(AppApplication.getAppContext(),
                            R.string.dict_download_success);
                    if (dictStateListener != null) {
                        dictStateListener.onDownloadSuccess();
                    }
                    break;
            }
            Intent actionIntent = new Intent(dictAction);
            actionIntent.putExtra(stateExtraKey, btnAction);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extra, so only the latest button action is delivered.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotifyBuilder.setContentIntent(pendingIntent);
            Notification notification = mNotifyBuilder.build();
            notification.sound = null;
            notification.vibrate = null;
            // Sound and vibration are cleared and the notification dismisses itself when tapped;
            // the same id is passed every time, so each update replaces the previous one.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationUtils.notifySafely(mNotificationMgr, 4097, notification);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Holds one server reply: decodeCode is the RSA-encoded form of the DES key, wordUrl is the
     * file to download, and versionCode is stored as the locale's weight after install.
     */
    private class DictInfo {
        String decodeCode;
        String wordUrl;
        String versionCode;

        DictInfo(String decodeCode, String wordUrl, String versionCode) {
            this.decodeCode = decodeCode;
            this.wordUrl = wordUrl;
            this.versionCode = versionCode;
        }
    }
}
