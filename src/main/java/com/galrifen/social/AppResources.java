/*
 * Copies Android resource ids from the generated R class into seven static nested classes, one per
 * resource kind: layouts, view ids, strings, drawables, colours and two groups of styleable arrays
 * with their indices. Each field is a public static final int, or int[] for the styleable arrays,
 * set from the R field of the same name, so AppResources.LayoutRes.splash_layout and
 * R.layout.splash_layout hold the same value. There are no methods, no mutable state and no
 * required call order; callers only read fields. Because each kind has its own nested class, one
 * simple name can appear under two kinds, as back does under StringRes and DrawableRes, and
 * dialog_bg under DrawableRes and ColorRes.
 */
package com.galrifen.social;

/**
 * Acts only as a namespace: it declares no fields or methods of its own, and its seven members are
 * static nested classes. Code reaches an id as AppResources.Kind.name without ever creating an
 * AppResources object.
 */
public class AppResources {

    /**
     * Layout ids, passed to setContentView or LayoutInflater.inflate. Under the Java rules a
     * static nested class is initialised separately from its outer class, so reading a layout id
     * does not initialise IdRes, StringRes or the other groups.
     */
    public final static class LayoutRes {

        /**
         * If R.layout.common_loading_dialog_layout is a compile-time constant, this field is one
         * too, and other classes compile its value straight into their own bytecode, so they must
         * be rebuilt with this class whenever R changes. If R's field is not final, the value is
         * instead read once, when LayoutRes is first initialised.
         */
        public final static int common_loading_dialog_layout =
                R.layout.common_loading_dialog_layout;

        /**
         * A layout id only names a layout file; which view ids the inflated tree contains is
         * decided by that file. findViewById with an IdRes constant that the file does not define
         * returns null rather than throwing.
         */
        public final static int exit_confirm_dialog_layout =
                R.layout.exit_confirm_dialog_layout;

        public final static int common_message_dialog_layout =
                R.layout.common_message_dialog_layout;

        /**
         * Resource ids stay fixed within one build but can differ between builds, so a value such
         * as this must not be saved, for example in preferences, and read back after an update as
         * if it still named the same layout.
         */
        public final static int splash_layout =
                R.layout.splash_layout;

        public final static int guide_layout =
                R.layout.guide_layout;

        public final static int country_select_layout =
                R.layout.country_select_layout;

        public final static int layout_title_bar =
                R.layout.layout_title_bar;

        public final static int act_pick_share_way =
                R.layout.act_pick_share_way;

        public final static int share_apps_grid_item =
                R.layout.share_apps_grid_item;

        public final static int activity_country_setting =
                R.layout.activity_country_setting;

        /**
         * The spelling comon_ matches the R field, which is generated from the resource file name.
         * Each line here compiles only while R has the named field, so renaming the layout file
         * without changing this reference breaks compilation at this line.
         */
        public final static int comon_radio_card_text_layout =
                R.layout.comon_radio_card_text_layout;

        public final static int consent_data_item =
                R.layout.consent_data_item;

        /**
         * consent_layout and consent_layout_land are two distinct R.layout entries with two
         * distinct ids, not one resource with a configuration variant. The platform does not
         * switch between them on rotation; the caller decides which id to inflate.
         */
        public final static int consent_layout =
                R.layout.consent_layout;

        public final static int consent_layout_land =
                R.layout.consent_layout_land;

        public final static int consent_module_item_layout =
                R.layout.consent_module_item_layout;

        public final static int country_info_view =
                R.layout.country_info_view;

        public final static int country_select_hint_view =
                R.layout.country_select_hint_view;

        public final static int fantasy_feature_info_layout =
                R.layout.fantasy_feature_info_layout;

        public final static int fantasy_web =
                R.layout.fantasy_web;

        public final static int hint_layout =
                R.layout.hint_layout;

        public final static int law_area =
                R.layout.law_area;

        /**
         * The selecter spelling follows the resource name as generated into R, in the same way as
         * comon_ above.
         */
        public final static int layout_country_selecter_item =
                R.layout.layout_country_selecter_item;

        public final static int layout_shadow_below_title =
                R.layout.layout_shadow_below_title;

        public final static int template_layout =
                R.layout.template_layout;

        public final static int uma_common_dialog =
                R.layout.uma_common_dialog;

        /**
         * The notification_ entries are copied in the same way as the app's own layouts, and this
         * class gives them no different treatment. Deleting one of these resource files means
         * deleting its line here too, or the class stops compiling.
         */
        public final static int notification_media_action =
                R.layout.notification_media_action;

        public final static int notification_media_cancel_action =
                R.layout.notification_media_cancel_action;

        public final static int notification_template_big_media =
                R.layout.notification_template_big_media;

        public final static int notification_template_big_media_narrow =
                R.layout.notification_template_big_media_narrow;

        public final static int notification_template_lines =
                R.layout.notification_template_lines;

        public final static int notification_template_media =
                R.layout.notification_template_media;

        public final static int notification_template_part_chronometer =
                R.layout.notification_template_part_chronometer;

        public final static int notification_template_part_time =
                R.layout.notification_template_part_time;

        /**
         * The abc_ block mirrors ids that R also exposes. Removing a line here removes only the
         * alias; the resource and its R field remain.
         */
        public final static int abc_action_bar_title_item =
                R.layout.abc_action_bar_title_item;

        public final static int abc_action_bar_up_container =
                R.layout.abc_action_bar_up_container;

        public final static int abc_action_bar_view_list_nav_layout =
                R.layout.abc_action_bar_view_list_nav_layout;

        public final static int abc_action_menu_item_layout =
                R.layout.abc_action_menu_item_layout;

        public final static int abc_action_menu_layout =
                R.layout.abc_action_menu_layout;

        public final static int abc_action_mode_bar =
                R.layout.abc_action_mode_bar;

        public final static int abc_action_mode_close_item_material =
                R.layout.abc_action_mode_close_item_material;

        public final static int abc_activity_chooser_view =
                R.layout.abc_activity_chooser_view;

        public final static int abc_activity_chooser_view_list_item =
                R.layout.abc_activity_chooser_view_list_item;

        public final static int abc_alert_dialog_button_bar_material =
                R.layout.abc_alert_dialog_button_bar_material;

        public final static int abc_alert_dialog_material =
                R.layout.abc_alert_dialog_material;

        public final static int abc_dialog_title_material =
                R.layout.abc_dialog_title_material;

        public final static int abc_expanded_menu_layout =
                R.layout.abc_expanded_menu_layout;

        public final static int abc_list_menu_item_checkbox =
                R.layout.abc_list_menu_item_checkbox;

        public final static int abc_list_menu_item_icon =
                R.layout.abc_list_menu_item_icon;

        public final static int abc_list_menu_item_layout =
                R.layout.abc_list_menu_item_layout;

        public final static int abc_list_menu_item_radio =
                R.layout.abc_list_menu_item_radio;

        public final static int abc_popup_menu_header_item_layout =
                R.layout.abc_popup_menu_header_item_layout;

        public final static int abc_popup_menu_item_layout =
                R.layout.abc_popup_menu_item_layout;

        public final static int abc_screen_content_include =
                R.layout.abc_screen_content_include;

        public final static int abc_screen_simple =
                R.layout.abc_screen_simple;

        public final static int abc_screen_simple_overlay_action_mode =
                R.layout.abc_screen_simple_overlay_action_mode;

        public final static int abc_screen_toolbar =
                R.layout.abc_screen_toolbar;

        public final static int abc_search_dropdown_item_icons_2line =
                R.layout.abc_search_dropdown_item_icons_2line;

        public final static int abc_search_view =
                R.layout.abc_search_view;

        public final static int abc_select_dialog_material =
                R.layout.abc_select_dialog_material;

        public final static int select_dialog_item_material =
                R.layout.select_dialog_item_material;

        public final static int select_dialog_multichoice_material =
                R.layout.select_dialog_multichoice_material;

        public final static int select_dialog_singlechoice_material =
                R.layout.select_dialog_singlechoice_material;

        /**
         * Adding a layout means adding one more field in the same form. The class keeps no list or
         * array of its fields, so a layout without a field here can still be reached through R
         * directly.
         */
        public final static int support_simple_spinner_dropdown_item =
                R.layout.support_simple_spinner_dropdown_item;

    }

