/*
 * Builds analytics event bundles for the guide, consent and hint pages and forwards each one
 * through FantasyManager's sendEvent. Every public method puts in a page name plus its own string
 * fields, then adds "from_source_s", taken from the store's getPolicyUrl. The methods use three
 * event codes, and several methods share each code, so receivers tell the reports apart by name_s
 * and type_s. The permit-page reports are built by two private builders. reportAgree and
 * reportDisagree first join their flag lists into one underscore-separated string.
 */
package com.zalrelin.core.stats;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrelin.core.FantasyManager;

import java.util.List;
import java.util.Locale;

@SuppressLint("LongLogTag")
public class StatsReporter {
    /**
     * Every report goes through this one call, so each report needs FantasyManager's singleton to
     * be available when it runs.
     */
    private static void sendEvent(int event, Bundle params) {
        FantasyManager.getInstance().sendEvent(event, params);
    }

    public static void reportTrigger(String pageName, String trigger) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", pageName);
        bundle.putString("trigger_s", trigger);
        String pkg = FantasyManager.getInstance().getStore().getPolicyUrl();
        // An empty or null value becomes "N/A" before upper-casing, so "abc" is sent as "ABC" and
        // null is sent as "N/A". Locale.US keeps the case mapping the same on every device locale.
        bundle.putString("from_source_s", (TextUtils.isEmpty(pkg) ? "N/A" : pkg).toUpperCase(Locale.US));

        StatsReporter.sendEvent(67300725, bundle);
    }

    public static void reportName(String pageName) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", pageName);
        String pkg = FantasyManager.getInstance().getStore().getPolicyUrl();
        bundle.putString("from_source_s", (TextUtils.isEmpty(pkg) ? "N/A" : pkg).toUpperCase(Locale.US));

        StatsReporter.sendEvent(67240565, bundle);
    }

    public static void reportFlag(String pageName, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", pageName);
        // flag_s is the only field that sets this bundle apart from the one reportName sends under
        // the same event code.
        bundle.putString("flag_s", flag);
        String pkg = FantasyManager.getInstance().getStore().getPolicyUrl();
        bundle.putString("from_source_s", (TextUtils.isEmpty(pkg) ? "N/A" : pkg).toUpperCase(Locale.US));

        //使用与上面一样的事件码
        StatsReporter.sendEvent(67240565, bundle);
    }

    public static void reportType(String pageName, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", pageName);
        bundle.putString("type_s", type);
        String pkg = FantasyManager.getInstance().getStore().getPolicyUrl();
        bundle.putString("from_source_s", (TextUtils.isEmpty(pkg) ? "N/A" : pkg).toUpperCase(Locale.US));

        // reportTypeText, reportPermitGuide and reportHintPage also send under this code, so
        // type_s and name_s carry the distinction between them.
        StatsReporter.sendEvent(67262581, bundle);
    }

    public static void reportTypeText(String pageName, String type, String text) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", pageName);
        bundle.putString("type_s", type);
        bundle.putString("text_s", text);
        String pkg = FantasyManager.getInstance().getStore().getPolicyUrl();
        bundle.putString("from_source_s", (TextUtils.isEmpty(pkg) ? "N/A" : pkg).toUpperCase(Locale.US));

        StatsReporter.sendEvent(67262581, bundle);
    }

    public static void reportGuideShown() {
        boolean isOldUser = FantasyManager.getInstance().isOldUser();
        Bundle bundle = new Bundle();
        // The fixed page name depends on isOldUser, so old and new users are counted as separate
        // pages.
        bundle.putString("name_s", isOldUser ? "fantasy_guide_old" : "fantasy_guide_new");
        String pkg = FantasyManager.getInstance().getStore().getPolicyUrl();
        bundle.putString("from_source_s", (TextUtils.isEmpty(pkg) ? "N/A" : pkg).toUpperCase(Locale.US));

        StatsReporter.sendEvent(67240565, bundle);
    }

    //================permit page=====================

    public static void reportPermitPage(String fromPage) {
        // This bundle has no type_s, style_s or flag_s fields, and it goes out under a different
        // event code from reportPermitGuide, although both use the same name_s.
        StatsReporter.sendEvent(67240565, buildPermitPageBundle(fromPage));
    }

    public static void reportPermitGuide(String fromPage, String type, String style, String flag) {
        StatsReporter.sendEvent(67262581, buildPermitBundle(fromPage, type, style, flag));
    }

    public static void reportAgree(String fromPage, String style, List<String> flags) {
        // The type is fixed to "agree". For example, flags ["a","b"] are sent as flag_s "a_b".
        reportPermitGuide(fromPage, "agree", style, join(flags));
    }

    public static void reportDisagree(String fromPage, String style, List<String> flags) {
        reportPermitGuide(fromPage, "disagree", style, join(flags));
    }

    public static void reportHintPage(String pageUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "hint_page");
        // The page URL is stored under type_s, not under a field of its own.
        bundle.putString("type_s", pageUrl);
        String pkg = FantasyManager.getInstance().getStore().getPolicyUrl();
        bundle.putString("from_source_s", (TextUtils.isEmpty(pkg) ? "N/A" : pkg).toUpperCase(Locale.US));

        StatsReporter.sendEvent(67262581, bundle);
    }

    /**
     * Joins elements with "_": ["a","b","c"] becomes "a_b_c", ["a"] becomes "a", and an empty list
     * becomes "". A null list throws NullPointerException, and a null element is appended as the
     * text "null".
     */
    private static String join(List<String> list) {
        StringBuilder builder = new StringBuilder();
        // The loop stops one element short so that no trailing separator is written. The last
        // element is appended separately below.
        for (int i = 0, size = list.size(); i < size - 1; i++) {
            builder.append(list.get(i)).append("_");
        }
        if (list.size() >= 1) {
            builder.append(list.get(list.size() - 1));
        }

        return builder.toString();
    }

    private static Bundle buildPermitBundle(String fromPage, String type, String style, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "gdpr_feature_guide_data_permit");
        bundle.putString("type_s", type);
        bundle.putString("from_page_s", fromPage);
        bundle.putString("style_s", style);
        bundle.putString("flag_s", flag);
        String pkg = FantasyManager.getInstance().getStore().getPolicyUrl();
        bundle.putString("from_source_s", (TextUtils.isEmpty(pkg) ? "N/A" : pkg).toUpperCase(Locale.US));
        return bundle;
    }

    private static Bundle buildPermitPageBundle(String fromPage) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "gdpr_feature_guide_data_permit");
        bundle.putString("from_page_s", fromPage);
        String pkg = FantasyManager.getInstance().getStore().getPolicyUrl();
        bundle.putString("from_source_s", (TextUtils.isEmpty(pkg) ? "N/A" : pkg).toUpperCase(Locale.US));
        return bundle;
    }
}
