/*
 * Constant aliases for generated R resource ids, grouped by resource type into nested classes.
 * Code refers to these names rather than R directly; AdManager, for example, takes its ad layout
 * and view ids from here to build its ViewBinder. Each value is simply whatever the matching R
 * field holds.
 */
package com.dalrarel.shuffle;

/**
 * Declared final; only static nested holders are shown, so there is no instance state.
 */
public final class ShuffleResourceIds {
    /**
     * Layout resource ids.
     */
    public static final class LayoutIds {
        public static final int shuffle_view = R.layout.shuffle_view;
        public static final int fb_banner_dialog = R.layout.fb_banner_dialog;
        /**
         * The layout AdManager inflates for each native ad; the title, summary, media, image,
         * call-to-action and ad-choice ids in ItemIds must exist inside it.
         */
        public static final int fb_banner_dialog_ad_view = R.layout.fb_banner_dialog_ad_view;
        public static final int interstitial_custom_native_ad_activity = R.layout.interstitial_custom_native_ad_activity;
        public static final int toast_layout = R.layout.toast_layout;
        public static final int treasuer_box_view = R.layout.treasuer_box_view;
        public static final int fs_treasure_box_ad_loading_view = R.layout.fs_treasure_box_ad_loading_view;
    }

    /**
     * Drawable resource ids.
     */
    public static final class DrawableIds {
        /**
         * Shares its name with StringIds.ad_mark but points to a drawable; the nested class name
         * tells the two apart.
         */
        public static final int ad_mark = R.drawable.ad_mark;
        public static final int lucky_icon_ad_mark = R.drawable.lucky_icon_ad_mark;
        public static final int fs_box = R.drawable.fs_box;
        public static final int fs_box_light = R.drawable.fs_box_light;
        public static final int fs_box_cover = R.drawable.fs_box_cover;
        public static final int fs_box_shadow = R.drawable.fs_box_shadow;
        public static final int fs_box_highlight = R.drawable.fs_box_highlight;
        public static final int icon_retry = R.drawable.icon_retry;
        public static final int interstitial_btn_close = R.drawable.interstitial_btn_close;
        public static final int close_temp_popup = R.drawable.close_temp_popup;
    }

    /**
     * String resource ids, including the common_* entries listed after the app's own strings.
     */
    public static final class StringIds {
        public static final int app_plus__download = R.string.app_plus__download;
        public static final int app_name = R.string.app_name;
        public static final int toast_fb_no_ad = R.string.toast_fb_no_ad;
        /**
         * A string id, distinct from the drawable of the same name in DrawableIds.
         */
        public static final int ad_mark = R.string.ad_mark;
        public static final int union_ad_loading_title = R.string.union_ad_loading_title;
        public static final int debug_menu_ad_information = R.string.debug_menu_ad_information;
        public static final int debug_menu_title = R.string.debug_menu_title;
        public static final int debug_menu_troubleshooting = R.string.debug_menu_troubleshooting;
        public static final int debug_menu_creative_preview = R.string.debug_menu_creative_preview;
        /**
         * accept and decline, like the store_picture and create_calendar pairs below, are separate
         * title and message or button strings; each is its own R entry.
         */
        public static final int accept = R.string.accept;
        public static final int decline = R.string.decline;
        public static final int store_picture_message = R.string.store_picture_message;
        public static final int store_picture_title = R.string.store_picture_title;
        public static final int create_calendar_message = R.string.create_calendar_message;
        public static final int create_calendar_title = R.string.create_calendar_title;
        /**
         * The common_* constants mirror R.string entries of the same name one for one.
         */
        public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
        public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
        public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
        public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
        public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;
        public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
        public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
        public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
        public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
        public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
        public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
        public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
        public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
        public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
        public static final int common_open_on_phone = R.string.common_open_on_phone;
        public static final int common_signin_button_text = R.string.common_signin_button_text;
        public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;
    }

