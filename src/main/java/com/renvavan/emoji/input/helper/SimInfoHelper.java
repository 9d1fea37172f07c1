/*
 * Finds the country string for the SIM operator code in the op-coun.prop settings, keyed by the
 * code's first three characters. The last prefix and its answer stay in two static fields, so
 * repeated calls with the same prefix skip the settings lookup.
 */
package com.renvavan.emoji.input.helper;

import android.content.Context;
import android.text.TextUtils;

/**
 * 运营商信息助手类
 * 根据运营商编码前缀查询所属国家，并缓存上次查询结果
 */
public class SimInfoHelper {
    private static String cachedPrefix = "";
    private static String cachedCountry = "";

    /**
     * 获取运营商所属国家
     *
     * @param context Context对象
     * @return 国家代码，如果无法获取则返回空字符串
     */
    public static final String getOperatorCountry(Context context) {
        String operatorCode = org.d.identity.util.TelephonyUtils.getSimOperator(context);
        return lookupCountry(context, operatorCode);
    }

    private static final String lookupCountry(Context context, String operatorCode) {
        // A null or empty code, or one under three characters, gives "" and leaves the cache
        // unchanged.
        if (!TextUtils.isEmpty(operatorCode) && operatorCode.length() >= 3) {
            String prefix = operatorCode.substring(0, 3);
            if (!TextUtils.isEmpty(cachedPrefix) && cachedPrefix.equals(prefix)) {
                return cachedCountry;
            } else {
                cachedPrefix = prefix;
                org.d.identity.settings.DefaultSettings settings = new org.d.identity.settings.DefaultSettings(context, "op-coun.prop");
                cachedCountry = settings.getString(prefix, "");
                return cachedCountry;
            }
        } else {
            return "";
        }
    }
}