    /**
     * View ids, used with findViewById and for comparing against View.getId() in click handlers.
     * One id can appear in many layouts, and a lookup searches only the view tree it is called on,
     * so the same constant can find different views on different screens.
     */
    public final static class IdRes {
        public final static int pageIndicatorView =
                R.id.pageIndicatorView;
        public final static int iv_preview =
                R.id.iv_preview;
        public final static int points_layout =
                R.id.points_layout;
        public final static int shareContent = R.id.shareContent;
        public final static int appName = R.id.appName;
        public final static int appIcon = R.id.appIcon;
        public final static int act_pick_share_background = R.id.act_pick_share_background;
        public final static int item_root = R.id.item_root;
        public final static int menu_vp = R.id.menu_vp;
        public final static int LinearLayout = R.id.LinearLayout;
        /**
         * These fields can serve as case labels in a switch only when the R.id values they copy
         * are compile-time constants. Otherwise the switch does not compile, and the comparison
         * has to be written as an if/else chain on getId().
         */
        public final static int action0 = R.id.action0;
        public final static int action_bar = R.id.action_bar;
        public final static int action_bar_activity_content = R.id.action_bar_activity_content;
        public final static int action_bar_container = R.id.action_bar_container;
        public final static int action_bar_root = R.id.action_bar_root;
        public final static int action_bar_spinner = R.id.action_bar_spinner;
        public final static int action_bar_subtitle = R.id.action_bar_subtitle;
        public final static int action_bar_title = R.id.action_bar_title;
        public final static int action_context_bar = R.id.action_context_bar;
        public final static int action_divider = R.id.action_divider;
        public final static int action_menu_divider = R.id.action_menu_divider;
        public final static int action_menu_presenter = R.id.action_menu_presenter;
        public final static int action_mode_bar = R.id.action_mode_bar;
        public final static int action_mode_bar_stub = R.id.action_mode_bar_stub;
        public final static int action_mode_close_button = R.id.action_mode_close_button;
        public final static int activity_chooser_view_content = R.id.activity_chooser_view_content;
        public final static int add = R.id.add;
        public final static int agree = R.id.agree;
        public final static int alertTitle = R.id.alertTitle;
        public final static int all_selected_hint = R.id.all_selected_hint;
        public final static int always = R.id.always;
        public final static int anchor_view = R.id.anchor_view;
        public final static int auto = R.id.auto;
        public final static int base_line = R.id.base_line;
        public final static int beginning = R.id.beginning;
        public final static int bottom = R.id.bottom;
        public final static int btn_agree = R.id.btn_agree;
        public final static int btn_cancel = R.id.btn_cancel;
        public final static int btn_close = R.id.btn_close;
        public final static int btn_disagree = R.id.btn_disagree;
        public final static int btn_exit = R.id.btn_exit;
        public final static int btn_go_next = R.id.btn_go_next;
        public final static int btn_google_ad_agree = R.id.btn_google_ad_agree;
        public final static int btn_left = R.id.btn_left;
        public final static int btn_more_options = R.id.btn_more_options;
        public final static int btn_ok = R.id.btn_ok;
        public final static int btn_right = R.id.btn_right;
        public final static int btn_right_click_aware = R.id.btn_right_click_aware;
        public final static int btn_single = R.id.btn_single;
        public final static int btn_start = R.id.btn_start;
        public final static int btn_upgrade_agree = R.id.btn_upgrade_agree;
        public final static int btn_wanna_use = R.id.btn_wanna_use;
        public final static int btn_zone = R.id.btn_zone;
        public final static int buttonPanel = R.id.buttonPanel;
        public final static int cancel_action = R.id.cancel_action;
        public final static int checkbox = R.id.checkbox;
        public final static int checker_zone = R.id.checker_zone;
        public final static int chronometer = R.id.chronometer;
        public final static int ck_agree = R.id.ck_agree;
        public final static int ck_consent_data_checker = R.id.ck_consent_data_checker;
        public final static int ck_consent_feature_checkbox = R.id.ck_consent_feature_checkbox;
        public final static int ck_select_all = R.id.ck_select_all;
        public final static int clamp = R.id.clamp;
        public final static int collapseActionView = R.id.collapseActionView;
        public final static int color = R.id.color;
        /**
         * The common_dialog_ ids can appear in more than one layout. findViewById returns the
         * first matching view in the tree it searches, so the search should start from the
         * dialog's own root view rather than from an activity that may contain another view with
         * the same id.
         */
        public final static int common_dialog_button_container = R.id.common_dialog_button_container;
        public final static int common_dialog_close_button = R.id.common_dialog_close_button;
        public final static int common_dialog_content = R.id.common_dialog_content;
        public final static int common_dialog_negative_button = R.id.common_dialog_negative_button;
        public final static int common_dialog_positive_button = R.id.common_dialog_positive_button;
        public final static int common_dialog_strong_introduce_button = R.id.common_dialog_strong_introduce_button;
        public final static int common_dialog_title = R.id.common_dialog_title;
        public final static int common_dialog_title_content_container = R.id.common_dialog_title_content_container;
        public final static int common_dialog_top_close_button = R.id.common_dialog_top_close_button;
        public final static int common_dialog_top_image = R.id.common_dialog_top_image;
        public final static int common_dialog_view_top_container = R.id.common_dialog_view_top_container;
        public final static int consent_feature_content_list = R.id.consent_feature_content_list;
        public final static int consent_sub_title = R.id.consent_sub_title;
        public final static int consent_title = R.id.consent_title;
        public final static int contentPanel = R.id.contentPanel;
        public final static int controller_zone = R.id.controller_zone;
        public final static int country_flag_view = R.id.country_flag_view;
        public final static int country_name_view = R.id.country_name_view;
        public final static int country_select_hint = R.id.country_select_hint;
        public final static int country_select_list_view = R.id.country_select_list_view;
        public final static int country_view_underline = R.id.country_view_underline;
        public final static int country_wheelview = R.id.country_wheelview;
        public final static int custom = R.id.custom;
        public final static int customPanel = R.id.customPanel;
        public final static int data_container = R.id.data_container;
        public final static int decor_content_parent = R.id.decor_content_parent;
        public final static int default_activity_button = R.id.default_activity_button;
        public final static int dialog_context = R.id.dialog_context;
        public final static int dialog_title = R.id.dialog_title;
        public final static int disableHome = R.id.disableHome;
        public final static int down_arrow_view = R.id.down_arrow_view;
        public final static int drop = R.id.drop;
        public final static int edit_query = R.id.edit_query;
        public final static int end = R.id.end;
        public final static int end_padder = R.id.end_padder;
        public final static int expand_activities_button = R.id.expand_activities_button;
        public final static int expanded_menu = R.id.expanded_menu;
        public final static int fab_label = R.id.fab_label;
        public final static int feature = R.id.feature;
        public final static int feature_info_page_toolbar = R.id.feature_info_page_toolbar;
        public final static int feature_info_web_view = R.id.feature_info_web_view;
        public final static int fill = R.id.fill;
        public final static int flLeftAction = R.id.flLeftAction;
        public final static int header_zone = R.id.header_zone;
        public final static int home = R.id.home;
        public final static int homeAsUp = R.id.homeAsUp;
        public final static int icon = R.id.icon;
        public final static int ifRoom = R.id.ifRoom;
        public final static int image = R.id.image;
        public final static int img_confirm_logo = R.id.img_confirm_logo;
        public final static int img_country_flag = R.id.img_country_flag;
        public final static int img_hint_header = R.id.img_hint_header;
        public final static int img_product_logo = R.id.img_product_logo;
        public final static int info = R.id.info;
        public final static int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
        public final static int ivLeftAction = R.id.ivLeftAction;
        public final static int iv_country_close = R.id.iv_country_close;
        public final static int iv_country_item_flag = R.id.iv_country_item_flag;
        public final static int law_area_content = R.id.law_area_content;
        public final static int law_area_link = R.id.law_area_link;
        public final static int law_area_ok_button = R.id.law_area_ok_button;
        public final static int law_area_title = R.id.law_area_title;
        public final static int layout_root_view = R.id.layout_root_view;
        public final static int line1 = R.id.line1;
        public final static int line3 = R.id.line3;
        public final static int listMode = R.id.listMode;
        public final static int list_item = R.id.list_item;
        public final static int media_actions = R.id.media_actions;
        public final static int middle = R.id.middle;
        public final static int mini = R.id.mini;
        public final static int mirror = R.id.mirror;
        public final static int multiply = R.id.multiply;
        public final static int never = R.id.never;
        public final static int none = R.id.none;
        public final static int normal = R.id.normal;
        public final static int off = R.id.off;
        public final static int offline_view = R.id.offline_view;
        public final static int on = R.id.on;
        public final static int operation_bar = R.id.operation_bar;
        public final static int parentPanel = R.id.parentPanel;
        public final static int progress_circular = R.id.progress_circular;
        public final static int progress_horizontal = R.id.progress_horizontal;
        public final static int progress_terms_page_loading = R.id.progress_terms_page_loading;
        public final static int progressbar = R.id.progressbar;
        public final static int radio = R.id.radio;
        public final static int red_dot = R.id.red_dot;
        public final static int reject = R.id.reject;
        public final static int repeat = R.id.repeat;
        public final static int scale = R.id.scale;
        public final static int screen = R.id.screen;
        public final static int scrollIndicatorDown = R.id.scrollIndicatorDown;
        public final static int scrollIndicatorUp = R.id.scrollIndicatorUp;
        public final static int scrollView = R.id.scrollView;
        public final static int search_badge = R.id.search_badge;
        public final static int search_bar = R.id.search_bar;
        public final static int search_button = R.id.search_button;
        public final static int search_close_btn = R.id.search_close_btn;
        public final static int search_edit_frame = R.id.search_edit_frame;
        public final static int search_go_btn = R.id.search_go_btn;
        public final static int search_mag_icon = R.id.search_mag_icon;
        public final static int search_plate = R.id.search_plate;
        public final static int search_src_text = R.id.search_src_text;
        public final static int search_voice_btn = R.id.search_voice_btn;
        public final static int select_dialog_listview = R.id.select_dialog_listview;
        public final static int shortcut = R.id.shortcut;
        public final static int showCustom = R.id.showCustom;
        public final static int showHome = R.id.showHome;
        public final static int showTitle = R.id.showTitle;
        public final static int slide = R.id.slide;
        public final static int spacer = R.id.spacer;
        public final static int split_action_bar = R.id.split_action_bar;
        public final static int src_atop = R.id.src_atop;
        public final static int src_in = R.id.src_in;
        public final static int src_over = R.id.src_over;
        public final static int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
        public final static int submenuarrow = R.id.submenuarrow;
        public final static int submit_area = R.id.submit_area;
        public final static int subtitle = R.id.subtitle;
        public final static int swap = R.id.swap;
        public final static int tabMode = R.id.tabMode;
        public final static int text = R.id.text;
        public final static int text2 = R.id.text2;
        public final static int textSpacerNoButtons = R.id.textSpacerNoButtons;
        public final static int textView1 = R.id.textView1;
        public final static int textView2 = R.id.textView2;
        public final static int thinWorm = R.id.thinWorm;
        public final static int time = R.id.time;
        /**
         * Short names such as title, text and icon are ordinary R.id entries. Java does not allow
         * two fields with the same name in one class, so each name appears once inside IdRes,
         * while the nested classes keep these names apart from identical names in other groups.
         */
        public final static int title = R.id.title;
        public final static int title_bar = R.id.title_bar;
        public final static int title_btn_exit = R.id.title_btn_exit;
        public final static int title_template = R.id.title_template;
        public final static int top = R.id.top;
        public final static int topPanel = R.id.topPanel;
        public final static int tvTitleBarText = R.id.tvTitleBarText;
        public final static int tv_check_hint = R.id.tv_check_hint;
        public final static int tv_confirm_alert_content = R.id.tv_confirm_alert_content;
        public final static int tv_confirm_country = R.id.tv_confirm_country;
        public final static int tv_confirm_title = R.id.tv_confirm_title;
        public final static int tv_consent_data_content = R.id.tv_consent_data_content;
        public final static int tv_country_item_name = R.id.tv_country_item_name;
        public final static int tv_country_name = R.id.tv_country_name;
        public final static int tv_country_select_guide_hint = R.id.tv_country_select_guide_hint;
        public final static int tv_current_country_name = R.id.tv_current_country_name;
        public final static int tv_hint_guide_content = R.id.tv_hint_guide_content;
        public final static int tv_hint_nav = R.id.tv_hint_nav;
        public final static int tv_hint_title = R.id.tv_hint_title;
        public final static int tv_loading = R.id.tv_loading;
        public final static int tv_module_description_info = R.id.tv_module_description_info;
        public final static int tv_module_description_info_sub = R.id.tv_module_description_info_sub;
        public final static int tv_product_title = R.id.tv_product_title;
        public final static int tv_simple_intro = R.id.tv_simple_intro;
        public final static int tv_terms_privacy_hyper_link = R.id.tv_terms_privacy_hyper_link;
        /**
         * A resource id such as this one is also valid as a key for View.setTag(int, Object). The
         * platform rejects keys that are not resource ids, so such a tag key must come from R, as
         * it does here, rather than from a literal.
         */
        public final static int uma_key_bitmap = R.id.uma_key_bitmap;
        public final static int uma_task_id_for_loading_image = R.id.uma_task_id_for_loading_image;
        public final static int up = R.id.up;
        public final static int useLogo = R.id.useLogo;
        public final static int vRightAction = R.id.vRightAction;
        public final static int web_view = R.id.web_view;
        public final static int withText = R.id.withText;
        public final static int worm = R.id.worm;
        /**
         * This is an R.id value, unrelated to ViewGroup.LayoutParams.WRAP_CONTENT. The same holds
         * for entries such as fill, none and always, so none of them may be passed as a width,
         * height or mode flag.
         */
        public final static int wrap_content = R.id.wrap_content;
    }

