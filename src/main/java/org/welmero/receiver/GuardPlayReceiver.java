/*
 * Reports the received referrer broadcast as an event, but only within the first hour after
 * install. onReceive checks the install age and a per-process counter. It then runs a background
 * task that waits five seconds and calls reportReferrer. reportReferrer parses the referrer query,
 * picks a media source and a site id based on the referrer's leading key, and compares the
 * referrer with the one stored by ChannelUtils to choose a state code for the event.
 */
package org.welmero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import bolts.Task;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.homeplanet.channel.ChannelUtils;
import org.welmero.event.EventBuilder;
import org.welmero.event.EventReporter;
import org.support.identity.utils.AppVersions;
import org.support.identity.utils.ByteCodec;

public class GuardPlayReceiver extends BroadcastReceiver {
    /**
     * Prefix put in front of the pid value for referrers that start with "af_tranid".
     */
    private static final String tranIdPrefix = new String(ByteCodec.decode(new byte[]{22, 7, 7, 55, 102, -58, -105, 86, 39}));
    /**
     * Static and held only in memory, so it counts broadcasts per process and starts again at zero
     * after a restart. Past 100, further broadcasts are dropped.
     */
    private static int sRetryCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        final String referrer = intent.getStringExtra("referrer");
        if (referrer == null)
            return;
        long installMillis = AppVersions.getFirstInstallTime(context, context.getPackageName());
        long elapsed = System.currentTimeMillis() - installMillis;
        // The elapsed time must be positive, so a clock set earlier than the install time skips
        // reporting.
        if (elapsed > 0 && elapsed <= TimeUnit.MINUTES.toMillis(60)) {
            sRetryCount++;
            if (sRetryCount > 100)
                return;
            final Context appContext = context.getApplicationContext();
            // Runs off the main thread because reportReferrer sleeps. The task holds the
            // application context rather than the receiver's context.
            Task.callInBackground(new Callable<Object>() {
                @Override
                public Object call() {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException interruptedException) {
                    }
                    reportReferrer(appContext, referrer);
                    return null;
                }
            });
        }
    }

    private void reportReferrer(Context context, String referrerParameter) {
        HashMap<String, String> hashMap = parseQuery(referrerParameter);
        // parseQuery never returns null; an empty map, meaning no valid pairs, produces no event.
        if (hashMap != null && hashMap.size() > 0) {
            String mediaSource = "xnr_no";
            String source = null;
            String siteId;
            // Example: "id=7&subid=9" gives source "7" and siteId "9"; "utm_source=x&af_siteid=y"
            // gives "x" and "y". Any other leading key leaves mediaSource as "xnr_no".
            if (referrerParameter.startsWith("id")) {
                source = hashMap.get("id");
                siteId = hashMap.get("subid");
            } else if (referrerParameter.startsWith("af_tranid")) {
                source = hashMap.get("pid");
                if (source != null)
                    source = tranIdPrefix + source;
                siteId = hashMap.get("af_siteid");
            } else if (referrerParameter.startsWith("utm_")) {
                source = hashMap.get("utm_source");
                siteId = hashMap.get("af_siteid");
            } else {
                siteId = hashMap.get("af_siteid");
            }
            if (source != null)
                mediaSource = source;
            if (siteId == null)
                siteId = "xnr_no";
            String storedReferrer = ChannelUtils.getReferrer(context);
            if (TextUtils.isEmpty(storedReferrer)) {
                // the stored referrer may not be written yet; wait once and read it again
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException interruptedException) {
                }
                storedReferrer = ChannelUtils.getReferrer(context);
                if (storedReferrer == null)
                    storedReferrer = "";
            }
            // State 1 means the stored referrer equals the received one. State 3 means a different
            // non-empty referrer is stored. State 2 means nothing is stored, even after the retry.
            int state = 2;
            if (storedReferrer.equals(referrerParameter)) {
                state = 1;
            } else if (!TextUtils.isEmpty(storedReferrer)) {
                state = 3;
            }
            Bundle bundle = EventBuilder.buildReferrer(referrerParameter, mediaSource, siteId, state);
            EventReporter.report(67288693, bundle, false);
        }
    }

    /**
     * Splits on "&" and then on "=". Pairs that do not split into exactly two parts are dropped,
     * so "a=1&b&c=2=3" keeps only a, and "a=" is dropped as well. A later duplicate key overwrites
     * an earlier one.
     */
    private HashMap<String, String> parseQuery(String query) {
        HashMap<String, String> hashMap = new HashMap<>();
        String[] pairs = query.split("&");
        if (pairs != null) {
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                if (keyValue != null && keyValue.length == 2)
                    hashMap.put(keyValue[0], keyValue[1]);
            }
        }
        return hashMap;
    }
}
