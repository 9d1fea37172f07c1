/*
 * Registers one ConsentReceiver on the application context for three consent actions, choosing the
 * registration style by Android version.
 */
package org.galvalor.stark.consent;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class ConsentReceiverRegistrar {
    private ConsentReceiver receiver;
    private Context appContext;

    public ConsentReceiverRegistrar(Context context) {
        // The application context lets the registration outlive whichever component built this
        // object.
        appContext = context.getApplicationContext();
        receiver = new ConsentReceiver();
    }

    public void register() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            // One filter carries all three actions, so the same receiver instance gets each of
            // them.
            intentFilter.addAction("fantasy.google.ad.agree");
            intentFilter.addAction("fantasy.google.ad.disagree");
            intentFilter.addAction("action.fantasy.agree");
            // RECEIVER_NOT_EXPORTED exists only from API 33 (Android 13), so older devices take
            // the permission branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Before Android 13 a signature permission keeps other apps from sending these
                // actions.
                appContext.registerReceiver(receiver, intentFilter,
                        appContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }

        } catch (Exception e) {
            // A failed registration is only logged, and the caller gets no signal of it.
            e.printStackTrace();
        }
    }
}