    /**
     * String ids, resolved with Context.getString or Resources.getText. The int selects the entry,
     * and the current locale selects the translation at lookup time, so resolved text stays valid
     * only while the configuration is unchanged.
     */
    public final static class StringRes {

        /**
         * Shares its simple name with DrawableRes.back. Code that needs either should write
         * StringRes.back or DrawableRes.back; a bare back reached through static imports of both
         * is ambiguous.
         */
        public final static int back = R.string.back;
        public final static int confirm_str = R.string.confirm_str;
        public final static int country_select_hint_str = R.string.country_select_hint_str;
        public final static int country_select_tip_str = R.string.country_select_tip_str;

        public final static int wanna_use_str = R.string.wanna_use_str;
        public final static int agree_str = R.string.agree_str;
        public final static int disagree_str = R.string.disagree_str;
        public final static int consent_title_str = R.string.consent_title_str;

        public final static int more_option = R.string.more_option;

        public final static int app_name = R.string.app_name;

        /**
         * Declaring a field public static final or public final static means the same in Java,
         * because modifier order does not matter, so the two forms mixed in this class behave
         * identically.
         */
        public static final int hint_title_str = R.string.hint_title_str;
        public static final int hint_content_str = R.string.hint_content_str;
        public static final int hint_go_next_str = R.string.hint_go_next_str;
        public static final int update_notification_title = R.string.update_notification_title;
        public static final int update_notification_content = R.string.update_notification_content;

        public final static int exit_str = R.string.exit_str;

        public final static int modify_your_region = R.string.modify_your_region;

        public final static int google_ad_back_reminder = R.string.google_ad_back_reminder;


        public final static int update_user_back_reminder = R.string.update_user_back_reminder;
        public final static int remind_user_choose = R.string.remind_user_choose;
        public final static int remind_user_agree = R.string.remind_user_agree;


        public final static int no_email_app_installed_hint_str = R.string.no_email_app_installed_hint_str;
        public final static int browser_not_installed = R.string.browser_not_installed;
        public final static int all_selected = R.string.all_selected;

        public static final int please_stay_title = R.string.please_stay_title;

        public final static int please_stay_content = R.string.please_stay_content;
        public static final int off_line_hint = R.string.off_line_hint;
        public static final int i_know = R.string.i_know;

        /**
         * gp_url and google_play_url are separate string entries with separate ids. Each resolves
         * on its own, so changing one resource leaves the other's text as it was.
         */
        public static final int gp_url = R.string.gp_url;
        public static final int start_str = R.string.start_str;
        public static final int message_loading = R.string.message_loading;
        public static final int google_play_url = R.string.google_play_url;
        public static final int setting_more_menu = R.string.setting_more_menu;
        public final static int btn_next_str = R.string.btn_next_str;

        public static final int confirm_and_start = R.string.confirm_and_start;

        public static final int error_msg_no_file_information = R.string.error_msg_no_file_information;
        public static final int share_text_information = R.string.share_text_information;
        public static final int done = R.string.done;

        public static final int dear_user = R.string.dear_user;
        public static final int dear_user_agree = R.string.dear_user_agree;
        public static final int pdk_name = R.string.pdk_name;
        /**
         * The font_family_ entries live under R.string, so getString returns text for them. They
         * are not R.font ids and cannot be passed where a font resource id is expected.
         */
        public static final int font_family_black = R.string.font_family_black;
        public static final int font_family_condensed = R.string.font_family_condensed;
        public static final int font_family_light = R.string.font_family_light;
        public static final int font_family_thin = R.string.font_family_thin;
        public static final int dear_user_content = R.string.dear_user_content;
        public static final int dear_user_link = R.string.dear_user_link;
        public static final int notification_channel_title = R.string.notification_channel_title;
        public static final int font_family_regular = R.string.font_family_regular;
        public static final int font_family_medium = R.string.font_family_medium;
        public static final int check_hint = R.string.check_hint;
        public static final int select_hint = R.string.select_hint;

        public static final int interlakentest = R.string.interlakentest;

        /**
         * The suffix, the fomat-spelled prefix and the link text are three independent strings.
         * This class does not join them, so whatever combines them works with three separate
         * getString results.
         */
        public static final int user_terms_n_privacy_link_text_format_suffix = R.string.user_terms_n_privacy_link_text_format_suffix;
        public static final int user_terms_n_privacy_link_text_fomat_prefix = R.string.user_terms_n_privacy_link_text_fomat_prefix;
        public static final int user_terms_n_privacy_link_text = R.string.user_terms_n_privacy_link_text;