    /**
     * View ids from R.id, the ones used by findViewById-style lookups and by ViewBinder.
     */
    public static final class ItemIds {
        public static final int dialog_root_view = R.id.dialog_root_view;
        /**
         * Passed to setTitleId in AdManager's ViewBinder.
         */
        public static final int textview_title = R.id.textview_title;
        /**
         * Passed to setSummaryId in AdManager's ViewBinder.
         */
        public static final int textview_summary = R.id.textview_summary;
        public static final int root_view = R.id.root_view;
        /**
         * Passed to setCallToActionId in AdManager's ViewBinder.
         */
        public static final int button_install = R.id.button_install;
        public static final int button_update = R.id.button_update;
        public static final int red_dot = R.id.red_dot;
        /**
         * Distinct from mediaview_banner; AdManager binds only mediaview_banner as the media view.
         */
        public static final int imageView_banner = R.id.imageView_banner;
        /**
         * AdManager passes this id to setMainImageId, so the ad's main image is bound to the view
         * named imageView_icon.
         */
        public static final int imageView_icon = R.id.imageView_icon;
        public static final int adjust_width = R.id.adjust_width;
        public static final int adjust_height = R.id.adjust_height;
        public static final int standard = R.id.standard;
        public static final int wide = R.id.wide;
        /**
         * BallPulse through TriangleSkewSpin keep their capitalized names as they stand in R.id;
         * each is one separate id.
         */
        public static final int BallPulse = R.id.BallPulse;
        public static final int BallGridPulse = R.id.BallGridPulse;
        public static final int BallGridBeat = R.id.BallGridBeat;
        public static final int BallClipRotate = R.id.BallClipRotate;
        public static final int BallClipRotatePulse = R.id.BallClipRotatePulse;
        public static final int SquareSpin = R.id.SquareSpin;
        public static final int BallClipRotateMultiple = R.id.BallClipRotateMultiple;
        public static final int BallPulseRise = R.id.BallPulseRise;
        public static final int BallRotate = R.id.BallRotate;
        public static final int CubeTransition = R.id.CubeTransition;
        public static final int BallZigZag = R.id.BallZigZag;
        public static final int BallZigZagDeflect = R.id.BallZigZagDeflect;
        public static final int BallTrianglePath = R.id.BallTrianglePath;
        public static final int BallScale = R.id.BallScale;
        public static final int LineScale = R.id.LineScale;
        public static final int LineScaleParty = R.id.LineScaleParty;
        public static final int BallScaleMultiple = R.id.BallScaleMultiple;
        public static final int BallPulseSync = R.id.BallPulseSync;
        public static final int BallBeat = R.id.BallBeat;
        public static final int LineScalePulseOutRapid = R.id.LineScalePulseOutRapid;
        public static final int LineScalePulseOut = R.id.LineScalePulseOut;
        public static final int BallScaleRipple = R.id.BallScaleRipple;
        public static final int BallScaleRippleMultiple = R.id.BallScaleRippleMultiple;
        public static final int BallSpinFadeLoader = R.id.BallSpinFadeLoader;
        public static final int LineSpinFadeLoader = R.id.LineSpinFadeLoader;
        public static final int Pacman = R.id.Pacman;
        public static final int SemiCircleSpin = R.id.SemiCircleSpin;
        public static final int TriangleSkewSpin = R.id.TriangleSkewSpin;
        /**
         * Passed to setMediaViewId in AdManager's ViewBinder.
         */
        public static final int mediaview_banner = R.id.mediaview_banner;
        public static final int icon_view = R.id.icon_view;
        public static final int native_root_view = R.id.native_root_view;
        public static final int toast_text = R.id.toast_text;
        public static final int treasure_box = R.id.treasure_box;
        /**
         * none, light, dark, auto and icon_only are plain R.id values with those names.
         */
        public static final int none = R.id.none;
        public static final int light = R.id.light;
        public static final int dark = R.id.dark;
        public static final int auto = R.id.auto;
        public static final int icon_only = R.id.icon_only;
        public static final int progress_loading = R.id.progress_loading;
        /**
         * Passed to setAdChoiceId in AdManager's ViewBinder.
         */
        public static final int ad_choice = R.id.ad_choice;
        public static final int ball_maker_view = R.id.ball_maker_view;
        public static final int root_framelayout = R.id.root_framelayout;
        public static final int shuffle_cancel_layout = R.id.shuffle_cancel_layout;
        /**
         * imageView_cover, imageView_light and imageView_box are separate from the treasure_box_*
         * ids below, even where their names are similar.
         */
        public static final int imageView_cover = R.id.imageView_cover;
        public static final int imageView_light = R.id.imageView_light;
        public static final int imageView_box = R.id.imageView_box;
        public static final int layout_treasure_box = R.id.layout_treasure_box;
        /**
         * treasure_box_rootview and the treasure_box_inside_light, cover, shadow and highlight ids
         * are individual view ids, separate from the fs_box drawables of similar names.
         */
        public static final int treasure_box_rootview = R.id.treasure_box_rootview;
        public static final int treasure_box_inside_light = R.id.treasure_box_inside_light;
        public static final int treasure_box_cover = R.id.treasure_box_cover;
        public static final int treasure_box_shadow = R.id.treasure_box_shadow;
        public static final int treasure_box_highlight = R.id.treasure_box_highlight;
        public static final int loading_view = R.id.loading_view;
        public static final int middle_and_bottom_view = R.id.middle_and_bottom_view;
        public static final int middle_view = R.id.middle_view;
        /**
         * Last view id alias; adding an id here only copies an existing R.id field, so the id must
         * also exist in a layout or ids resource for R to have it.
         */
        public static final int button_close = R.id.button_close;
    }
}
