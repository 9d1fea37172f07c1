/*
 * Reads cloud dictionary settings from "cloud_dict.prop": service URLs, hot-word timing and
 * counts, word-detail switches, and the list of languages allowed to show cloud words. Four URL
 * getters choose between two keys ending in "1" and "2" by the parity of the current clock, so
 * calls spread over two configured endpoints that share one fallback. The instance is built lazily
 * by getInstance and replaced by reset when the refresher matches isCloudDictFile.
 */
package com.renvavan.emoji.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.renvavan.emoji.common.util.StringParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.d.identity.settings.DefaultSettings;

public class CloudDictProp extends DefaultSettings {

    private static final String CLOUD_DICT_PROP_FILENAME = "cloud_dict.prop";
    private static final String KEY_CLOUD_DICT_URL = "cloud.dict.url";  //云词库 url
    private static final String KEY_CLOUD_DICT_REPORT_URL = "cloud.dict.report.url";  //云词库 report url

    private static final String KEY_FETCH_FRESH_WORD_INTERVAL = "dict.hot.t.i";//拉取热词的周期时间
    private static final String KEY_REFRESH_FREQUENCY = "dict.hot.r.f";// 热词刷新频率
    private static final String KEY_REFRESH_DAYS = "dict.hot.r.d";// 热词最大的有效期多少天
    private static final String KEY_EXPORT_INTERVAL_MINUTES = "dict.export.i.m";//间隔时间，单位是分钟
    private static final String KEY_HOT_NEW_COUNT = "dict.hot.n.i";
    private static final String KEY_HOT_NEW_ENABLED = "dict.hot.n.e";
    private static final String KEY_USER_WORD_SYNC_COUNT = "u.w.s.c";//上传用户词库的间隔数量，单位是个
    private static final String KEY_I_B_D_T_I = "i.b.d.t.i";
    private static final String KEY_I_B_D_E = "i.b.d.e";//接口查询开关
    private static final String KEY_I_B_D_URL = "i.b.d.url";//接口查询的URL
    private static final String KEY_I_E_W_D = "i.e.w.d";//补充词库扩大  1 默认  0 关闭
    private static final String KEY_W_D_H_URL = "w.d.h.url";//快捷词展示的接口
    private static final String KEY_W_D_U_T_I = "w.d.u.t.i";//快捷词展示接口最多保留的天数

    private static final String KEY_I_B_D_L_L = "i.b.d.l.l";
    private static final String KEY_W_D_E_L_L = "w.d.e.l.l";//快捷词接口数据黑名单
    private static final String KEY_D_Y_Y_R_L = "d.y.y.r.l";//支持弹云词的语言集合
    private static final String KEY_R_F_L_I = "r_f_l_i";//刷新失败次数


    private static final int DEFAULT_FETCH_TERM_INTERVAL = 6;
    private static final int DEFAULT_EXPORT_INTERVAL_MINUTES = 3;
    private static final int DEFAULT_REFRESH_FREQUENCY = 5;
    private static final int DEFAULT_REFRESH_DAYS = 6;
    private static final int DEFAULT_HOT_NEW_COUNT = 1;
    private static final int DEFAULT_USER_WORD_SYNC_COUNT = 3;
    private static final String DEFAULT_CLOUD_DICT_URL = "http://lxc1.api.sample.example/v1/lexicon/getdata";

    private static final int DEFAULT_I_B_D_T_I = 7;
    private static final int DEFAULT_I_B_D_E = 1;
    private static final int DEFAULT_I_E_W_D = 1;
    private static final int DEFAULT_R_F_L_I = 3;

    private static final String DEFAULT_I_B_D_URL = "http://lxc1.api.sample.example/v1/lexicon/getword";
    private static final String DEFAULT_W_D_H_URL = "http://lxc1.api.sample.example/v1/lexicon/getinfo";

    /**
     * Comma list used whenever the configured language value is empty.
     */
    private static final String DEFAULT_D_Y_Y_R_L = "zh,es,es_us,es_419,en_us,en_gb,en_in,ar,hi,pt_br,pt_pt,ru,de,fr,fr_ca,ur";

    private static CloudDictProp instance;