        /**
         * If a resource contains format placeholders, getString(id, args) fills them in, while
         * getString(id) returns the text with the placeholders still in it. The id stored here is
         * the same in both cases.
         */
        public final static int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
        public final static int abc_action_bar_home_description_format = R.string.abc_action_bar_home_description_format;
        public final static int abc_action_bar_home_subtitle_description_format = R.string.abc_action_bar_home_subtitle_description_format;
        public final static int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
        public final static int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
        public final static int abc_action_mode_done = R.string.abc_action_mode_done;
        public final static int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
        public final static int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
        public final static int abc_capital_off = R.string.abc_capital_off;
        public final static int abc_capital_on = R.string.abc_capital_on;
        public final static int abc_font_family_body_1_material = R.string.abc_font_family_body_1_material;
        public final static int abc_font_family_body_2_material = R.string.abc_font_family_body_2_material;
        public final static int abc_font_family_button_material = R.string.abc_font_family_button_material;
        public final static int abc_font_family_caption_material = R.string.abc_font_family_caption_material;
        public final static int abc_font_family_display_1_material = R.string.abc_font_family_display_1_material;
        public final static int abc_font_family_display_2_material = R.string.abc_font_family_display_2_material;
        public final static int abc_font_family_display_3_material = R.string.abc_font_family_display_3_material;
        public final static int abc_font_family_display_4_material = R.string.abc_font_family_display_4_material;
        public final static int abc_font_family_headline_material = R.string.abc_font_family_headline_material;
        public final static int abc_font_family_menu_material = R.string.abc_font_family_menu_material;
        public final static int abc_font_family_subhead_material = R.string.abc_font_family_subhead_material;
        public final static int abc_font_family_title_material = R.string.abc_font_family_title_material;
        public final static int abc_search_hint = R.string.abc_search_hint;
        public final static int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
        public final static int abc_searchview_description_query = R.string.abc_searchview_description_query;
        public final static int abc_searchview_description_search = R.string.abc_searchview_description_search;
        public final static int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
        public final static int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
        public final static int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
        public final static int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
        public final static int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
        public final static int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
    }

    /**
     * Drawable ids, for ContextCompat.getDrawable or ImageView.setImageResource. Drawables loaded
     * from the same id can share constant state, so call mutate() on one before changing its tint
     * or alpha if other views may show the same resource.
     */
    public final static class DrawableRes {
        public final static int country_item_bg = R.drawable.country_item_bg;

        public final static int social_image_bg_pop = R.drawable.social_image_bg_pop;
        public final static int common_icon_more = R.drawable.common_icon_more;
        public final static int arrow_drop_down = R.drawable.arrow_drop_down;
        public final static int off_line_dinosaur = R.drawable.off_line_dinosaur;

        public final static int alert_dialog_bg = R.drawable.alert_dialog_bg;
        public final static int back = R.drawable.back;
        public final static int btn_bg = R.drawable.btn_bg;
        public final static int bubble = R.drawable.bubble;
        public final static int cancel = R.drawable.cancel;
        public final static int click_aware_btn_bg = R.drawable.click_aware_btn_bg;
        public final static int close = R.drawable.close;
        public final static int common_dialog_background = R.drawable.common_dialog_background;
        public final static int common_dialog_btn_background = R.drawable.common_dialog_btn_background;
        public final static int common_dialog_btn_press = R.drawable.common_dialog_btn_press;
        public final static int common_dialog_btn_white = R.drawable.common_dialog_btn_white;
        public final static int common_icon_checked = R.drawable.common_icon_checked;
        public final static int common_icon_loading = R.drawable.common_icon_loading;
        public final static int common_loading_dialog_background = R.drawable.common_loading_dialog_background;
        /**
         * common_loading_p0, p1 and p2 are three unrelated ids as far as this class goes. It
         * defines no array or order over them, so any code that steps through them must list them
         * itself.
         */
        public final static int common_loading_p0 = R.drawable.common_loading_p0;
        public final static int common_loading_p1 = R.drawable.common_loading_p1;
        public final static int common_loading_p2 = R.drawable.common_loading_p2;
        public final static int country_close = R.drawable.country_close;
        /**
         * colse is the spelling of the R field, and it has to stay in step with the resource name.
         */
        public final static int country_colse_selector_background = R.drawable.country_colse_selector_background;
        public final static int country_confirm_selector_green_btn = R.drawable.country_confirm_selector_green_btn;
        public final static int country_logo = R.drawable.country_logo;
        /**
         * R.drawable.dialog_bg and R.color.dialog_bg are distinct resources with distinct ids,
         * despite the shared name. Taking the field from the nested class that matches the getter
         * in use decides which one is loaded.
         */
        public final static int dialog_bg = R.drawable.dialog_bg;
        public final static int fantasy_btn_bg = R.drawable.fantasy_btn_bg;
        public final static int feature_data_checkbox_selector = R.drawable.feature_data_checkbox_selector;
        public final static int hint_page_artboard = R.drawable.hint_page_artboard;
        public final static int hint_page_bg = R.drawable.hint_page_bg;
        public final static int home_actionbar_shadow = R.drawable.home_actionbar_shadow;
        public final static int ic_search = R.drawable.ic_search;
        public final static int multi_select_box_selected = R.drawable.multi_select_box_selected;
        public final static int multi_select_box_unselected = R.drawable.multi_select_box_unselected;
        public final static int my_divider = R.drawable.my_divider;
        public final static int negative_btn_bg = R.drawable.negative_btn_bg;
        public final static int negative_translucent_btn = R.drawable.negative_translucent_btn;
        public final static int negative_tv_color = R.drawable.negative_tv_color;
        public final static int notification_template_icon_bg = R.drawable.notification_template_icon_bg;
        public final static int please_stay = R.drawable.please_stay;
        public final static int progressbar_state = R.drawable.progressbar_state;
        public final static int selected_state = R.drawable.selected_state;
        public final static int shape_bg_law_area_2dp = R.drawable.shape_bg_law_area_2dp;
        public final static int uma_common_dialog_bg = R.drawable.uma_common_dialog_bg;
        public final static int uma_common_dialog_bottom_bg = R.drawable.uma_common_dialog_bottom_bg;
        public final static int uma_common_dialog_button_bg = R.drawable.uma_common_dialog_button_bg;
        public final static int uma_selector_common_dialog_item = R.drawable.uma_selector_common_dialog_item;
        public final static int uma_selector_common_dialog_strong_introduce_button = R.drawable.uma_selector_common_dialog_strong_introduce_button;
        public final static int unselected_state = R.drawable.unselected_state;

