/*
 * An ad filter that decides every request from the stored "B_CCS" string alone, ignoring the
 * placement and ad type. It returns whatever StarkManager.shouldSkip reports for that string,
 * using an empty string when nothing is stored.
 */
package com.renvavan.emoji.utils;

import android.content.Context;

import org.welmero.NeptunePrefs;
import org.galvalor.control.StarkManager;
import org.galvalor.stark.config.AdConfig;

public class CcsGate implements AdConfig.Filter {

    private Context context;

    public CcsGate(Context context) {
        this.context = context;
    }

    @Override
    public boolean accept(String placementId, AdConfig.AdType group) {
        String ccs = NeptunePrefs.getString(context, "B_CCS", "");
        boolean yes = StarkManager.shouldSkip(context, ccs);
        return yes;
    }
}
