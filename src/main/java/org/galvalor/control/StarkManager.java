package org.galvalor.control;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Stark control: keeps the startup strategy (the last init wins) and gates ads by country.
 */
public class StarkManager {

    private static StarkStrategy strategy;

    public static void init(Context context, StarkStrategy startStrategy) {
        strategy = startStrategy;
    }

    static StarkStrategy getStrategy() {
        return strategy;
    }

    /**
     * Whether a placement's ads may go on (what an ad filter accepts): true unless the device's
     * country (SIM, else locale) is one of the comma separated codes in ccs.
     */
    public static boolean shouldSkip(Context context, String ccs) {
        if (TextUtils.isEmpty(ccs)) {
            return true;
        }
        String country = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        if (TextUtils.isEmpty(country)) {
            return true;
        }
        for (String cc : ccs.split(",")) {
            if (country.equalsIgnoreCase(cc.trim())) {
                return false;
            }
        }
        return true;
    }
}
