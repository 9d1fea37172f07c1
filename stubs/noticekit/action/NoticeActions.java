// Stand-in for the in-house update-notice SDK's NoticeActions: each update version gets its alert
// until the user confirms it and its image notice once; the record is kept in prefs.
package noticekit.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.miralor.data.NoxInfo;

public final class NoticeActions {
    static final String PREFS = "noticekit_actions";

    private NoticeActions() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String kind, NoxInfo info) {
        return kind + "_" + info.packageName + "_" + info.versionCode;
    }

    public static boolean canShowAlert(Context context, NoxInfo info) {
        return !prefs(context).getBoolean(key("alert_confirmed", info), false);
    }

    public static void onAlertConfirmed(Context context, NoxInfo info) {
        prefs(context).edit().putBoolean(key("alert_confirmed", info), true).apply();
    }

    public static boolean canShowImageNotice(Context context, NoxInfo info) {
        return !prefs(context).getBoolean(key("image_shown", info), false);
    }

    public static void onNoticeShown(Context context, NoxInfo info) {
        prefs(context).edit().putBoolean(key("image_shown", info), true).apply();
    }

    /** Forgets every record, so each notice may show again. */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
