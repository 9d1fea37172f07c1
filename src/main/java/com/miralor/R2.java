package com.miralor;

public final class R2 {

    public static final class layout {

        public static final int nox_az_toast = 2130968969;

        public static final int nox_dialog = 2130968970;

        public static final int nox_notification = 2130968971;

        public static final int nox_notification_big_picture = 2130968972;

        public static final int nox_unknown_source_guide = 2130968973;
    }


    public static final class id {

        public static final int common_dialog_button_container = 2131558588;

        public static final int app_update_guide_ok = 2131558501;

        public static final int app_update_notification_content = 2131558502;

        public static final int app_update_notification_icon = 2131558503;

        public static final int app_update_notification_large_image = 2131558504;

        public static final int app_update_notification_title = 2131558505;

        public static final int nox_az_toast_content = 2131558839;

        public static final int nox_az_toast_title = 2131558840;

        public static final int nox_dialog_content = 2131558841;

        public static final int nox_dialog_img = 2131558842;

        public static final int nox_dialog_neg_button = 2131558843;

        public static final int nox_dialog_pos_button = 2131558844;

        public static final int nox_dialog_title = 2131558845;

        public static final int nox_guide_banner = 2131558846;

        public static final int nox_guide_dialog_content = 2131558847;

    }

    public static final class drawable {

        public static final int nox_az_toast = 2130841147;

        public static final int nox_dialog_bg = 2130841148;

        public static final int nox_guide_banner = 2130841149;

        public static final int nox_notification_bg = 2130841150;

        public static final int nox_small_icon = 2130841151;
    }

    public static final class color {
        public static final int app_update_accent_color = 2131689670;
    }

    public static final class string {

        public static final int app_update_guide_switch_summary = 2131297176;

        public static final int app_update_guide_switch_title = 2131297177;

        public static final int app_update_manual_check_fail_toast = 2131297198;

        public static final int app_update_manual_check_no_update_toast = 2131297199;

        public static final int app_update_normal_install_content = 2131297200;

        public static final int app_update_normal_install_title = 2131297201;

        public static final int nox_download_failed_toast = 2131297202;

        public static final int neptune_empty = 2131296669;

        public static final int nox_guide_text_content = 2131297216;

        public static final int nox_silent_az_toast = 2131297204;

        public static final int nox_manual_check_sj_toast = 2131297203;

        public static final int nox_start_download_toast = 2131297205;

        public static final int app_dialog_reminder_later = 2131297197;

        public static final int nox_guide_ok = 2131297215;
    }

    public static final class dimen {
        public static final int nox_guide_ok_text_margin_horizon = 2131427615;

        public static final int nox_guide_ok_text_margin_vertical = 2131427616;

        public static final int nox_guide_summary_size = 2131427617;

        public static final int nox_guide_text_content_margin_horizon = 2131427618;

        public static final int nox_guide_text_content_margin_vertical = 2131427619;

        public static final int nox_guide_text_content_size = 2131427620;

        public static final int nox_guide_title_size = 2131427621;
    }
}