        /**
         * The flag_ ids are plain fields, one per drawable. No map from a suffix to a field exists
         * here, so any lookup by code, and any fallback for a suffix that has no field, is handled
         * outside this class.
         */
        public final static int flag_ac = R.drawable.flag_ac;
        public final static int flag_ad = R.drawable.flag_ad;
        public final static int flag_ae = R.drawable.flag_ae;
        public final static int flag_af = R.drawable.flag_af;
        public final static int flag_ag = R.drawable.flag_ag;
        public final static int flag_ai = R.drawable.flag_ai;
        public final static int flag_al = R.drawable.flag_al;
        public final static int flag_am = R.drawable.flag_am;
        public final static int flag_an = R.drawable.flag_an;
        public final static int flag_ao = R.drawable.flag_ao;
        public final static int flag_aq = R.drawable.flag_aq;
        public final static int flag_ar = R.drawable.flag_ar;
        public final static int flag_as = R.drawable.flag_as;
        public final static int flag_at = R.drawable.flag_at;
        public final static int flag_au = R.drawable.flag_au;
        public final static int flag_aw = R.drawable.flag_aw;
        public final static int flag_ax = R.drawable.flag_ax;
        public final static int flag_az = R.drawable.flag_az;
        public final static int flag_ba = R.drawable.flag_ba;
        public final static int flag_bb = R.drawable.flag_bb;
        public final static int flag_bd = R.drawable.flag_bd;
        public final static int flag_be = R.drawable.flag_be;
        public final static int flag_bf = R.drawable.flag_bf;
        public final static int flag_bg = R.drawable.flag_bg;
        public final static int flag_bh = R.drawable.flag_bh;
        public final static int flag_bi = R.drawable.flag_bi;
        public final static int flag_bj = R.drawable.flag_bj;
        public final static int flag_bl = R.drawable.flag_bl;
        public final static int flag_bm = R.drawable.flag_bm;
        public final static int flag_bn = R.drawable.flag_bn;
        public final static int flag_bo = R.drawable.flag_bo;
        public final static int flag_bq = R.drawable.flag_bq;
        public final static int flag_br = R.drawable.flag_br;
        public final static int flag_bs = R.drawable.flag_bs;
        public final static int flag_bt = R.drawable.flag_bt;
        public final static int flag_bv = R.drawable.flag_bv;
        public final static int flag_bw = R.drawable.flag_bw;
        public final static int flag_by = R.drawable.flag_by;
        public final static int flag_bz = R.drawable.flag_bz;
        public final static int flag_ca = R.drawable.flag_ca;
        public final static int flag_cc = R.drawable.flag_cc;
        public final static int flag_cd = R.drawable.flag_cd;
        public final static int flag_cf = R.drawable.flag_cf;
        public final static int flag_cg = R.drawable.flag_cg;
        public final static int flag_ch = R.drawable.flag_ch;
        public final static int flag_ci = R.drawable.flag_ci;
        public final static int flag_ck = R.drawable.flag_ck;
        public final static int flag_cl = R.drawable.flag_cl;
        public final static int flag_cm = R.drawable.flag_cm;
        public final static int flag_cn = R.drawable.flag_cn;
        public final static int flag_co = R.drawable.flag_co;
        public final static int flag_cr = R.drawable.flag_cr;
        public final static int flag_cu = R.drawable.flag_cu;
        public final static int flag_cv = R.drawable.flag_cv;
        public final static int flag_cw = R.drawable.flag_cw;
        public final static int flag_cx = R.drawable.flag_cx;
        public final static int flag_cy = R.drawable.flag_cy;
        public final static int flag_cz = R.drawable.flag_cz;
        public final static int flag_de = R.drawable.flag_de;
        public final static int flag_dj = R.drawable.flag_dj;
        public final static int flag_dk = R.drawable.flag_dk;
        public final static int flag_dm = R.drawable.flag_dm;
        public final static int flag_do = R.drawable.flag_do;
        public final static int flag_dz = R.drawable.flag_dz;
        public final static int flag_ec = R.drawable.flag_ec;
        public final static int flag_ee = R.drawable.flag_ee;
        public final static int flag_eg = R.drawable.flag_eg;
        public final static int flag_eh = R.drawable.flag_eh;
        public final static int flag_er = R.drawable.flag_er;
        public final static int flag_es = R.drawable.flag_es;
        public final static int flag_et = R.drawable.flag_et;
        public final static int flag_fi = R.drawable.flag_fi;
        public final static int flag_fj = R.drawable.flag_fj;
        public final static int flag_fk = R.drawable.flag_fk;
        public final static int flag_fm = R.drawable.flag_fm;
        public final static int flag_fo = R.drawable.flag_fo;
        public final static int flag_fr = R.drawable.flag_fr;
        public final static int flag_fx = R.drawable.flag_fx;
        public final static int flag_ga = R.drawable.flag_ga;
        public final static int flag_gb = R.drawable.flag_gb;
        public final static int flag_gd = R.drawable.flag_gd;
        public final static int flag_ge = R.drawable.flag_ge;
        public final static int flag_gf = R.drawable.flag_gf;
        public final static int flag_gg = R.drawable.flag_gg;
        public final static int flag_gh = R.drawable.flag_gh;
        public final static int flag_gi = R.drawable.flag_gi;
        public final static int flag_gl = R.drawable.flag_gl;
        public final static int flag_gm = R.drawable.flag_gm;
        public final static int flag_gn = R.drawable.flag_gn;
        public final static int flag_gp = R.drawable.flag_gp;
        public final static int flag_gq = R.drawable.flag_gq;
        public final static int flag_gr = R.drawable.flag_gr;
        public final static int flag_gs = R.drawable.flag_gs;
        public final static int flag_gt = R.drawable.flag_gt;
        public final static int flag_gu = R.drawable.flag_gu;
        public final static int flag_gw = R.drawable.flag_gw;
        public final static int flag_gy = R.drawable.flag_gy;
        public final static int flag_hk = R.drawable.flag_hk;
        public final static int flag_hm = R.drawable.flag_hm;
        public final static int flag_hn = R.drawable.flag_hn;
        public final static int flag_hr = R.drawable.flag_hr;
        public final static int flag_ht = R.drawable.flag_ht;
        public final static int flag_hu = R.drawable.flag_hu;
        public final static int flag_id = R.drawable.flag_id;
        public final static int flag_ie = R.drawable.flag_ie;
        public final static int flag_il = R.drawable.flag_il;
        public final static int flag_im = R.drawable.flag_im;
        public final static int flag_in = R.drawable.flag_in;
        public final static int flag_io = R.drawable.flag_io;
        public final static int flag_iq = R.drawable.flag_iq;
        public final static int flag_ir = R.drawable.flag_ir;
        public final static int flag_is = R.drawable.flag_is;
        public final static int flag_it = R.drawable.flag_it;
        public final static int flag_je = R.drawable.flag_je;
        public final static int flag_jm = R.drawable.flag_jm;
        public final static int flag_jo = R.drawable.flag_jo;
        public final static int flag_jp = R.drawable.flag_jp;
        public final static int flag_ke = R.drawable.flag_ke;
        public final static int flag_kg = R.drawable.flag_kg;
        public final static int flag_kh = R.drawable.flag_kh;
        public final static int flag_ki = R.drawable.flag_ki;
        public final static int flag_km = R.drawable.flag_km;
        public final static int flag_kn = R.drawable.flag_kn;
        public final static int flag_kp = R.drawable.flag_kp;
        public final static int flag_kr = R.drawable.flag_kr;
        public final static int flag_kw = R.drawable.flag_kw;
        public final static int flag_ky = R.drawable.flag_ky;
        public final static int flag_kz = R.drawable.flag_kz;
        public final static int flag_la = R.drawable.flag_la;
        public final static int flag_lb = R.drawable.flag_lb;
        public final static int flag_lc = R.drawable.flag_lc;
        public final static int flag_li = R.drawable.flag_li;
        public final static int flag_lk = R.drawable.flag_lk;
        public final static int flag_lr = R.drawable.flag_lr;
        public final static int flag_ls = R.drawable.flag_ls;
        public final static int flag_lt = R.drawable.flag_lt;
        public final static int flag_lu = R.drawable.flag_lu;
        public final static int flag_lv = R.drawable.flag_lv;
        public final static int flag_ly = R.drawable.flag_ly;
        public final static int flag_ma = R.drawable.flag_ma;
        public final static int flag_mc = R.drawable.flag_mc;
        public final static int flag_md = R.drawable.flag_md;
        public final static int flag_me = R.drawable.flag_me;
        public final static int flag_mf = R.drawable.flag_mf;
        public final static int flag_mg = R.drawable.flag_mg;
        public final static int flag_mh = R.drawable.flag_mh;
        public final static int flag_mk = R.drawable.flag_mk;
        public final static int flag_ml = R.drawable.flag_ml;
        public final static int flag_mm = R.drawable.flag_mm;
        public final static int flag_mn = R.drawable.flag_mn;
        public final static int flag_mo = R.drawable.flag_mo;
        public final static int flag_mp = R.drawable.flag_mp;
        public final static int flag_mq = R.drawable.flag_mq;
        public final static int flag_mr = R.drawable.flag_mr;
        public final static int flag_ms = R.drawable.flag_ms;
        public final static int flag_mt = R.drawable.flag_mt;
        public final static int flag_mu = R.drawable.flag_mu;
        public final static int flag_mv = R.drawable.flag_mv;
        public final static int flag_mw = R.drawable.flag_mw;
        public final static int flag_mx = R.drawable.flag_mx;
        public final static int flag_my = R.drawable.flag_my;
        public final static int flag_mz = R.drawable.flag_mz;
        public final static int flag_na = R.drawable.flag_na;
        public final static int flag_nc = R.drawable.flag_nc;
        public final static int flag_ne = R.drawable.flag_ne;
        public final static int flag_nf = R.drawable.flag_nf;
        public final static int flag_ng = R.drawable.flag_ng;
        public final static int flag_ni = R.drawable.flag_ni;
        public final static int flag_nl = R.drawable.flag_nl;
        public final static int flag_no = R.drawable.flag_no;
        public final static int flag_np = R.drawable.flag_np;
        public final static int flag_nr = R.drawable.flag_nr;
        public final static int flag_nu = R.drawable.flag_nu;
        public final static int flag_nz = R.drawable.flag_nz;
        public final static int flag_om = R.drawable.flag_om;
        public final static int flag_pa = R.drawable.flag_pa;
        public final static int flag_pe = R.drawable.flag_pe;
        public final static int flag_pf = R.drawable.flag_pf;
        public final static int flag_pg = R.drawable.flag_pg;
        public final static int flag_ph = R.drawable.flag_ph;
        public final static int flag_pk = R.drawable.flag_pk;
        public final static int flag_pl = R.drawable.flag_pl;
        public final static int flag_pm = R.drawable.flag_pm;
        public final static int flag_pn = R.drawable.flag_pn;
        public final static int flag_pr = R.drawable.flag_pr;
        public final static int flag_ps = R.drawable.flag_ps;
        public final static int flag_pt = R.drawable.flag_pt;
        public final static int flag_pw = R.drawable.flag_pw;
        public final static int flag_py = R.drawable.flag_py;
        public final static int flag_qa = R.drawable.flag_qa;
        public final static int flag_re = R.drawable.flag_re;
        public final static int flag_ro = R.drawable.flag_ro;
        public final static int flag_rs = R.drawable.flag_rs;
        public final static int flag_ru = R.drawable.flag_ru;
        public final static int flag_rw = R.drawable.flag_rw;
        public final static int flag_sa = R.drawable.flag_sa;
        public final static int flag_sb = R.drawable.flag_sb;
        public final static int flag_sc = R.drawable.flag_sc;
        public final static int flag_sd = R.drawable.flag_sd;
        public final static int flag_se = R.drawable.flag_se;
        public final static int flag_sg = R.drawable.flag_sg;
        public final static int flag_sh = R.drawable.flag_sh;
        public final static int flag_si = R.drawable.flag_si;
        public final static int flag_sj = R.drawable.flag_sj;
        public final static int flag_sk = R.drawable.flag_sk;
        public final static int flag_sl = R.drawable.flag_sl;
        public final static int flag_sm = R.drawable.flag_sm;
        public final static int flag_sn = R.drawable.flag_sn;
        public final static int flag_so = R.drawable.flag_so;
        public final static int flag_sr = R.drawable.flag_sr;
        public final static int flag_ss = R.drawable.flag_ss;
        public final static int flag_st = R.drawable.flag_st;
        public final static int flag_sv = R.drawable.flag_sv;
        public final static int flag_sx = R.drawable.flag_sx;
        public final static int flag_sy = R.drawable.flag_sy;
        public final static int flag_sz = R.drawable.flag_sz;
        public final static int flag_tc = R.drawable.flag_tc;
        public final static int flag_td = R.drawable.flag_td;
        public final static int flag_tf = R.drawable.flag_tf;
        public final static int flag_tg = R.drawable.flag_tg;
        public final static int flag_th = R.drawable.flag_th;
        public final static int flag_tj = R.drawable.flag_tj;
        public final static int flag_tk = R.drawable.flag_tk;
        public final static int flag_tl = R.drawable.flag_tl;
        public final static int flag_tm = R.drawable.flag_tm;
        public final static int flag_tn = R.drawable.flag_tn;
        public final static int flag_to = R.drawable.flag_to;
        public final static int flag_tr = R.drawable.flag_tr;
        public final static int flag_tt = R.drawable.flag_tt;
        public final static int flag_tv = R.drawable.flag_tv;
        public final static int flag_tw = R.drawable.flag_tw;
        public final static int flag_tz = R.drawable.flag_tz;
        public final static int flag_ua = R.drawable.flag_ua;
        public final static int flag_ug = R.drawable.flag_ug;
        public final static int flag_um = R.drawable.flag_um;
        public final static int flag_us = R.drawable.flag_us;
        public final static int flag_uy = R.drawable.flag_uy;
        public final static int flag_uz = R.drawable.flag_uz;
        public final static int flag_va = R.drawable.flag_va;
        public final static int flag_vc = R.drawable.flag_vc;
        public final static int flag_ve = R.drawable.flag_ve;
        public final static int flag_vg = R.drawable.flag_vg;
        public final static int flag_vi = R.drawable.flag_vi;
        public final static int flag_vn = R.drawable.flag_vn;
        public final static int flag_vu = R.drawable.flag_vu;
        public final static int flag_wf = R.drawable.flag_wf;
        public final static int flag_ws = R.drawable.flag_ws;
        public final static int flag_xk = R.drawable.flag_xk;
        public final static int flag_ye = R.drawable.flag_ye;
        public final static int flag_yt = R.drawable.flag_yt;
        public final static int flag_yu = R.drawable.flag_yu;
        public final static int flag_za = R.drawable.flag_za;
        public final static int flag_zm = R.drawable.flag_zm;
        public final static int flag_zw = R.drawable.flag_zw;

