/*
 * Opens the share-app picker with the given text after recording a stats code. It returns without
 * doing anything when the activity is null or the text is null or empty. The request code 272 is
 * what the activity's onActivityResult receives when the picker returns.
 */
package com.renvavan.emoji.stickers.share;

import android.app.Activity;
import android.text.TextUtils;

import com.renvavan.emoji.input.stats.StatsLogger;
import com.galrifen.social.pick.PickShareAppActivity;

public class ShareAppLauncher {

    private static final String EMPTY = "";

    public static void launch(Activity activity, String shareContent) {
        if (activity == null || TextUtils.isEmpty(shareContent)) {
            return;
        }

        StatsLogger.recordCode(12437);

        activity.startActivityForResult(PickShareAppActivity.newIntent(activity, shareContent), 272);
    }
}
