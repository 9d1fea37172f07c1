/*
 * Fetches cloud dictionary updates for the keyboard's current language and stores the words
 * locally. scheduleUpdate throttles and delays a request built by buildUpdateRequest, and
 * handleUpdateResponse records timestamps and hands the per-language entry to downloadDictionary.
 * That download runs in the background: it fetches the file, RSA-decrypts the DES key, then
 * Base64-decodes, DES-decrypts and inflates the payload. parseWords turns the result into
 * WordEntry objects, and saveWords writes them to the shared WordStore and reloads the IME
 * dictionaries. Decrypt and inflate failures are posted back through reportStatus.
 */
package com.renvavan.emoji.input.dict.download;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import bolts.Continuation;
import bolts.Task;

import com.eltalor.common.utils.NotificationUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.CloudDictProp;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.f.ClientParams;
import com.renvavan.emoji.input.f.FileDownloader;
import com.renvavan.emoji.input.f.b.DeflateUtils;
import com.renvavan.emoji.input.f.a.DesDecryptor;
import com.renvavan.emoji.input.f.a.RsaDecryptor;
import com.renvavan.emoji.input.dictmodel.WordEntry;
import com.renvavan.emoji.input.db.WordStore;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.input.helper.DictFileUtils;
import com.renvavan.emoji.input.helper.ListCodec;
import com.renvavan.emoji.input.helper.LocaleHelper;
import com.renvavan.emoji.input.helper.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.d.identity.network.NetworkStatus;
import org.common.util.time.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.galvalor.http.HttpClient;
import org.galvalor.http.StreamUtils;

/**
 * <p>
 * 字典管理，检查dict更新情况，如果需要更新，从云端取
 * 云端取字典成功之后，解密、解压并存入词库，然后重新加载字典
 */

public final class DictionaryManager {

    /**
     * Lazily created singleton; getInstance builds it under a class lock with a second null check,
     * so concurrent first calls create one object.
     */
    private static DictionaryManager instance;

    private static final String TAG = LogUtils.simpleNameOf("DictionaryManager", DictionaryManager.class);

    /**
     * Word database shared by every save and export step, and closed by release.
     */
    private WordStore wordStore;
    /**
     * Epoch millis of the last accepted check, kept only in memory; it starts at 0, so the first
     * scheduleUpdate after process start is never throttled.
     */
    private long lastCheckTime;

    private DictionaryManager() {
        wordStore = WordStore.getInstance();
    }

    public static DictionaryManager getInstance() {
        if (instance == null) {
            synchronized (DictionaryManager.class) {
                if (instance == null) {
                    instance = new DictionaryManager();
                }
            }
        }
        return instance;
    }

    /**
     * Strips the region from a locale name, e.g. "pt_br" gives "pt". A name with no underscore, or
     * one starting with one (index 0), is returned unchanged.
     */
    private String getBaseLanguage(String locale) {
        if (locale.indexOf("_") > 0) {
            return locale.substring(0, locale.indexOf("_"));
        } else {
            return locale;
        }
    }

