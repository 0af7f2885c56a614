/*
 * Maps color resource names to the int IDs that Android uses to look them up, with one public
 * static final int per name. Code elsewhere passes a field such as white to Android's Resources or
 * Context color getters. Those getters resolve the ID to an ARGB value or a color state list for
 * the current configuration. Every value here starts with 0x7f06, so under the platform's
 * package-type-entry ID layout all of them are color-type entries of the app's own package. The
 * class holds no mutable state and needs no call order, since its fields are read directly.
 */
package com.zoho.creator.form;

/**
 * Declared final, so it can't be subclassed. Every member is a static constant, so callers read
 * R$color.name without creating an instance, and nothing here has to run before a field is used.
 */
public final class R$color {
    /**
     * The hex digits in this name are only part of the identifier. The field's value is the
     * resource ID 0x7f060000, not a color. To get the color, resolve the ID through Resources:
     * getColor(0x7f060000, theme) returns the ARGB stored under this resource name. The same holds
     * for the five other COLOR_ names below.
     */
    public static final int COLOR_000000 = 0x7f060000;
    public static final int COLOR_565656 = 0x7f060001;
    public static final int COLOR_717984 = 0x7f060002;
    public static final int COLOR_7D9CFF = 0x7f060003;
    public static final int COLOR_8A8A8A = 0x7f060004;
    public static final int COLOR_DADADA = 0x7f060005;
    /**
     * An ID here may name either a single color or a color state list, and the int alone doesn't
     * tell which. Resources.getColorStateList accepts both. Resources.getColor on a state list
     * returns only its default color, so a view that should change color with its state needs the
     * list.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060006;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060007;
    public static final int abc_btn_colored_borderless_text_material = 0x7f060008;
    public static final int abc_btn_colored_text_material = 0x7f060009;
    /**
     * Worked decode of 0x7f06000a under the platform's 0xPPTTEEEE layout: PP 0x7f is the app
     * package, TT 0x06 is the color type, and EEEE 0x000a is entry 10. Between fields of this
     * class only the EEEE part differs.
     */
    public static final int abc_color_highlight_material = 0x7f06000a;
    public static final int abc_hint_foreground_material_dark = 0x7f06000b;
    public static final int abc_hint_foreground_material_light = 0x7f06000c;
    public static final int abc_input_method_navigation_guard = 0x7f06000d;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f06000e;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06000f;
    public static final int abc_primary_text_material_dark = 0x7f060010;
    public static final int abc_primary_text_material_light = 0x7f060011;
    public static final int abc_search_url_text = 0x7f060012;
    public static final int abc_search_url_text_normal = 0x7f060013;
    public static final int abc_search_url_text_pressed = 0x7f060014;
    public static final int abc_search_url_text_selected = 0x7f060015;
    public static final int abc_secondary_text_material_dark = 0x7f060016;
    public static final int abc_secondary_text_material_light = 0x7f060017;
    public static final int abc_tint_btn_checkable = 0x7f060018;
    public static final int abc_tint_default = 0x7f060019;
    public static final int abc_tint_edittext = 0x7f06001a;
    public static final int abc_tint_seek_thumb = 0x7f06001b;
    public static final int abc_tint_spinner = 0x7f06001c;
    public static final int abc_tint_switch_track = 0x7f06001d;
    public static final int accent_material_dark = 0x7f06001e;
    public static final int accent_material_light = 0x7f06001f;
    /**
     * Field names are used exactly as spelled, acionbar included. Java references bind to this
     * identifier, so changing the spelling means changing every use of the field at the same time.
     */
    public static final int acionbar_menu_texcolor_disabled = 0x7f060020;
    public static final int action_progress_bar_text_color = 0x7f060021;
    public static final int actionbar_bg_color = 0x7f060022;
    public static final int actionbar_text_color = 0x7f060023;
    /**
     * Values are not contiguous: the field before this one is 0x7f060023 and this one is
     * 0x7f060026. Code must never compute one ID from another by adding an offset; it should refer
     * to each field by name.
     */
    public static final int android_edittext_bg_color = 0x7f060026;
    public static final int android_form_card_bg = 0x7f060027;
    public static final int android_form_field_display_name_color = 0x7f060028;
    public static final int android_media_field_bg = 0x7f060029;
    public static final int android_submit_button_color = 0x7f06002a;
    public static final int app_options_color = 0x7f06002b;
    public static final int appbox_action_bar_selector = 0x7f06002c;
    public static final int audio_record_btn_color = 0x7f06002d;
    public static final int audio_stop_button_color = 0x7f06002e;
    public static final int background_floating_material_dark = 0x7f06002f;
    public static final int background_floating_material_light = 0x7f060030;
    public static final int background_material_dark = 0x7f060031;
    public static final int background_material_light = 0x7f060032;
    /**
     * As an int, 0x7f060033 is 2131099699, that is, 0x7f060000 = 2131099648 plus 0x33 = 51. The
     * top byte 0x7f is below 0x80, so every ID in this class is positive. The value 0,
     * Resources.ID_NULL, never appears, which lets callers use 0 to mean that no color was chosen.
     */
    public static final int bg = 0x7f060033;
    public static final int bg_action_loader = 0x7f060034;
    public static final int bg_btn_color_alert_dialog = 0x7f060035;
    public static final int bg_cancel_btn_color_alert_dialog = 0x7f060036;
    public static final int bg_error_page = 0x7f060037;
    public static final int bgcolor = 0x7f060038;
    /**
     * Each field is a constant variable in the Java sense, so its value is inlined into every
     * class that reads it. A class built against an earlier value keeps the old number until that
     * class is rebuilt too; rebuilding only this file is not enough after an ID changes.
     */
    public static final int black = 0x7f060039;
    public static final int black_ripple_color = 0x7f06003a;
    public static final int blue = 0x7f06003b;
    public static final int bookings_signout_btn_color = 0x7f06003d;
    public static final int bottom_bar_text_color = 0x7f06003e;
    public static final int bottom_bar_text_icon_color_ = 0x7f06003f;
    public static final int bottom_menu_bg_color = 0x7f060040;
    public static final int bottom_menu_selected_bg_color = 0x7f060041;
    public static final int bottom_menu_txt_color = 0x7f060042;
    public static final int bottom_sheet_bg_dim_color = 0x7f060043;
    public static final int bottom_sheet_divider_color = 0x7f060044;
    public static final int bright_foreground_disabled_material_dark = 0x7f060045;
    public static final int bright_foreground_disabled_material_light = 0x7f060046;
    public static final int bright_foreground_inverse_material_dark = 0x7f060047;
    public static final int bright_foreground_inverse_material_light = 0x7f060048;
    public static final int bright_foreground_material_dark = 0x7f060049;
    public static final int bright_foreground_material_light = 0x7f06004a;
    public static final int browser_actions_bg_grey = 0x7f06004b;
    public static final int browser_actions_divider_color = 0x7f06004c;
    public static final int browser_actions_text_color = 0x7f06004d;
    public static final int browser_actions_title_color = 0x7f06004e;
    public static final int bulk_submit_list_header_color = 0x7f06004f;
    public static final int bulksubmit_banner_backgroundColor = 0x7f060050;
    public static final int bulksubmit_banner_textColor = 0x7f060051;
    public static final int bulksubmit_default_textcolor = 0x7f060052;
    public static final int button_material_dark = 0x7f060053;
    public static final int button_material_light = 0x7f060054;
    /**
     * Because each field is a compile-time constant, it can be a case label in a switch over a
     * resource ID. For example, case R$color.camera_screen_title_bg matches the int 0x7f06005f.
     * Such switches compile only while the field stays static final with a constant initializer.
     */
    public static final int camera_screen_title_bg = 0x7f06005f;
    public static final int camera_screen_title_text_color = 0x7f060060;
    public static final int camera_shutter_button_color = 0x7f060061;
    public static final int camera_shutter_selected_color = 0x7f060062;
    public static final int camera_two_screen_title_bg = 0x7f060063;
    public static final int cancel_red_color = 0x7f060064;
    public static final int cancelcolor = 0x7f060065;
    public static final int cardview_dark_background = 0x7f060067;
    public static final int cardview_light_background = 0x7f060068;
    public static final int cardview_shadow_end_color = 0x7f060069;
    public static final int cardview_shadow_start_color = 0x7f06006a;
    public static final int childListViewBGColor = 0x7f06006b;
    public static final int chkbox_fill_color = 0x7f06006c;
    public static final int choice_selector = 0x7f06006d;
    public static final int classic_form_bg_color = 0x7f06006e;
    public static final int classic_media_field_field_value_color = 0x7f06006f;
    public static final int close_icon_color = 0x7f060070;
    public static final int colorPrimary = 0x7f060071;
    public static final int colorinner = 0x7f060072;
    public static final int colorouter = 0x7f060073;
    public static final int column_card_bg = 0x7f060074;
    /**
     * Resources.getResourceName(0x7f06007a) returns the full
     * package:color/common_google_signin_btn_text_dark name. This turns an ID seen in a log or
     * debugger back into one of these fields.
     */
    public static final int common_google_signin_btn_text_dark = 0x7f06007a;
    public static final int common_google_signin_btn_text_dark_default = 0x7f06007b;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f06007c;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f06007d;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f06007e;
    public static final int common_google_signin_btn_text_light = 0x7f06007f;
    public static final int common_google_signin_btn_text_light_default = 0x7f060080;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f060081;
    public static final int common_google_signin_btn_text_light_focused = 0x7f060082;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f060083;
    public static final int common_google_signin_btn_tint = 0x7f060084;
    public static final int dashboard_drawerlayout_bg = 0x7f060091;
    public static final int dashboardcarlayoutbg = 0x7f06009c;
    public static final int dashboardlayoutbg = 0x7f06009d;
    public static final int dashed_bordercolr_share = 0x7f06009e;
    public static final int decision_box_thumb_color = 0x7f06009f;
    public static final int decision_box_track_color = 0x7f0600a0;
    public static final int default_creator_theme_color = 0x7f0600a4;
    public static final int default_recordlisting_color = 0x7f0600a8;
    public static final int deletethisfieldnormalstate = 0x7f0600ad;
    public static final int deselectcolor = 0x7f0600ae;
    public static final int design_bottom_navigation_shadow_color = 0x7f0600af;
    /**
     * When a color state list under an ID refers to theme attributes, resolve it with
     * Context.getColor, Context.getColorStateList, or the Resources overloads that take a Theme.
     * With a null theme, those attribute references have no theme to resolve against.
     */
    public static final int design_default_color_primary = 0x7f0600b0;
    public static final int design_default_color_primary_dark = 0x7f0600b1;
    public static final int design_error = 0x7f0600b2;
    public static final int design_fab_shadow_end_color = 0x7f0600b3;
    public static final int design_fab_shadow_mid_color = 0x7f0600b4;
    public static final int design_fab_shadow_start_color = 0x7f0600b5;
    public static final int design_fab_stroke_end_inner_color = 0x7f0600b6;
    public static final int design_fab_stroke_end_outer_color = 0x7f0600b7;
    public static final int design_fab_stroke_top_inner_color = 0x7f0600b8;
    public static final int design_fab_stroke_top_outer_color = 0x7f0600b9;
    /**
     * Context.getColor and the two-argument Resources.getColor(id, theme) exist from API level 23.
     * Below that level only the one-argument Resources.getColor(id) is available, and it ignores
     * the theme.
     */
    public static final int design_snackbar_background_color = 0x7f0600ba;
    public static final int design_tint_password_toggle = 0x7f0600bb;
    public static final int dim_foreground_disabled_material_dark = 0x7f0600bc;
    public static final int dim_foreground_disabled_material_light = 0x7f0600bd;
    public static final int dim_foreground_material_dark = 0x7f0600be;
    public static final int dim_foreground_material_light = 0x7f0600bf;
    public static final int disable_choice_text_color = 0x7f0600c0;
    public static final int disable_text_color = 0x7f0600c1;
    public static final int disablebackgroundlayout = 0x7f0600c2;
    public static final int disabled_edittext_color = 0x7f0600c3;
    public static final int displaytextviewshadowcolor = 0x7f0600c4;
    public static final int displaytextviewtextcolor = 0x7f0600c5;
    public static final int dividercolor = 0x7f0600c6;
    public static final int doneselector = 0x7f0600c7;
    public static final int dotted_bordercolr = 0x7f0600c8;
    public static final int download_in_progress = 0x7f0600c9;
    public static final int download_progress_paused = 0x7f0600ca;
    public static final int drawerListGroupItemColor = 0x7f0600cb;
    public static final int drawerProfileBG = 0x7f0600cc;
    public static final int drawer_shadow_color = 0x7f0600cd;
    public static final int dropdown_selected_bg_color = 0x7f0600ce;
    public static final int editextshadowcolor = 0x7f0600cf;
    /**
     * A descriptive name is only a label. The color actually returned is whatever the resource
     * holds for the current configuration, so a qualifier such as night mode can give this same ID
     * a different value without any change to this class.
     */
    public static final int eightyseven_percent_black = 0x7f0600d0;
    public static final int error_color_material_dark = 0x7f0600d1;
    public static final int error_color_material_light = 0x7f0600d2;
    public static final int errormessagecolor = 0x7f0600d3;
    public static final int field_name_disabled_color = 0x7f0600d4;
    public static final int field_value_info_textview_color = 0x7f0600d5;
    public static final int field_value_liveform = 0x7f0600d6;
    public static final int fieldname_text_color = 0x7f0600d7;
    public static final int fielupload_file_name_preview_bg = 0x7f0600d8;
    public static final int fifty_percent_white = 0x7f0600d9;
    public static final int fiftyfour_percent_black = 0x7f0600da;
    public static final int flat_theme_background = 0x7f0600db;
    public static final int flat_theme_divider_color = 0x7f0600dc;
    public static final int flat_theme_gridview_summary_header_bg_color = 0x7f0600dd;
    public static final int flat_theme_recordlisting_header_bg = 0x7f0600de;
    public static final int foreground_material_dark = 0x7f0600df;
    public static final int foreground_material_light = 0x7f0600e0;
    public static final int form_address_field_location_icon_color = 0x7f0600e1;
    public static final int form_dropdown_arrow_color = 0x7f0600e2;
    public static final int form_field_display_name_text_color = 0x7f0600e3;
    public static final int form_field_value_hint_color = 0x7f0600e4;
    public static final int form_field_value_hint_text_color = 0x7f0600e5;
    public static final int form_field_value_text_color = 0x7f0600e6;
    public static final int form_fields_divider_color = 0x7f0600e7;
    public static final int form_import_contacts_icon_color = 0x7f0600e8;
    public static final int form_lookup_add_icon_color = 0x7f0600e9;
    public static final int form_mandatory_fields_alert_color = 0x7f0600ea;
    public static final int form_qr_scan_color = 0x7f0600eb;
    public static final int form_tooltip_message_color = 0x7f0600ec;
    public static final int gingerbreadtitlebar = 0x7f0600ed;
    /**
     * Alpha lives in the top byte of the resolved ARGB value, not in this ID.
     * Color.alpha(getColor(id)) gives the real opacity, whatever the name suggests.
     */
    public static final int halftransparent = 0x7f0600ef;
    public static final int hambuger_section_header_bg = 0x7f0600f0;
    public static final int hamburger_comp_icon_color = 0x7f0600f1;
    public static final int hamburger_comp_selected_icon_color = 0x7f0600f2;
    public static final int hamburger_comp_selected_text_color = 0x7f0600f3;
    public static final int hamburger_comp_text_color = 0x7f0600f4;
    public static final int hamburger_component_bg = 0x7f0600f5;
    public static final int hamburger_drawer_bg = 0x7f0600f6;
    public static final int hamburger_selected_component_bg = 0x7f0600f7;
    public static final int hamburger_slide_layout_item_bg = 0x7f0600f8;
    public static final int highlighted_text_material_dark = 0x7f0600f9;
    public static final int highlighted_text_material_light = 0x7f0600fa;
    public static final int imagelink_remove_color = 0x7f0600fc;
    public static final int ios_button_text_color = 0x7f060105;
    public static final int ios_layout_background_color = 0x7f060106;
    public static final int ios_layout_toolbar_bottom_stroke_color = 0x7f060107;
    public static final int layout_bg_color = 0x7f06010f;
    public static final int left_pane_actions_text_color = 0x7f060110;
    public static final int left_pane_bg_color = 0x7f060111;
    public static final int left_pane_divider_color = 0x7f060112;
    public static final int left_pane_header_selected_text_color = 0x7f060113;
    public static final int left_pane_header_text_color = 0x7f060114;
    public static final int left_pane_title_bg_color = 0x7f060115;
    public static final int list_popup_selector = 0x7f060119;
    public static final int list_selector_color = 0x7f06011a;
    public static final int listbgcolor = 0x7f06011b;
    public static final int listitemselectioncolor = 0x7f06011c;
    public static final int lst_view_dividercolor = 0x7f060125;
    public static final int lst_view_dividercolor_forms = 0x7f060127;
    /**
     * An ID is meaningful only against the resource table of the app it belongs to. Passing
     * 0x7f060128 to another package's Resources looks up that package's own 0x7f entry, which is
     * unrelated, or throws Resources.NotFoundException.
     */
    public static final int mandatory = 0x7f060128;
    public static final int material_blue_grey_800 = 0x7f060129;
    public static final int material_blue_grey_900 = 0x7f06012a;
    public static final int material_blue_grey_950 = 0x7f06012b;
    public static final int material_deep_teal_200 = 0x7f06012c;
    public static final int material_deep_teal_500 = 0x7f06012d;
    public static final int material_default_green_color = 0x7f06012e;
    public static final int material_edittext_selected_state_color = 0x7f06012f;
    public static final int material_edittext_unselected_state_color = 0x7f060130;
    public static final int material_grey_100 = 0x7f060131;
    public static final int material_grey_300 = 0x7f060132;
    public static final int material_grey_50 = 0x7f060133;
    public static final int material_grey_600 = 0x7f060134;
    public static final int material_grey_800 = 0x7f060135;
    public static final int material_grey_850 = 0x7f060136;
    public static final int material_grey_900 = 0x7f060137;
    public static final int material_text_hint_color = 0x7f060138;
    /**
     * Each getColor call goes through the resource table. Code that paints in a loop can resolve
     * an ID once and keep the int color, provided it resolves again after a configuration change
     * such as a switch to night mode.
     */
    public static final int mcv_text_date_dark = 0x7f06013a;
    public static final int mcv_text_date_light = 0x7f06013b;
    public static final int media_field_outline_color = 0x7f06013c;
    public static final int mtrl_bottom_nav_colored_item_tint = 0x7f06013d;
    public static final int mtrl_bottom_nav_item_tint = 0x7f06013e;
    public static final int mtrl_btn_bg_color_disabled = 0x7f06013f;
    public static final int mtrl_btn_bg_color_selector = 0x7f060140;
    public static final int mtrl_btn_ripple_color = 0x7f060141;
    public static final int mtrl_btn_stroke_color_selector = 0x7f060142;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f060143;
    public static final int mtrl_btn_text_color_disabled = 0x7f060144;
    public static final int mtrl_btn_text_color_selector = 0x7f060145;
    public static final int mtrl_btn_transparent_bg_color = 0x7f060146;
    public static final int mtrl_chip_background_color = 0x7f060147;
    public static final int mtrl_chip_close_icon_tint = 0x7f060148;
    public static final int mtrl_chip_ripple_color = 0x7f060149;
    public static final int mtrl_chip_text_color = 0x7f06014a;
    public static final int mtrl_fab_ripple_color = 0x7f06014b;
    public static final int mtrl_scrim_color = 0x7f06014c;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f06014d;
    public static final int mtrl_tabs_icon_color_selector = 0x7f06014e;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f06014f;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f060150;
    public static final int mtrl_tabs_ripple_color = 0x7f060151;
    public static final int mtrl_text_btn_text_color_selector = 0x7f060152;
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f060153;
    public static final int mtrl_textinput_disabled_color = 0x7f060154;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f060155;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f060156;
    public static final int multiseacrh_bg = 0x7f060157;
    public static final int navigation_drawer_icon_selected_tint = 0x7f06015a;
    public static final int navigation_drawer_icon_tint = 0x7f06015b;
    public static final int new_form_bg = 0x7f06015c;
    public static final int ninety_five_percent_black = 0x7f06015d;
    public static final int ninety_five_percent_white = 0x7f06015e;
    public static final int ninety_percent_white = 0x7f06015f;
    public static final int no_download_page_color = 0x7f060160;
    public static final int notification_action_color_filter = 0x7f060161;
    public static final int notification_icon_bg_color = 0x7f060162;
    public static final int notification_material_background_media_default_color = 0x7f060163;
    public static final int offline_secondary_text_color = 0x7f060164;
    public static final int onclickchoicefield = 0x7f060165;
    public static final int onreclickchoicefield = 0x7f060166;
    /**
     * Despite its name, this is a color entry: its type byte is 0x06 like every field here, so
     * read it with a color getter. Resources.getDimension expects a dimension value and throws
     * Resources.NotFoundException for a value of any other type.
     */
    public static final int padding_top_bottom_menu = 0x7f06016a;
    public static final int preview_value_layout_bg = 0x7f06016b;
    public static final int primary_dark_material_dark = 0x7f06016c;
    public static final int primary_dark_material_light = 0x7f06016d;
    public static final int primary_material_dark = 0x7f06016e;
    public static final int primary_material_light = 0x7f06016f;
    public static final int primary_text_default_material_dark = 0x7f060170;
    public static final int primary_text_default_material_light = 0x7f060171;
    public static final int primary_text_disabled_material_dark = 0x7f060172;
    public static final int primary_text_disabled_material_light = 0x7f060173;
    public static final int proceedselector = 0x7f060174;
    public static final int profilePicbgColor = 0x7f060175;
    public static final int rearrange_icon_color = 0x7f060176;
    public static final int rec_summary_bg_color = 0x7f060177;
    public static final int rec_summary_lft_col_bg_color = 0x7f060178;
    public static final int rec_summary_lft_col_txt_color = 0x7f060179;
    /**
     * This field is 0x7f06017b, while rec_summary_lft_col_txt_color is 0x7f060179. Related names
     * therefore don't get adjacent IDs either, so pair them by field name, not by arithmetic.
     */
    public static final int rec_summary_rgt_col_bg_color = 0x7f06017b;
    public static final int rec_summary_rgt_col_txt_color = 0x7f06017c;
    public static final int recordlisting_footer_color = 0x7f06017e;
    public static final int red = 0x7f060180;
    public static final int report_this_issue_txt_clr = 0x7f060182;
    public static final int reset_button_color = 0x7f060183;
    public static final int right_left_form_lable_bg = 0x7f060184;
    public static final int ripple_material_dark = 0x7f060186;
    public static final int ripple_material_light = 0x7f060187;
    public static final int rounded_corner_notification = 0x7f060188;
    public static final int screen_bg = 0x7f06018b;
    public static final int search_bar_bg_color = 0x7f06018c;
    public static final int search_color = 0x7f06018d;
    public static final int search_down_arw_color = 0x7f06018f;
    public static final int search_hint_color = 0x7f060190;
    public static final int secondary_text_default_material_dark = 0x7f060191;
    public static final int secondary_text_default_material_light = 0x7f060192;
    public static final int secondary_text_disabled_material_dark = 0x7f060193;
    public static final int secondary_text_disabled_material_light = 0x7f060194;
    public static final int sections_field_bg = 0x7f0601a2;
    public static final int sections_field_divider_color = 0x7f0601a3;
    public static final int sections_selected_text_color = 0x7f0601a4;
    public static final int selected_bg_left_pane = 0x7f0601a5;
    public static final int selected_checkbox_color = 0x7f0601a6;
    public static final int selected_choices_bg_color = 0x7f0601a7;
    public static final int selected_scan_result_color = 0x7f0601a8;
    public static final int selectedchoicescolor = 0x7f0601a9;
    public static final int selectedrecordsummarytabcolor = 0x7f0601aa;
    public static final int selectorcolor = 0x7f0601ab;
    public static final int separatorview_formbuilder_bg_color = 0x7f0601ac;
    public static final int sign_out_bg_color = 0x7f0601ae;
    public static final int signin_text_color = 0x7f0601af;
    public static final int sixty_percent_white = 0x7f0601b0;
    public static final int splash_screen_app_name_text_color = 0x7f0601b4;
    public static final int store_activity_bg_color = 0x7f0601b8;
    public static final int stroke_cancel_color_alertdialog = 0x7f0601b9;
    public static final int stroke_color_invalid_value = 0x7f0601ba;
    public static final int stroke_positive_color_alertdialog = 0x7f0601bb;
    public static final int stroke_positive_color_alertdialog_green = 0x7f0601bc;
    public static final int sub_form_record_coutn_bg = 0x7f0601be;
    public static final int subform_add_textview_color = 0x7f0601bf;
    public static final int subform_delete_selection_color = 0x7f0601c0;
    public static final int subform_material_bg_color = 0x7f0601c1;
    public static final int subform_no_entry_color = 0x7f0601c2;
    public static final int subform_unselected_color = 0x7f0601c3;
    public static final int submitcolor = 0x7f0601c4;
    public static final int subtitle_text_color = 0x7f0601c5;
    public static final int suform_delete_icon_color = 0x7f0601c6;
    public static final int summary_download_icon_color = 0x7f0601c7;
    public static final int switch_thumb_disabled_material_dark = 0x7f0601c8;
    public static final int switch_thumb_disabled_material_light = 0x7f0601c9;
    public static final int switch_thumb_material_dark = 0x7f0601ca;
    public static final int switch_thumb_material_light = 0x7f0601cb;
    public static final int switch_thumb_normal_material_dark = 0x7f0601cc;
    public static final int switch_thumb_normal_material_light = 0x7f0601cd;
    public static final int tab_menu_unselected_bg_color = 0x7f0601ce;
    public static final int tabbottomviewselectioncolor = 0x7f0601cf;
    public static final int text_cancel_color_alertdialog = 0x7f0601d0;
    /**
     * The theme_color_ fields take IDs in name order, not number order: custom is 0x7f0601d2,
     * eight 0x7f0601d3, five 0x7f0601d4, four 0x7f0601d5, nine 0x7f0601d6 and one 0x7f0601d7. So
     * theme_color_one + 1 gives theme_color_one_flat_layout at 0x7f0601d8, not theme_color_two at
     * 0x7f0601dd. A theme index has to be mapped to its field explicitly, for example through an
     * array or a switch.
     */
    public static final int theme_color_custom = 0x7f0601d2;
    public static final int theme_color_eight = 0x7f0601d3;
    public static final int theme_color_five = 0x7f0601d4;
    public static final int theme_color_four = 0x7f0601d5;
    public static final int theme_color_nine = 0x7f0601d6;
    public static final int theme_color_one = 0x7f0601d7;
    public static final int theme_color_one_flat_layout = 0x7f0601d8;
    public static final int theme_color_seven = 0x7f0601d9;
    public static final int theme_color_six = 0x7f0601da;
    public static final int theme_color_ten = 0x7f0601db;
    public static final int theme_color_three = 0x7f0601dc;
    public static final int theme_color_two = 0x7f0601dd;
    public static final int theme_color_two_display = 0x7f0601de;
    public static final int timer_bg_color = 0x7f0601df;
    public static final int title_text_color = 0x7f0601e0;
    public static final int tooltip_background_dark = 0x7f0601e1;
    public static final int tooltip_background_light = 0x7f0601e2;
    /**
     * The int here is an ID, not a color value. View.setBackgroundColor expects ARGB, so
     * setBackgroundColor(transparent) would read 0x7f0601e4 as alpha 0x7f, red 0x06, green 0x01
     * and blue 0xe4, giving a partly opaque color rather than transparency. Resolve the ID first,
     * or pass it to setBackgroundResource.
     */
    public static final int transparent = 0x7f0601e4;
    public static final int unselected_checkbox_color = 0x7f0601e5;
    public static final int unselectedrecordsummarytabcolor = 0x7f0601e6;
    public static final int viewfinder_border = 0x7f0601e7;
    public static final int viewfinder_laser = 0x7f0601e8;
    public static final int viewfinder_mask = 0x7f0601e9;
    /**
     * The entry index of 0x7f0601f2 is 0x01f2, which is 498. The entry part of an ID spans 16
     * bits, 0x0000 to 0xffff, so the color type of one package has room for 65536 entries.
     */
    public static final int white = 0x7f0601f2;
    public static final int white_ripple_color = 0x7f0601f3;
}
