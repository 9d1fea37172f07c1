/*
 * Turns consent broadcasts into the personalized-ads switch held by PersonalizedAdManager. Two
 * actions can change it: one carries a data id and a status, the other a type and a region flag.
 * The disagree action is accepted but ignored.
 */
package org.galvalor.stark.consent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ConsentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        if ("fantasy.google.ad.agree".equals(action)) {
            boolean hasGuide = intent.getBooleanExtra("extra_fantasy_guide", false);
            String dataId = intent.getStringExtra("extra_dataid");
            // A missing status defaults to 1, so a broadcast without one counts as agreement for
            // the first id pair.
            int status = intent.getIntExtra("extra_status", 1);
            if (TextUtils.isEmpty(dataId)) {
                return;
            }
            // For these two ids the status alone decides: 1 enables personalization and any other
            // value disables it.
            if ("MDS_2001".equals(dataId) || "MDS_2003".equals(dataId)) {
                if (status == 1) {
                    // AGREE
                    PersonalizedAdManager.setPersonalized(context, true);
                } else {
                    PersonalizedAdManager.setPersonalized(context, false);
                }
            } else if ("MDS_2002".equals(dataId) || "MDS_2004".equals(dataId)) {
                // DISAGREE
                if (hasGuide) {
                    // For this id pair, personalization is switched off only when the guide extra
                    // is true. Otherwise the setting stays as it was.
                    PersonalizedAdManager.setPersonalized(context, false);
                }
            }
        } else if ("fantasy.google.ad.disagree".equals(action)) {
            // the disagree broadcast changes nothing here
        } else if ("action.fantasy.agree".equals(action)) {
            String type = intent.getStringExtra("extra_type");
            boolean isEurope = intent.getBooleanExtra("extra_europe", false);
            if (TextUtils.isEmpty(type)) {
                return;
            }
            // This branch can only enable: type "1" with the region flag absent or false turns
            // personalization on, and every other combination leaves it unchanged.
            if (TextUtils.equals("1", type) && !isEurope) {
                PersonalizedAdManager.setPersonalized(context, true);
            }
        }
    }
}