        /**
         * Whether an entry is a bitmap, a vector or a state list depends on its resource file. The
         * id is the same kind of int in every case, so a caller that needs a particular Drawable
         * subclass has to check the loaded object with instanceof.
         */
        public final static int abc_ab_share_pack_mtrl_alpha = R.drawable.abc_ab_share_pack_mtrl_alpha;
        public final static int abc_action_bar_item_background_material = R.drawable.abc_action_bar_item_background_material;
        public final static int abc_btn_borderless_material = R.drawable.abc_btn_borderless_material;
        public final static int abc_btn_check_material = R.drawable.abc_btn_check_material;
        public final static int abc_btn_check_to_on_mtrl_000 = R.drawable.abc_btn_check_to_on_mtrl_000;
        public final static int abc_btn_check_to_on_mtrl_015 = R.drawable.abc_btn_check_to_on_mtrl_015;
        public final static int abc_btn_colored_material = R.drawable.abc_btn_colored_material;
        public final static int abc_btn_default_mtrl_shape = R.drawable.abc_btn_default_mtrl_shape;
        public final static int abc_btn_radio_material = R.drawable.abc_btn_radio_material;
        public final static int abc_btn_radio_to_on_mtrl_000 = R.drawable.abc_btn_radio_to_on_mtrl_000;
        public final static int abc_btn_radio_to_on_mtrl_015 = R.drawable.abc_btn_radio_to_on_mtrl_015;
        public final static int abc_btn_switch_to_on_mtrl_00001 = R.drawable.abc_btn_switch_to_on_mtrl_00001;
        public final static int abc_btn_switch_to_on_mtrl_00012 = R.drawable.abc_btn_switch_to_on_mtrl_00012;
        public final static int abc_cab_background_internal_bg = R.drawable.abc_cab_background_internal_bg;
        public final static int abc_cab_background_top_material = R.drawable.abc_cab_background_top_material;
        public final static int abc_cab_background_top_mtrl_alpha = R.drawable.abc_cab_background_top_mtrl_alpha;
        public final static int abc_control_background_material = R.drawable.abc_control_background_material;
        public final static int abc_dialog_material_background = R.drawable.abc_dialog_material_background;
        public final static int abc_edit_text_material = R.drawable.abc_edit_text_material;
        public final static int abc_ic_ab_back_material = R.drawable.abc_ic_ab_back_material;
        public final static int abc_ic_arrow_drop_right_black_24dp = R.drawable.abc_ic_arrow_drop_right_black_24dp;
        public final static int abc_ic_clear_material = R.drawable.abc_ic_clear_material;
        public final static int abc_ic_commit_search_api_mtrl_alpha = R.drawable.abc_ic_commit_search_api_mtrl_alpha;
        public final static int abc_ic_go_search_api_material = R.drawable.abc_ic_go_search_api_material;
        public final static int abc_ic_menu_copy_mtrl_am_alpha = R.drawable.abc_ic_menu_copy_mtrl_am_alpha;
        public final static int abc_ic_menu_cut_mtrl_alpha = R.drawable.abc_ic_menu_cut_mtrl_alpha;
        public final static int abc_ic_menu_overflow_material = R.drawable.abc_ic_menu_overflow_material;
        public final static int abc_ic_menu_paste_mtrl_am_alpha = R.drawable.abc_ic_menu_paste_mtrl_am_alpha;
        public final static int abc_ic_menu_selectall_mtrl_alpha = R.drawable.abc_ic_menu_selectall_mtrl_alpha;
        public final static int abc_ic_menu_share_mtrl_alpha = R.drawable.abc_ic_menu_share_mtrl_alpha;
        public final static int abc_ic_search_api_material = R.drawable.abc_ic_search_api_material;
        public final static int abc_ic_star_black_16dp = R.drawable.abc_ic_star_black_16dp;
        public final static int abc_ic_star_black_36dp = R.drawable.abc_ic_star_black_36dp;
        public final static int abc_ic_star_black_48dp = R.drawable.abc_ic_star_black_48dp;
        public final static int abc_ic_star_half_black_16dp = R.drawable.abc_ic_star_half_black_16dp;
        public final static int abc_ic_star_half_black_36dp = R.drawable.abc_ic_star_half_black_36dp;
        public final static int abc_ic_star_half_black_48dp = R.drawable.abc_ic_star_half_black_48dp;
        public final static int abc_ic_voice_search_api_material = R.drawable.abc_ic_voice_search_api_material;
        public final static int abc_item_background_holo_dark = R.drawable.abc_item_background_holo_dark;
        public final static int abc_item_background_holo_light = R.drawable.abc_item_background_holo_light;
        public final static int abc_list_divider_mtrl_alpha = R.drawable.abc_list_divider_mtrl_alpha;
        public final static int abc_list_focused_holo = R.drawable.abc_list_focused_holo;
        public final static int abc_list_longpressed_holo = R.drawable.abc_list_longpressed_holo;
        public final static int abc_list_pressed_holo_dark = R.drawable.abc_list_pressed_holo_dark;
        public final static int abc_list_pressed_holo_light = R.drawable.abc_list_pressed_holo_light;
        public final static int abc_list_selector_background_transition_holo_dark = R.drawable.abc_list_selector_background_transition_holo_dark;
        public final static int abc_list_selector_background_transition_holo_light = R.drawable.abc_list_selector_background_transition_holo_light;
        public final static int abc_list_selector_disabled_holo_dark = R.drawable.abc_list_selector_disabled_holo_dark;
        public final static int abc_list_selector_disabled_holo_light = R.drawable.abc_list_selector_disabled_holo_light;
        public final static int abc_list_selector_holo_dark = R.drawable.abc_list_selector_holo_dark;
        public final static int abc_list_selector_holo_light = R.drawable.abc_list_selector_holo_light;
        public final static int abc_menu_hardkey_panel_mtrl_mult = R.drawable.abc_menu_hardkey_panel_mtrl_mult;
        public final static int abc_popup_background_mtrl_mult = R.drawable.abc_popup_background_mtrl_mult;
        public final static int abc_ratingbar_indicator_material = R.drawable.abc_ratingbar_indicator_material;
        public final static int abc_ratingbar_material = R.drawable.abc_ratingbar_material;
        public final static int abc_ratingbar_small_material = R.drawable.abc_ratingbar_small_material;
        public final static int abc_scrubber_control_off_mtrl_alpha = R.drawable.abc_scrubber_control_off_mtrl_alpha;
        public final static int abc_scrubber_control_to_pressed_mtrl_000 = R.drawable.abc_scrubber_control_to_pressed_mtrl_000;
        public final static int abc_scrubber_control_to_pressed_mtrl_005 = R.drawable.abc_scrubber_control_to_pressed_mtrl_005;
        public final static int abc_scrubber_primary_mtrl_alpha = R.drawable.abc_scrubber_primary_mtrl_alpha;
        public final static int abc_scrubber_track_mtrl_alpha = R.drawable.abc_scrubber_track_mtrl_alpha;
        public final static int abc_seekbar_thumb_material = R.drawable.abc_seekbar_thumb_material;
        public final static int abc_seekbar_tick_mark_material = R.drawable.abc_seekbar_tick_mark_material;
        public final static int abc_seekbar_track_material = R.drawable.abc_seekbar_track_material;
        public final static int abc_spinner_mtrl_am_alpha = R.drawable.abc_spinner_mtrl_am_alpha;
        public final static int abc_spinner_textfield_background_material = R.drawable.abc_spinner_textfield_background_material;
        public final static int abc_switch_thumb_material = R.drawable.abc_switch_thumb_material;
        public final static int abc_switch_track_mtrl_alpha = R.drawable.abc_switch_track_mtrl_alpha;
        public final static int abc_tab_indicator_material = R.drawable.abc_tab_indicator_material;
        public final static int abc_tab_indicator_mtrl_alpha = R.drawable.abc_tab_indicator_mtrl_alpha;
        public final static int abc_text_cursor_material = R.drawable.abc_text_cursor_material;
        public final static int abc_textfield_activated_mtrl_alpha = R.drawable.abc_textfield_activated_mtrl_alpha;
        public final static int abc_textfield_default_mtrl_alpha = R.drawable.abc_textfield_default_mtrl_alpha;
        public final static int abc_textfield_search_activated_mtrl_alpha = R.drawable.abc_textfield_search_activated_mtrl_alpha;
        public final static int abc_textfield_search_default_mtrl_alpha = R.drawable.abc_textfield_search_default_mtrl_alpha;
        public final static int abc_textfield_search_material = R.drawable.abc_textfield_search_material;
    }