    /**
     * Entry point for update checks; it returns quietly when offline or when the last check is too
     * recent.
     */
    public void scheduleUpdate() {
        Context context = AppApplication.getAppContext();
        if (!NetworkStatus.isNetworkAvailable(context)) {
            return;
        }
        CloudDictProp dictProp = CloudDictProp.getInstance(context);
        // The interval is in hours, e.g. 12 gives 43,200,000 ms. Math.abs also suppresses a check
        // when the clock has moved back by less than the interval.
        if (Math.abs(System.currentTimeMillis() - lastCheckTime) < dictProp.getHotTermInterval() * 60 * 60 * 1000) {
            // check time
            return;
        }
        // The timestamp is set before the request is sent, so a failed request is not retried
        // until the interval passes again.
        lastCheckTime = System.currentTimeMillis();
        // 随机延时
        int nextInt = new Random().nextInt(30 * 60 * 1000);
        // Waits a random 0 to 1,799,999 ms and then runs requestUpdateInfo on the UI thread
        // executor.
        Task.delay(nextInt).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                requestUpdateInfo();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 请求字典更新信息
     */
    private void requestUpdateInfo() {
        // Posts the JSON request body as UTF-8. Only a 200 response is read and parsed; other
        // statuses and any exception end the check silently.
        try {
            String testUrl = CloudDictProp.getInstance(AppApplication.getAppContext()).getCloudDictUrl();
            byte[] params = buildUpdateRequest().getBytes("utf-8");
            HttpClient.getInstance().post(testUrl, params, new HttpClient.Callback() {

                @Override
                public void onResponse(HttpClient.Response response) {
                    if (response.statusCode == 200) {
                        String data = StreamUtils.readString(response.body);
                        handleUpdateResponse(data);
                    }
                }
            }, 1);
        } catch (Exception e) {
        }
    }

    /**
     * Sends a processing status for one dictionary file to the report URL, but only when the
     * network is available. downloadDictionary uses status 2 for a DES failure and 3 for an
     * inflate failure.
     */
    private void reportStatus(String fileName, String key, int status, String msg, long time) {
        Context context = AppApplication.getAppContext();
        if (!NetworkStatus.isNetworkAvailable(context)) {
            return;
        }
        try {
            String uri = CloudDictProp.getInstance(context).getCloudDictReportUrl();
            byte[] params = buildReportJson(fileName, key, status, msg, time).getBytes("utf-8");
            HttpClient.getInstance().post(uri, params, new HttpClient.Callback() {
                @Override
                public void onResponse(HttpClient.Response response) {
                    if (response.statusCode == 200) {
                        String data = StreamUtils.readString(response.body);
                        handleReportResponse(data);
                    }
                }
            }, 1);
        } catch (Exception e) {
        }
    }

    /**
     * Type 1 batches (base words, tagged in parseWords) are back-dated; other batches are treated
     * as hot words dated today and trigger expiry. Both paths then rebuild base_hot_word.dict and
     * reload the dictionaries of the running LatinIME, if any.
     */
    private void saveWords(List<WordEntry> words, String baseLocale, int type) {
        if (type == 1) {
            // The first size words get staggered dates. With getHotRefreshDays 7, word 0 is dated
            // 7 days ago, word 1 is dated 8 days ago, and so on, one day further back per word.
            int size = words.size() > 30 ? 29 : words.size();
            Calendar calendar = Calendar.getInstance();
            int delta = CloudDictProp.getInstance(AppApplication.getAppContext()).getHotRefreshDays();
            calendar.add(Calendar.DAY_OF_MONTH, -delta);
            for (int i = 0; i < size; i++) {
                WordEntry w = words.get(i);
                wordStore.insertWord(w, baseLocale, calendar.getTime());
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
            // Words from index 30 on share one date, one day further back than the last staggered
            // word.
            if (words.size() > 30) {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                wordStore.insertWords(words.subList(30, words.size()), baseLocale, calendar.getTime());
            }
        } else {
            // Frequencies are decayed after the new words are inserted, and the date count is
            // taken after that.
            wordStore.insertWords(words, baseLocale, new Date());
            wordStore.decayFrequencies(baseLocale);
            int dateCount = wordStore.countDates(baseLocale);
            // expired
            CloudDictProp dictProp = CloudDictProp.getInstance(AppApplication.getAppContext());
            Calendar calendar = Calendar.getInstance();
            // Cutoff is getHotRefreshDays + 1 days back, e.g. 8 days for 7. Words at that date are
            // written to the base-tag file and then deleted from the store.
            calendar.add(Calendar.DAY_OF_MONTH, -(dictProp.getHotRefreshDays() + 1));
            wordStore.loadWords(baseLocale, calendar.getTime(), DictFileUtils.getBaseTag(), false);
            wordStore.deleteWords(baseLocale, calendar.getTime());
            // Once enough distinct dates exist, the next day toward today (7 days back in the
            // example) is also exported, to hot_word_yyyy-MM-dd.dict, and removed.
            if (dateCount >= dictProp.getHotRefreshDays() + dictProp.getExportIntervalMinutes() * 30) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                Date d = calendar.getTime();
                String s = "hot_word_" + DateUtils.format(d, "yyyy-MM-dd") + ".dict";
                wordStore.loadWords(baseLocale, d, s, false);
                wordStore.deleteWords(baseLocale, d);
            }
        }
        // create base hot file
        wordStore.loadLocaleWords(baseLocale, "base_hot_word.dict");
        // reload dictionary
        if (LatinIME.instance != null) {
            LatinIME.instance.reloadDictionaries(AppApplication.getAppContext(), Locale.getDefault(), null);
        }
    }

    /**
     * Only hotUrl, decodeCode, locale and type drive the work; an empty hotUrl does nothing. Every
     * later step runs on a Bolts background thread.
     */
    private void downloadDictionary(final String decodeCode, final String hotUrl, String baseUrl, String operate, final String locale, final int type) {
        if (TextUtils.isEmpty(hotUrl)) {
            return;
        }
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The local file name is the URL text after its last slash; an empty name skips
                // the download.
                String filename = ListCodec.substringAfterLastSlash(hotUrl);
                if (!TextUtils.isEmpty(filename)) {
                    File f = new File(DictFileUtils.getDictRoot(), filename);
                    // Canonical paths are compared, so a name that resolves outside the dictionary
                    // root (for example through "..") is rejected before anything is written.
                    if (!isInsideDir(new File(DictFileUtils.getDictRoot(), "."), f)) {
                        return null;
                    }
                    try {
                        // Download errors are swallowed. The next step checks only whether the
                        // file exists, so a file already on disk under this name is processed too.
                        FileDownloader.downloadSync(new Locale(locale), hotUrl, f);
                    } catch (Exception e) {
                    }
                    if (f.exists()) {
                        // decrypt
                        String key = RsaDecryptor.decryptRsa(decodeCode, ClientParams.getRsaPublicKey());
                        // The file content is read as text and Base64-decoded with flag 0
                        // (Base64.DEFAULT).
                        byte[] base64Decoded = Base64.decode(FileUtils.readFileToString(f), 0);
                        byte[] desEncoded = null;
                        try {
                            desEncoded = DesDecryptor.decryptDes(key, base64Decoded);
                        } catch (Exception e) {
                            reportStatus(filename, key, 2, e.getMessage(), new Date().getTime());
                        }
                        byte[] inflated = null;
                        // Each stage runs only if the one before produced output, so a DES failure
                        // reports status 2 and stops without trying to inflate.
                        if (desEncoded != null) {
                            try {
                                inflated = DeflateUtils.inflate(desEncoded);
                            } catch (Exception e) {
                                reportStatus(filename, key, 3, e.getMessage(), new Date().getTime());
                            }
                            if (inflated != null) {
                                // The bytes are decoded with the platform default charset before
                                // being parsed as a JSON array.
                                String words = new String(inflated);
                                parseWords(words, locale, type);
                            }
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * The trailing separator added to the base path stops a sibling such as "dict2" from matching
     * a root of "dict".
     */
    private static boolean isInsideDir(File dir, File f) throws IOException {
        String base = dir.getCanonicalPath();
        String path = f.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Request body: a one-element "lang" array, the stored dtime and mtime values, and the common
     * client parameters. If a put throws, whatever was added up to that point is still sent.
     */
    private String buildUpdateRequest() {
        JSONObject json = new JSONObject();
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext());
            JSONArray langs = new JSONArray();
            langs.put(getLanguageCode());
            json.put("lang", langs);
            json.put("dtime", SettingsPrefs.getDTime(pref));
            json.put("mtime", SettingsPrefs.getMTime(pref));
            ClientParams.fillClientParams(json);
        } catch (Exception e) {
        }
        return json.toString();
    }

    /**
     * en_us, en_gb, pt_pt and pt_br keep their region; other locales are cut to the language, e.g.
     * "de_AT" becomes "de_at" and then "de". handleUpdateResponse uses the result as the key into
     * the response's data object.
     */
    private String getLanguageCode() {
        String l = LocaleHelper.currentLocaleName().toLowerCase();
        if (l.equalsIgnoreCase("en_us") || l.equalsIgnoreCase("en_gb") || l.equalsIgnoreCase("pt_pt")
                || l.equalsIgnoreCase("pt_br")) {
            return l;
        } else {
            return getBaseLanguage(l);
        }
    }

    private String buildReportJson(String fileName, String key, int status, String msg, long time) {
        JSONObject json = new JSONObject();
        try {
            json.put("filename", fileName);
            json.put("key", key);
            json.put("type", status);
            json.put("desc", msg);
            json.put("time", time);
            ClientParams.fillClientParams(json);
        } catch (Exception e) {
        }
        return json.toString();
    }

    /**
     * 解析上报结果，只读取error_code
     */
    private void handleReportResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(response);
            json.getInt("error_code");
        } catch (Exception e) {
        }
    }

    /**
     * 处理字典更新信息，记录时间戳并下载当前语言的字典
     */
    private void handleUpdateResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(response);
            int code = json.getInt("error_code");
            if (code == 0 && !json.isNull("data")) {
                Object data = json.get("data");
                if (data instanceof JSONObject) {
                    // The update day is recorded before the payload is validated, so it is stored
                    // even if type, time or the language entry are missing.
                    recordUpdateDay();
                    JSONObject dataObj = json.getJSONObject("data");
                    int type = dataObj.getInt("type");
                    long baseTime = dataObj.getLong("time");
                    // 热词和基础词的时间戳各自分别存储
                    if (type == 0) {
                        SettingsPrefs.setHotWordTime(PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()), baseTime);
                    } else {
                        SettingsPrefs.setBaseWordTime(PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()), baseTime);
                    }
                    String lang = getLanguageCode();
                    if (!dataObj.isNull(lang)) {
                        JSONObject languageObj = dataObj.getJSONObject(lang);
                        // The full code (e.g. "en_us") selects the entry, but words are stored
                        // under the base language ("en").
                        downloadFromInfo(languageObj, getBaseLanguage(lang), type);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void recordUpdateDay() {
        Calendar calendar = Calendar.getInstance();
        // Only the day of month (1 to 31) is stored, not a full date.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        SettingsPrefs.setLastUpdateDay(PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext()), day);
    }

    /**
     * Expects a JSON array of word objects. One malformed element aborts the whole batch, because
     * the exception is caught outside the loop and nothing is saved.
     */
    private void parseWords(String words, String baseLocale, int type) {
        if (TextUtils.isEmpty(words)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(words);
            List<WordEntry> list = new ArrayList<>(jsonArray.length());
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject wordObj = jsonArray.getJSONObject(i);
                WordEntry w = new WordEntry(wordObj);
                if (type == 1) {
                    w.tag = DictFileUtils.getBaseTag();
                }
                list.add(w);
            }
            // The notification is shown with the parsed count before the words are written.
            showUpdateNotification(list.size());
            saveWords(list, baseLocale, type);
        } catch (Exception e) {
        }
    }

    /**
     * 词库更新后，如果满足条件，弹出通知
     */
    private void showUpdateNotification(int count) {
        Context context = AppApplication.getAppContext();
        CloudDictProp dictProp = CloudDictProp.getInstance(context);

        if (dictProp.isHotNewEnabled()) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            boolean shouldNotify = false;
            long lastNotifyTime = SettingsPrefs.getLastNotifyTime(pref);
            if (lastNotifyTime != 0) {
                try {
                    Date d = new Date(lastNotifyTime);
                    Date now = new Date();
                    int hotNewCount = dictProp.getHotNewCount();
                    // Integer division counts whole 6-hour periods, e.g. hotNewCount 4 needs 24 h,
                    // and 20 h elapsed gives 3, so no notification.
                    if ((now.getTime() - d.getTime()) / (6 * 60 * 60 * 1000) >= hotNewCount) {
                        shouldNotify = true;
                    } else {
                        shouldNotify = false;
                    }
                } catch (Exception e) {
                    shouldNotify = false;
                }
            } else {
                shouldNotify = true;
            }
            if (shouldNotify) {
                Resources resource = context.getResources();
                // A broadcast intent limited to this package with request code 1;
                // FLAG_UPDATE_CURRENT makes each call reuse and update the same PendingIntent.
                PendingIntent pit = PendingIntent.getBroadcast(context, 1, new Intent().setPackage(context.getPackageName()),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationUtils.showNotification(context, R.drawable.lemon_notification_small_icon,
                        R.mipmap.ic_launcher_keyboard, resource.getString(R.string.dict_notification_title, count),
                        resource.getString(R.string.dict_notification_content), pit);
                // The time is saved only after a notification is shown, which restarts the
                // interval.
                SettingsPrefs.setLastNotifyTime(pref, new Date().getTime());
            }
        }
    }

    /**
     * Any of the four keys missing throws JSONException, which handleUpdateResponse swallows, so
     * nothing is downloaded.
     */
    private void downloadFromInfo(JSONObject langObj, String baseLocale, int type) throws JSONException {
        String dc = langObj.getString("decode_code");
        String hotUrl = langObj.getString("hot_url");
        String baseUrl = langObj.getString("base_url");
        String fileName = langObj.getString("operate");
        downloadDictionary(dc, hotUrl, baseUrl, fileName, baseLocale, type);
    }

    /**
     * Passes release to the word store; the singleton instance itself is kept.
     */
    public void release() {
        if (wordStore != null) {
            wordStore.release();
        }
    }
}
