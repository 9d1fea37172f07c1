/*
 * Builds the request metadata this app sends with its calls and keeps two fixed Base64 strings for
 * decryption. fillClientParams writes device, package, locale, network and time fields into a JSON
 * object the caller supplies, while the other two methods just return constants.
 */
package com.renvavan.emoji.input.f;

import android.content.Context;
import android.util.DisplayMetrics;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.helper.LocaleHelper;
import com.renvavan.emoji.input.helper.SimInfoHelper;

import java.util.Date;
import java.util.TimeZone;

import org.common.util.time.DateUtils;
import org.d.identity.util.TelephonyUtils;
import org.homeplanet.channel.ChannelUtils;
import org.sdk.core.util.ClientIdUtils;
import org.toolkit.identity.util.PackageInfoUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientParams {

    /**
     * Adds its fields to the caller's object, overwriting any keys with the same names. The app
     * context must already be available. Screen sizes come from the current display metrics, so
     * they are in pixels and follow the current orientation.
     */
    public static void fillClientParams(JSONObject jsonObject) throws JSONException {
        Context context = AppApplication.getAppContext();
        String pkgName = context.getPackageName();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        jsonObject.put("client_id", ClientIdUtils.getClientId(context, null));
        jsonObject.put("pid", 340);
        jsonObject.put("channel_id", ChannelUtils.getChannel(context));
        jsonObject.put("version_code", PackageInfoUtils.getVersionCode(context, pkgName));
        jsonObject.put("version_name", "1.5.4.1037");
        jsonObject.put("current_mcc_mnc", SimInfoHelper.getOperatorCountry(context));
        jsonObject.put("locale", LocaleHelper.currentLocaleName());
        jsonObject.put("package_name", pkgName);
        jsonObject.put("screenWidth", metrics.widthPixels);
        jsonObject.put("screenHeight", metrics.heightPixels);
        jsonObject.put("network_operator", TelephonyUtils.getNetworkOperator(context));
        // The local time is sent as a 14-digit string with no separators, using the 24-hour clock.
        jsonObject.put("client_time", DateUtils.format(new Date(), "yyyyMMddHHmmss"));
        // The raw offset is in milliseconds and ignores daylight saving, so a UTC+8 zone sends
        // 28800000 all year.
        jsonObject.put("local_zone", TimeZone.getDefault().getRawOffset());
        jsonObject.put("tags", "GP");
        // The update and install times are read from the package info of this app's own package.
        jsonObject.put("update_time", PackageInfoUtils.getLastUpdateTime(context, context.getPackageName()));
        jsonObject.put("install_time", PackageInfoUtils.getInstallTime(context, context.getPackageName()));
    }

    public static String getRsaPublicKey() {
        return "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnW9ZjVvt1VUtw8f+ELStoe0kdVEb7l+WuSWDZDCepIg2kfeDPQWWdSqJFCKQG78VA3hr/pHU4ud4h9HNXx3ImG32xaxiaBoGIVMnMWFCu1ADiWRhUW9Wc6NRxXmIn+w0HNp7qWTJfbxxaHe2Lg+Hf9TxK/6ZJ4V89kph8qHfcnwIDAQAB";
    }

    public static String getEncryptedConfig() {
        return "Ho3LOjaNCPd0XQ9dcLP1avy0CaaMRwE2ARIFs5ss04KxQvC6TASlwl3rIg4ofwMfancOZ/u50jieBFJtMJdsbhPFrKlfmUDx9nd/zxz/gLP1Lnr6A/fyhaLgNAwLFWdI3kxlo0ivM7DSJ5LLmSSOn+xyWB72FsQpXZOK/gMehxs=";
    }
}