    /**
     * Colour resource ids, not colour values. ContextCompat.getColor or Resources.getColor turns
     * one into an ARGB int, and passing the id itself where a colour is expected would treat the
     * id's bits as a colour.
     */
    public final static class ColorRes {
        public final static int social_mask_color = R.color.social_mask_color;
        public final static int dialog_bg = R.color.dialog_bg;
        public final static int hint_text_color = R.color.hint_text_color;
        public final static int hint_guide_text_color = R.color.hint_guide_text_color;
        public final static int disabled_color = R.color.disabled_color;
        public final static int country_name_text_color = R.color.country_name_text_color;

        public final static int btn_blue_press = R.color.btn_blue_press;
        public final static int material_deep_teal_500 = R.color.material_deep_teal_500;
        public final static int primary_title_text_color = R.color.primary_title_text_color;
        public final static int sub_title_text_color = R.color.sub_title_text_color;

        public final static int common_dialog_text_color = R.color.common_dialog_text_color;
        public final static int common_btn_background_color = R.color.common_btn_background_color;
        /**
         * If a colour resource is defined as a state list, getColorStateList returns every state,
         * while getColor returns only its default colour.
         */
        public final static int common_dialog_btn_color_selector = R.color.common_dialog_btn_color_selector;

        public final static int uma_text_color = R.color.uma_text_color;

        public final static int btn_pressed_color = R.color.btn_pressed_color;
        public final static int country_confirm_btn_green_pressed = R.color.country_confirm_btn_green_pressed;
        public final static int country_confirm_ads_btn_green = R.color.country_confirm_ads_btn_green;
        public final static int country_close_bg_pressed = R.color.country_close_bg_pressed;
        public final static int divider_line_color = R.color.divider_line_color;
        public final static int country_item_unselect = R.color.country_item_unselect;
        public final static int country_item_selected = R.color.country_item_selected;
        public final static int btn_normal_color = R.color.btn_normal_color;

        public final static int uma_dialog_button_normal = R.color.uma_dialog_button_normal;
        public static final int uma_dialog_content = R.color.uma_dialog_content;
        public static final int uma_dialog_title = R.color.uma_dialog_title;
        public static final int uma_dialog_button_strong_introduce_bg = R.color.uma_dialog_button_strong_introduce_bg;
        public static final int uma_dialog_button_pressed_bg = R.color.uma_dialog_button_pressed_bg;
        public static final int uma_dialog_button_strong_introduce_pressed_bg = R.color.uma_dialog_button_strong_introduce_pressed_bg;
        public static final int uma_dialog_button_weak_introduce = R.color.uma_dialog_button_weak_introduce;

        public static final int btn_blue = R.color.btn_blue;

        public static final int social_indicator_select_color = R.color.social_indicator_select_color;
        public static final int social_indicator_unselect_color = R.color.social_indicator_unselect_color;
        /**
         * The F6F6F6 in the name is part of the resource name only. The field holds a resource id,
         * and the colour it resolves to is whatever the resource file defines.
         */
        public final static int color_text_F6F6F6 = R.color.color_text_F6F6F6;
        public final static int social_app_name_text_color = R.color.social_app_name_text_color;
        public final static int toolbar_title_color = R.color.toolbar_title_color;
        public final static int c_text_color = R.color.c_text_color;
        public final static int cardview_dark_background = R.color.cardview_dark_background;
        public final static int cardview_light_background = R.color.cardview_light_background;
        public final static int cardview_shadow_start_color = R.color.cardview_shadow_start_color;
        public final static int cardview_shadow_end_color = R.color.cardview_shadow_end_color;
        public final static int default_shadow_color = R.color.default_shadow_color;

