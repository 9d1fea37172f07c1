// Stand-in for the in-house settings SDK's telephony helper (obfuscated org.d.a.f.al): the SIM's and
// the current network's operator codes (MCC+MNC), "" when unknown.
package org.d.identity.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyUtils {
    private TelephonyUtils() {
    }

    private static TelephonyManager manager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = manager(context);
        String value = tm == null ? null : tm.getSimOperator();
        return value == null ? "" : value;
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = manager(context);
        String value = tm == null ? null : tm.getNetworkOperator();
        return value == null ? "" : value;
    }
}
