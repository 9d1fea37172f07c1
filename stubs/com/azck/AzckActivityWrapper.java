// Stand-in for the in-house notice-action SDK's alert wrapper. With the user's Activity at hand it
// asks in a dialog (update title and description); "OK" runs the notice action, then the confirm
// action. Without one it runs the notice action directly. The three-argument form starts the
// update itself (downloaded APK in the installer, else the store page).
package com.azck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.miralor.Action;
import com.miralor.data.NoxInfo;

import support.context.ContextUtilKt;

public final class AzckActivityWrapper {
    private AzckActivityWrapper() {
    }

    public static boolean start(Context context, NoxInfo info, String channel) {
        return UniversalReceiver.openUpdate(context, info.packageName, info.downloadPath);
    }

    public static void start(Context context, NoxInfo info, String channel, final Action<Context> action,
                             final Action<Context> onConfirmed) {
        if (!(context instanceof Activity) || !ContextUtilKt.isValid(context)) {
            if (action != null) {
                action.execute(context);
            }
            return;
        }
        final Activity activity = (Activity) context;
        new AlertDialog.Builder(activity)
                .setTitle(info.title)
                .setMessage(info.description)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (action != null) {
                            action.execute(activity);
                        }
                        if (onConfirmed != null) {
                            onConfirmed.execute(activity);
                        }
                    }
                })
                .show();
    }
}
