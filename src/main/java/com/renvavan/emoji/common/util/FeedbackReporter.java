/*
 * Collects the app's version string and code, its install channel and label, and a value from
 * PdkGlobalProp. It hands these, together with a fixed socket name and tag, to MemCached.init.
 */
package com.renvavan.emoji.common.util;

import android.content.Context;

import com.renvavan.emoji.common.config.PdkGlobalProp;
import com.renvavan.emoji.input.R;

import org.homeplanet.channel.ChannelUtils;
import org.hy.feedback.MemCached;

public class FeedbackReporter {

    public static void reportAppInfo(Context context) {
        // Joins two string resources with a dot; for example, "3.2" and "15" give "3.2.15".
        String appVersion = context.getString(R.string.app_version) + "." + context.getString(R.string.app_build);
        int appCode = context.getResources().getInteger(R.integer.app_version_code);
        String channel = ChannelUtils.getChannel(context.getApplicationContext());
        String label = ChannelUtils.getLabel(context.getApplicationContext());
        // The partner id passed on is the value returned by getUninstallUrl.
        String partnerId = PdkGlobalProp.getInstance(context).getUninstallUrl();
        String domainSocketName = "Mem_Lemon_Keyboard_Domain_Socket_Name";
        String domainSocketTag = "Mem_Lemon_Keyboard";
        MemCached.init(
                context,
                appVersion,
                appCode,
                channel,
                label,
                partnerId,
                domainSocketName,
                domainSocketTag
        );
    }

}