    public static CloudDictProp getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudDictProp.class) {
                if (instance == null) {
                    instance = new CloudDictProp(context);
                }
            }
        }
        return instance;
    }

    private CloudDictProp(Context context) {
        super(context, CLOUD_DICT_PROP_FILENAME);
    }

    public static void reset(Context context) {
        synchronized (CloudDictProp.class) {
            instance = new CloudDictProp(context);
        }
    }

    public static boolean isCloudDictFile(String filename) {
        return TextUtils.equals(CLOUD_DICT_PROP_FILENAME, filename);
    }


    public String getCloudDictUrl() {
        // 按当前时间在 url1 与 url2 之间选择
        long time = System.currentTimeMillis();
        // Example: at 1000 ms, time % 2 is 0 and the key is "cloud.dict.url1"; at 1001 ms it is
        // "cloud.dict.url2". Both keys pass DEFAULT_CLOUD_DICT_URL as the fallback.
        return getString(KEY_CLOUD_DICT_URL + (time % 2 + 1), DEFAULT_CLOUD_DICT_URL);
    }

    /**
     * Same clock-parity choice between "cloud.dict.report.url1" and "cloud.dict.report.url2" as
     * getCloudDictUrl.
     */
    public String getCloudDictReportUrl() {
        long time = System.currentTimeMillis();
        // The report fallback is written inline instead of as a constant.
        return getString(KEY_CLOUD_DICT_REPORT_URL + (time % 2 + 1), "http://lxc1.api.sample.example/v1/lexicon/report");
    }

    /**
     * 拉取热词的周期时间
     */
    public int getHotTermInterval() {
        return getInt(KEY_FETCH_FRESH_WORD_INTERVAL, DEFAULT_FETCH_TERM_INTERVAL);
    }

    /**
     * 热词刷新频率
     */
    public int getHotRefreshFrequency() {
        return getInt(KEY_REFRESH_FREQUENCY, DEFAULT_REFRESH_FREQUENCY);
    }

    /**
     * 热词最大的有效期多少天
     */
    public int getHotRefreshDays() {
        return getInt(KEY_REFRESH_DAYS, DEFAULT_REFRESH_DAYS);
    }

    /**
     * 每拉取一个热词之间的间隔时间，单位是分钟
     */
    public int getExportIntervalMinutes() {
        return getInt(KEY_EXPORT_INTERVAL_MINUTES, DEFAULT_EXPORT_INTERVAL_MINUTES);
    }

    public int getHotNewCount() {
        return getInt(KEY_HOT_NEW_COUNT, DEFAULT_HOT_NEW_COUNT);
    }

    public boolean isHotNewEnabled() {
        // Any nonzero value enables this switch, unlike the word-detail switches below, which need
        // exactly 1.
        return getInt(KEY_HOT_NEW_ENABLED, 1) != 0;
    }

    public int getUserWordSyncCount() {
        return getInt(KEY_USER_WORD_SYNC_COUNT, DEFAULT_USER_WORD_SYNC_COUNT);
    }

    public int getWordDetailDays() {
        // Zero and negative values both fall back to 7, so the result is always at least 1.
        int value = getInt(KEY_I_B_D_T_I, DEFAULT_I_B_D_T_I);
        if (value <= 0) {
            return DEFAULT_I_B_D_T_I;
        }
        return value;
    }

    public boolean isWordDetailEnabled() {
        // Only the value 1 enables; 0, 2 or -1 all disable.
        return getInt(KEY_I_B_D_E, DEFAULT_I_B_D_E) == 1;
    }

    public String getWordDetailUrl() {
        long time = System.currentTimeMillis();
        // Same clock-parity choice, between "i.b.d.url1" and "i.b.d.url2".
        return getString(KEY_I_B_D_URL + (time % 2 + 1), DEFAULT_I_B_D_URL);
    }

    public boolean isExtraWordDictEnabled() {
        // Only the value 1 enables; any other number disables.
        return getInt(KEY_I_E_W_D, DEFAULT_I_E_W_D) == 1;
    }

    public String getWordInfoUrl() {
        long time = System.currentTimeMillis();
        // Alternates between "w.d.h.url1" and "w.d.h.url2" the same way.
        return getString(KEY_W_D_H_URL + (time % 2 + 1), DEFAULT_W_D_H_URL);
    }

    public int getWordInfoDays() {
        // Reads its own key but shares DEFAULT_I_B_D_T_I, so both the fallback and the replacement
        // for nonpositive values are 7.
        int value = getInt(KEY_W_D_U_T_I, DEFAULT_I_B_D_T_I);
        if (value <= 0) {
            return DEFAULT_I_B_D_T_I;
        }
        return value;
    }


    public Map<String, Float> getWordDetailWeights() {
        // The raw value is read without a default, and turning it into a String-to-Float map is
        // left to StringParser.
        String mString = getValue(KEY_I_B_D_L_L);
        return StringParser.parseStringFloatMap(mString);
    }

    public int getRefreshFailLimit() {
        return getInt(KEY_R_F_L_I, DEFAULT_R_F_L_I);
    }

    public List<String> getWordInfoExcludes() {
        // Splitting of the raw string is left entirely to StringParser.splitToList.
        String mString = getValue(KEY_W_D_E_L_L);
        return StringParser.splitToList(mString);
    }

    public List<String> getSupportedLanguages() {
        String mString = getValue(KEY_D_Y_Y_R_L);
        // An empty or missing value falls back to the built-in list.
        if (TextUtils.isEmpty(mString)) {
            mString = DEFAULT_D_Y_Y_R_L;
        }
        List<String> mList = new ArrayList<>();
        // Splits on commas without trimming, so "zh, en" yields "zh" and " en" as separate codes.
        if (!TextUtils.isEmpty(mString)) for (String value : mString.split(",")) {
            mList.addAll(Arrays.asList(value));
        }
        // Removes duplicates while keeping first-seen order: "en_us,zh,en_us" becomes [en_us, zh].
        List<String> newList = new ArrayList<String>();
        for (String item : mList) {
            if (!newList.contains(item)) {
                newList.add(item);
            }
        }
        // The deduplicated items are copied back into mList, which is the list returned.
        mList.clear();
        for (String item : newList) mList.add(item);
        return mList;
    }
}
