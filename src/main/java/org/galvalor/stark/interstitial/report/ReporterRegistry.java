/*
 * Holds the single ReportListener that AdEventReporter sends events to; while none is set, every
 * reporting call does nothing.
 */
package org.galvalor.stark.interstitial.report;

import android.content.Context;
import android.os.Bundle;

public class ReporterRegistry {
    public static boolean debugEnabled ;
    public static String  logTag       = debugEnabled ? "InterstitialEventsReporter" : "" ;

    /**
     * Set through setReporter; passing null turns reporting off.
     */
    private static ReportListener reporter;

    public interface ReportListener {
        void onEvent(Context context, int eventName, Bundle extras) ;

        void onFinalEvent(Context context, int eventName, Bundle extras) ;
    }

    public static synchronized void setReporter(ReportListener listener) {
        reporter = listener;
    }

    public static ReportListener getReporter() {
        return reporter;
    }
}