        /**
         * The _dark and _light entries are separate ids. Nothing in this class picks one of them
         * by theme or night mode, so callers choose the field themselves.
         */
        public final static int abc_background_cache_hint_selector_material_dark = R.color.abc_background_cache_hint_selector_material_dark;
        public final static int abc_background_cache_hint_selector_material_light = R.color.abc_background_cache_hint_selector_material_light;
        public final static int abc_btn_colored_borderless_text_material = R.color.abc_btn_colored_borderless_text_material;
        public final static int abc_color_highlight_material = R.color.abc_color_highlight_material;
        public final static int abc_input_method_navigation_guard = R.color.abc_input_method_navigation_guard;
        public final static int abc_primary_text_disable_only_material_dark = R.color.abc_primary_text_disable_only_material_dark;
        public final static int abc_primary_text_disable_only_material_light = R.color.abc_primary_text_disable_only_material_light;
        public final static int abc_primary_text_material_dark = R.color.abc_primary_text_material_dark;
        public final static int abc_primary_text_material_light = R.color.abc_primary_text_material_light;
        public final static int abc_search_url_text = R.color.abc_search_url_text;
        public final static int abc_search_url_text_normal = R.color.abc_search_url_text_normal;
        public final static int abc_search_url_text_pressed = R.color.abc_search_url_text_pressed;
        public final static int abc_search_url_text_selected = R.color.abc_search_url_text_selected;
        public final static int abc_secondary_text_material_dark = R.color.abc_secondary_text_material_dark;
        public final static int abc_secondary_text_material_light = R.color.abc_secondary_text_material_light;
        public final static int abc_tint_btn_checkable = R.color.abc_tint_btn_checkable;
        public final static int abc_tint_default = R.color.abc_tint_default;
        public final static int abc_tint_edittext = R.color.abc_tint_edittext;
        public final static int abc_tint_seek_thumb = R.color.abc_tint_seek_thumb;
        public final static int abc_tint_spinner = R.color.abc_tint_spinner;
        public final static int abc_tint_switch_thumb = R.color.abc_tint_switch_thumb;
        public final static int abc_tint_switch_track = R.color.abc_tint_switch_track;
        public final static int accent_material_dark = R.color.accent_material_dark;
        public final static int accent_material_light = R.color.accent_material_light;
        public final static int background_floating_material_dark = R.color.background_floating_material_dark;
        public final static int background_floating_material_light = R.color.background_floating_material_light;
        public final static int background_material_dark = R.color.background_material_dark;
        public final static int background_material_light = R.color.background_material_light;
        public final static int bright_foreground_disabled_material_dark = R.color.bright_foreground_disabled_material_dark;
        public final static int bright_foreground_disabled_material_light = R.color.bright_foreground_disabled_material_light;
        public final static int bright_foreground_inverse_material_dark = R.color.bright_foreground_inverse_material_dark;
        public final static int bright_foreground_inverse_material_light = R.color.bright_foreground_inverse_material_light;
        public final static int bright_foreground_material_dark = R.color.bright_foreground_material_dark;
        public final static int bright_foreground_material_light = R.color.bright_foreground_material_light;
        public final static int button_material_dark = R.color.button_material_dark;
        public final static int button_material_light = R.color.button_material_light;
        public final static int dim_foreground_disabled_material_dark = R.color.dim_foreground_disabled_material_dark;
        public final static int dim_foreground_disabled_material_light = R.color.dim_foreground_disabled_material_light;
        public final static int dim_foreground_material_dark = R.color.dim_foreground_material_dark;
        public final static int dim_foreground_material_light = R.color.dim_foreground_material_light;
        public final static int foreground_material_dark = R.color.foreground_material_dark;
        public final static int foreground_material_light = R.color.foreground_material_light;
        public final static int highlighted_text_material_dark = R.color.highlighted_text_material_dark;
        public final static int highlighted_text_material_light = R.color.highlighted_text_material_light;
        public final static int hint_foreground_material_dark = R.color.hint_foreground_material_dark;
        public final static int hint_foreground_material_light = R.color.hint_foreground_material_light;
        public final static int material_blue_grey_800 = R.color.material_blue_grey_800;
        public final static int material_blue_grey_900 = R.color.material_blue_grey_900;
        public final static int material_blue_grey_950 = R.color.material_blue_grey_950;
        public final static int material_deep_teal_200 = R.color.material_deep_teal_200;
        public final static int material_grey_100 = R.color.material_grey_100;
        public final static int material_grey_300 = R.color.material_grey_300;
        public final static int material_grey_50 = R.color.material_grey_50;
        public final static int material_grey_600 = R.color.material_grey_600;
        public final static int material_grey_800 = R.color.material_grey_800;
        public final static int material_grey_850 = R.color.material_grey_850;
        public final static int material_grey_900 = R.color.material_grey_900;
        public final static int primary_dark_material_dark = R.color.primary_dark_material_dark;
        public final static int primary_dark_material_light = R.color.primary_dark_material_light;
        public final static int primary_material_dark = R.color.primary_material_dark;
        public final static int primary_material_light = R.color.primary_material_light;
        public final static int primary_text_default_material_dark = R.color.primary_text_default_material_dark;
        public final static int primary_text_default_material_light = R.color.primary_text_default_material_light;
        public final static int primary_text_disabled_material_dark = R.color.primary_text_disabled_material_dark;
        public final static int primary_text_disabled_material_light = R.color.primary_text_disabled_material_light;
        public final static int ripple_material_dark = R.color.ripple_material_dark;
        public final static int ripple_material_light = R.color.ripple_material_light;
        public final static int secondary_text_default_material_dark = R.color.secondary_text_default_material_dark;
        public final static int secondary_text_default_material_light = R.color.secondary_text_default_material_light;
        public final static int secondary_text_disabled_material_dark = R.color.secondary_text_disabled_material_dark;
        public final static int secondary_text_disabled_material_light = R.color.secondary_text_disabled_material_light;
        public final static int switch_thumb_disabled_material_dark = R.color.switch_thumb_disabled_material_dark;
        public final static int switch_thumb_disabled_material_light = R.color.switch_thumb_disabled_material_light;
        public final static int switch_thumb_material_dark = R.color.switch_thumb_material_dark;
        public final static int switch_thumb_material_light = R.color.switch_thumb_material_light;
        public final static int switch_thumb_normal_material_dark = R.color.switch_thumb_normal_material_dark;
        public final static int switch_thumb_normal_material_light = R.color.switch_thumb_normal_material_light;

    }

    /**
     * Styleable attribute arrays and their indices, for obtainStyledAttributes.
     */
    public final static class Styleable {
        /**
         * Holds the same array object as R.styleable.EnhancedTextView, because assigning an array
         * copies only the reference. The whole array is what obtainStyledAttributes takes, and the
         * index fields below are valid only with the TypedArray that call returns.
         */
        public final static int[] EnhancedTextView = R.styleable.EnhancedTextView;
        /**
         * Each index is a position within the EnhancedTextView array, not an attribute id. For
         * example, a.getDimensionPixelSize(EnhancedTextView_drawableLeftWidth, 0) returns 0 when
         * the layout leaves that attribute unset.
         */
        public final static int EnhancedTextView_drawableLeftWidth = R.styleable.EnhancedTextView_drawableLeftWidth;
        public final static int EnhancedTextView_drawableLeftHeight = R.styleable.EnhancedTextView_drawableLeftHeight;
        public final static int EnhancedTextView_drawableTopWidth = R.styleable.EnhancedTextView_drawableTopWidth;
        public final static int EnhancedTextView_drawableTopHeight = R.styleable.EnhancedTextView_drawableTopHeight;
        public final static int EnhancedTextView_drawableRightWidth = R.styleable.EnhancedTextView_drawableRightWidth;
        public final static int EnhancedTextView_drawableRightHeight = R.styleable.EnhancedTextView_drawableRightHeight;
        public final static int EnhancedTextView_drawableBottomWidth = R.styleable.EnhancedTextView_drawableBottomWidth;
        public final static int EnhancedTextView_drawableBottomHeight = R.styleable.EnhancedTextView_drawableBottomHeight;
        /**
         * getColor(EnhancedTextView_drawableTint, fallback) returns the fallback when the
         * attribute is absent. hasValue tells an unset attribute apart from one that happens to be
         * set to the same value as the fallback.
         */
        public final static int EnhancedTextView_drawableTint = R.styleable.EnhancedTextView_drawableTint;

        /**
         * A second, independent array with its own indices. Using an EnhancedTextView_ index
         * against a TypedArray obtained with MaterialIconView reads whatever attribute sits at
         * that position instead.
         */
        public final static int[] MaterialIconView = R.styleable.MaterialIconView;
        /**
         * Read this and the following MaterialIconView_ indices from one TypedArray, then call
         * recycle() on it once all reads are finished, so the platform can reuse the array.
         */
        public final static int MaterialIconView_ci_color = R.styleable.MaterialIconView_ci_color;
        public final static int MaterialIconView_ci_icon = R.styleable.MaterialIconView_ci_icon;
        public final static int MaterialIconView_ci_h_offset = R.styleable.MaterialIconView_ci_h_offset;
        public final static int MaterialIconView_ci_icon_width = R.styleable.MaterialIconView_ci_icon_width;
        public final static int MaterialIconView_ci_icon_height = R.styleable.MaterialIconView_ci_icon_height;
    }

    /**
     * More styleable attribute arrays and their indices, for obtainStyledAttributes.
     */
    public final static class StyleableRes {
        /**
         * Follows the same array-plus-indices pattern as Styleable. The two nested classes are
         * independent, and neither refers to the other.
         */
        public final static int[] RatioImageView = R.styleable.RatioImageView;
        /**
         * getFloat(RatioImageView_sriv_ratio, 0f) returns 0f when a layout does not set the ratio,
         * so code that divides by it has to treat a result of 0 as the unset case.
         */
        public final static int RatioImageView_sriv_ratio = R.styleable.RatioImageView_sriv_ratio;
        /**
         * The four corner radii have separate indices. With getDimension(index, 0f), a layout that
         * sets only the left top corner to 8dp yields 8dp in pixels for that corner and 0f for the
         * other three.
         */
        public final static int RatioImageView_sriv_left_top_corner_radius = R.styleable.RatioImageView_sriv_left_top_corner_radius;
        public final static int RatioImageView_sriv_right_top_corner_radius = R.styleable.RatioImageView_sriv_right_top_corner_radius;
        public final static int RatioImageView_sriv_left_bottom_corner_radius = R.styleable.RatioImageView_sriv_left_bottom_corner_radius;
        public final static int RatioImageView_sriv_right_bottom_corner_radius = R.styleable.RatioImageView_sriv_right_bottom_corner_radius;

        public final static int[] RatioFrameLayout = R.styleable.RatioFrameLayout;
        /**
         * RatioFrameLayout has a single attribute index, read from a TypedArray obtained with the
         * RatioFrameLayout array above and not with the RatioImageView array.
         */
        public final static int RatioFrameLayout_ratio = R.styleable.RatioFrameLayout_ratio;

        public final static int[] RadioCardView = R.styleable.RadioCardView;
        /**
         * rc_src is read by index like the others. getResourceId(RadioCardView_rc_src, 0) returns
         * 0 when the attribute is unset, and 0 is never a valid resource id, so it can serve as
         * the not-set marker.
         */
        public final static int RadioCardView_rc_src = R.styleable.RadioCardView_rc_src;
        public final static int RadioCardView_rc_checked_sign_src = R.styleable.RadioCardView_rc_checked_sign_src;
        public final static int RadioCardView_rc_checked_card_color = R.styleable.RadioCardView_rc_checked_card_color;
        public final static int RadioCardView_rc_card_border_color = R.styleable.RadioCardView_rc_card_border_color;
        public final static int RadioCardView_rc_first_text_color = R.styleable.RadioCardView_rc_first_text_color;
        /**
         * TypedArray.getString returns null for an unset attribute, so code reading rc_first_text
         * or rc_second_text this way has to handle null; getText behaves the same way.
         */
        public final static int RadioCardView_rc_first_text = R.styleable.RadioCardView_rc_first_text;
        public final static int RadioCardView_rc_second_text = R.styleable.RadioCardView_rc_second_text;
    }
}
