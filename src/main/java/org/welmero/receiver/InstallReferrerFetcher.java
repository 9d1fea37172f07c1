/*
 * Reads the install referrer through the Play install referrer API, stores the first result in
 * NeptunePrefs and reports events about it. start checks that the client class exists and the bind
 * permission is granted. connect then opens a client whose setup callback fetches the details and
 * passes them to reportInstallReferrer. That method compares the fetched referrer with the stored
 * one to pick a status, and it reports the first two outcomes plus one change. getCachedDetails
 * serves the details from memory or rebuilds them from the saved preference keys.
 */
package org.welmero.receiver;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import org.welmero.NeptunePrefs;
import org.welmero.event.EventBuilder;
import org.welmero.event.EventReporter;
import org.welmero.extention.PlanetNeptune;
import org.support.identity.utils.PermissionTools;

public class InstallReferrerFetcher implements InstallReferrerStateListener {
    /**
     * Static, so it is shared by all instances. It is set when details are first saved, or rebuilt
     * later by getCachedDetails.
     */
    private static ReferrerDetails cachedDetails;
    private InstallReferrerClient client;

    /**
     * Returns true only when the client class loads and the permission check returns 0; any
     * throwable gives false.
     */
    private static boolean isReferrerServiceAvailable(Context context) {
        try {
            // the referrer client library may be missing from the build
            Class.forName("com.android.installreferrer.api.InstallReferrerClient");
            if (PermissionTools.check(context, "com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE") != 0) {
                return false;
            } else {
                return true;
            }
        } catch (ClassNotFoundException e) {
        } catch (Throwable t) {
        }
        return false;
    }

    public static void start(Context context) {
        if (!isReferrerServiceAvailable(context))
            return;
        InstallReferrerFetcher installReferrerClient = new InstallReferrerFetcher();
        installReferrerClient.connect(context);
    }

    protected void connect(Context context) {
        this.client = InstallReferrerClient.newBuilder(context).build();
        try {
            // Connection errors are swallowed, and then no callback and no event follow.
            this.client.startConnection(this);
        } catch (Exception exception) {
        }
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        ReferrerDetails referrerDetails = null;
        // Code 0 is the library's OK response, and the connection is ended after a successful
        // read. Other codes reach reportInstallReferrer with null details.
        switch (responseCode) {
            case 0:
                try {
                    referrerDetails = this.client.getInstallReferrer();
                    this.client.endConnection();
                } catch (RemoteException e) {
                }
                break;
            default:
                break;
        }
        reportInstallReferrer(responseCode, referrerDetails);
    }

    private void reportInstallReferrer(int responseCode, ReferrerDetails details) {
        String status = "RF_NA";
        String referrer;
        long clickTime;
        long beginTime;
        boolean shouldReport;
        Context context = PlanetNeptune.getContext();
        // With null details, referrer and status are "RF_NA" and both times are 0, so an event is
        // sent only under the first-two rule below.
        if (details == null) {
            referrer = "RF_NA";
            status = "RF_NA";
            clickTime = 0L;
            beginTime = 0L;
            shouldReport = false;
        } else {
            referrer = details.getInstallReferrer();
            clickTime = details.getReferrerClickTimestampSeconds();
            beginTime = details.getInstallBeginTimestampSeconds();
            // On the first successful read, the details are saved to prefs and to memory with
            // status "same_nw", without a change report.
            if (!NeptunePrefs.contains(context, "sp_key_referrer_api_data")) {
                status = "same_nw";
                cachedDetails = details;
                Bundle bundle = new Bundle();
                bundle.putString("sp_key_referrer_api_data", referrer);
                bundle.putLong("sp_key_referrer_api_click_time", clickTime);
                bundle.putLong("sp_key_referrer_api_begin_time", beginTime);
                NeptunePrefs.putAll(context, bundle);
                shouldReport = false;
            } else {
                String storedReferrer = NeptunePrefs.getString(context, "sp_key_referrer_api_data", "RF_NA");
                // Example: stored "a", fetched "b" and diff_log 0 give status "diff_rf&a" and set
                // diff_log to 1, so later changes are not reported.
                if (storedReferrer.equals(referrer)) {
                    status = "same_rl";
                    shouldReport = false;
                } else if (NeptunePrefs.getLong(context, "sp_key_referrer_api_diff_log", 0L) == 0L) {
                    // a changed referrer is reported only once
                    status = "diff_rf&" + storedReferrer;
                    NeptunePrefs.putLong(context, "sp_key_referrer_api_diff_log", 1L);
                    shouldReport = true;
                } else {
                    shouldReport = false;
                }
            }
        }
        // the first two results are always reported
        long reportCount = NeptunePrefs.getLong(context, "sp_key_intall_referrer_count", 0L);
        if (reportCount < 2L) {
            // The counter only rises while it is below 2, so from the third call on, shouldReport
            // comes only from the branches above.
            NeptunePrefs.putLong(context, "sp_key_intall_referrer_count", reportCount + 1L);
            shouldReport = true;
        }
        if (shouldReport) {
            Bundle bundle = EventBuilder.buildInstallReferrer(responseCode, referrer, status, clickTime, beginTime);
            EventReporter.report(67285621, bundle, false);
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
    }

    /**
     * Returns null while nothing has been saved, that is, while the stored value is still "RF_NA".
     * Otherwise it rebuilds ReferrerDetails from a bundle that uses the library's own key names.
     */
    public static ReferrerDetails getCachedDetails() {
        ReferrerDetails cached = cachedDetails;
        if (cached == null) {
            Context context = PlanetNeptune.getContext();
            Bundle bundle = new Bundle();
            String referrerData = NeptunePrefs.getString(context, "sp_key_referrer_api_data", "RF_NA");
            if (!referrerData.equals("RF_NA")) {
                bundle.putString("install_referrer", referrerData);
                long clickTime = NeptunePrefs.getLong(context, "sp_key_referrer_api_click_time", 0L);
                long beginTime = NeptunePrefs.getLong(context, "sp_key_referrer_api_begin_time", 0L);
                bundle.putLong("referrer_click_timestamp_seconds", clickTime);
                bundle.putLong("install_begin_timestamp_seconds", beginTime);
                cached = new ReferrerDetails(bundle);
                cachedDetails = cached;
            }
        }

        return cached;
    }

}
