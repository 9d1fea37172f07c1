/*
 * Handles the referrer broadcast. It forwards the intent to Bridge, then either records a first
 * referrer or handles a repeat. When no referrer is stored yet, it saves this one through
 * ChannelUtils, sets the counter to 1, updates ConfigRefresher and reports an event. When a
 * referrer is already stored, repeats within 15 minutes of install go only to ConfigRefresher,
 * capped by a counter in NeptunePrefs.
 */
package org.welmero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.homeplanet.channel.ChannelUtils;
import org.welmero.NeptunePrefs;
import org.welmero.event.EventReporter;
import org.welmero.extention.ConfigRefresher;
import org.b.bridge.Bridge;
import org.support.identity.utils.AppVersions;

public class PlayReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        final String referrer = intent.getStringExtra("referrer");
        if (referrer == null)
            return;
        final Context appContext = context.getApplicationContext();
        Bridge.handleIntent(appContext, intent);
        String storedFirst = ChannelUtils.getReferrer(appContext);
        if (!TextUtils.isEmpty(storedFirst)) {
            long installTs = AppVersions.getFirstInstallTime(appContext, appContext.getPackageName());
            long elapsed = System.currentTimeMillis() - installTs;
            if (elapsed > 0 && elapsed <= TimeUnit.MINUTES.toMillis(15)) {
                long count = NeptunePrefs.getLong(appContext, "pref_key_receiver_referrer_count", 0L);
                // The counter is 1 after the first save; counts 1 to 10 pass and are raised, and
                // at 11 the broadcast returns here. That allows at most ten repeats.
                if (count > 10L)
                    return;
                NeptunePrefs.putLong(appContext, "pref_key_receiver_referrer_count", count + 1L);
                ConfigRefresher.handleReferrer(context, referrer);
                ConfigRefresher.updateReferrer(referrer);
            }
            // Outside the window or past the cap nothing more happens, and the stored first
            // referrer is never replaced.
            return;
        }
        ConfigRefresher.handleReferrer(context, referrer);
        ChannelUtils.setReferrer(appContext, referrer);
        NeptunePrefs.putLong(appContext, "pref_key_receiver_referrer_count", 1L);
        ConfigRefresher.updateReferrer(referrer);
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "PlayReceiver0");
        bundle.putString("text_s", referrer);
        EventReporter.report(67305333, bundle, false);
    }
}
