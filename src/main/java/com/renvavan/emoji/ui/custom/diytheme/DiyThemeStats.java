/*
 * Thin static wrappers that send analytics events through EventLogger with fixed names for the
 * custom theme screens. Duration events always carry zero for both numbers, and name events pair
 * an event name with the screen it came from.
 */
package com.renvavan.emoji.ui.custom.diytheme;

import android.os.Bundle;

import com.renvavan.emoji.input.stats.events.EventLogger;

public class DiyThemeStats {

    public static void reportThemeSelected(String fromWhere) {
        EventLogger.sendDurationEvent("custom_theme", fromWhere, 0L, 0L);
    }

    /**
     * Same call as reportThemeSelected with its two names swapped, so the source comes first and
     * "custom_theme" second.
     */
    public static void reportThemeApplied(String fromWhere) {
        EventLogger.sendDurationEvent(fromWhere, "custom_theme", 0L, 0L);
    }

    public static void reportPreviewShown() {
        EventLogger.sendDurationEvent("diy_theme_picture_preview",
                "diy_theme_background", 0L, 0L);
    }

    public static void reportLocalThemeSelected(String tabType) {
        EventLogger.sendDurationEvent("local_theme", tabType, 0L, 0L);
    }

    public static void reportHomeThemeClicked() {
        EventLogger.sendNameEvent("home_diy_theme_btn",
                "home_theme_tab");
    }

    public static void reportToolBoxThemeClicked() {
        EventLogger.sendNameEvent("tool_box_diy_theme",
                "tool_box");
    }

    public static void reportPreviewEvent(String event) {
        EventLogger.sendNameEvent(event, "diy_theme_picture_preview");
    }

    public static void reportCustomThemeEvent(String event) {
        EventLogger.sendNameEvent(event, "custom_theme");
    }

    public static void reportBundleEvent(Bundle bundle) {
        EventLogger.sendEvent(67284853, bundle);
    }
}
