/*
 * Holds a flat table of public static final int constants whose names describe colors and screen
 * roles, and whose values are distinct large integers that rise strictly in declaration order.
 * There are no methods and no mutable state. Other code reads a field by name and passes the
 * integer on to whatever resolves it, so the only link between the two sides is the name and the
 * number. Each field is a compile-time constant, so its value is copied into every class that uses
 * it when that class is compiled. Editing a number here therefore reaches callers only after they
 * are recompiled.
 */
package com.zoho.creator.report.base;

/**
 * The class is final, so no subclass can add or shadow constants. Every member is static and is
 * reached through the class name, so callers never need an instance of this class.
 */
public final class R$color
{
  /**
   * The six COLOR_ names come before every lowercase name because names are ordered by character
   * code, and uppercase letters sort lower. That is why they open the table with the smallest
   * values, 2131099648 to 2131099653. Their values are identifiers in the same run as the other
   * fields and are not taken from the characters after COLOR_. For example, COLOR_000000 and
   * COLOR_565656 differ by exactly one.
   */
  public static final int COLOR_000000 = 2131099648;
  public static final int COLOR_565656 = 2131099649;
  public static final int COLOR_717984 = 2131099650;
  public static final int COLOR_7D9CFF = 2131099651;
  public static final int COLOR_8A8A8A = 2131099652;
  public static final int COLOR_DADADA = 2131099653;
  /**
   * The 24 abc_ constants, from here through abc_tint_switch_track, take the contiguous values
   * 2131099654 to 2131099677. Each one is the first value plus its zero-based position. For
   * example, abc_tint_spinner is 23rd, so 2131099654 + 22 = 2131099676. This arithmetic holds only
   * inside the block, because later runs have gaps.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131099654;
  public static final int abc_background_cache_hint_selector_material_light = 2131099655;
  public static final int abc_btn_colored_borderless_text_material = 2131099656;
  public static final int abc_btn_colored_text_material = 2131099657;
  public static final int abc_color_highlight_material = 2131099658;
  public static final int abc_hint_foreground_material_dark = 2131099659;
  public static final int abc_hint_foreground_material_light = 2131099660;
  public static final int abc_input_method_navigation_guard = 2131099661;
  public static final int abc_primary_text_disable_only_material_dark = 2131099662;
  public static final int abc_primary_text_disable_only_material_light = 2131099663;
  public static final int abc_primary_text_material_dark = 2131099664;
  public static final int abc_primary_text_material_light = 2131099665;
  public static final int abc_search_url_text = 2131099666;
  public static final int abc_search_url_text_normal = 2131099667;
  public static final int abc_search_url_text_pressed = 2131099668;
  public static final int abc_search_url_text_selected = 2131099669;
  public static final int abc_secondary_text_material_dark = 2131099670;
  public static final int abc_secondary_text_material_light = 2131099671;
  public static final int abc_tint_btn_checkable = 2131099672;
  public static final int abc_tint_default = 2131099673;
  public static final int abc_tint_edittext = 2131099674;
  public static final int abc_tint_seek_thumb = 2131099675;
  public static final int abc_tint_spinner = 2131099676;
  public static final int abc_tint_switch_track = 2131099677;
  /**
   * Names ending in _dark and _light come in adjacent pairs one apart, such as
   * accent_material_dark at 2131099678 and accent_material_light at 2131099679. Nothing in this
   * class ties a pair together, so choosing between them is left to the code that reads the
   * fields.
   */
  public static final int accent_material_dark = 2131099678;
  public static final int accent_material_light = 2131099679;
  public static final int acionbar_menu_texcolor_disabled = 2131099680;
  public static final int action_progress_bar_text_color = 2131099681;
  public static final int actionbar_bg_color = 2131099682;
  public static final int actionbar_text_color = 2131099683;
  public static final int aggrsummary_bg = 2131099684;
  public static final int aggrsummary_header_divider_color = 2131099685;
  public static final int android_edittext_bg_color = 2131099686;
  public static final int android_form_card_bg = 2131099687;
  public static final int android_form_field_display_name_color = 2131099688;
  public static final int android_media_field_bg = 2131099689;
  public static final int android_submit_button_color = 2131099690;
  public static final int app_options_color = 2131099691;
  public static final int appbox_action_bar_selector = 2131099692;
  public static final int audio_record_btn_color = 2131099693;
  public static final int audio_stop_button_color = 2131099694;
  public static final int background_floating_material_dark = 2131099695;
  public static final int background_floating_material_light = 2131099696;
  public static final int background_material_dark = 2131099697;
  public static final int background_material_light = 2131099698;
  /**
   * bg at 2131099699 and bgcolor at 2131099704 are separate constants with distinct values. Code
   * that uses one is unaffected by any change to the other.
   */
  public static final int bg = 2131099699;
  public static final int bg_action_loader = 2131099700;
  public static final int bg_btn_color_alert_dialog = 2131099701;
  public static final int bg_cancel_btn_color_alert_dialog = 2131099702;
  public static final int bg_error_page = 2131099703;
  public static final int bgcolor = 2131099704;
  /**
   * Each field is a constant expression, so it can serve as a case label in a switch over these
   * identifiers. Java rejects duplicate case labels, and the strictly rising values keep any two
   * fields from colliding.
   */
  public static final int black = 2131099705;
  public static final int black_ripple_color = 2131099706;
  /**
   * The run breaks after blue: blue holds 2131099707 and the next field,
   * bookings_signout_btn_color, holds 2131099709, so 2131099708 belongs to no field here. Code
   * that steps through the values by adding one would land on a number that has no name in this
   * class.
   */
  public static final int blue = 2131099707;
  public static final int bookings_signout_btn_color = 2131099709;
  public static final int bottom_bar_text_color = 2131099710;
  public static final int bottom_bar_text_icon_color_ = 2131099711;
  public static final int bottom_menu_bg_color = 2131099712;
  public static final int bottom_menu_selected_bg_color = 2131099713;
  public static final int bottom_menu_txt_color = 2131099714;
  /**
   * Another gap: bottom_menu_txt_color ends at 2131099714 and this field starts at 2131099717, so
   * 2131099715 and 2131099716 are unnamed here.
   */
  public static final int bright_foreground_disabled_material_dark = 2131099717;
  public static final int bright_foreground_disabled_material_light = 2131099718;
  public static final int bright_foreground_inverse_material_dark = 2131099719;
  public static final int bright_foreground_inverse_material_light = 2131099720;
  public static final int bright_foreground_material_dark = 2131099721;
  public static final int bright_foreground_material_light = 2131099722;
  public static final int browser_actions_bg_grey = 2131099723;
  public static final int browser_actions_divider_color = 2131099724;
  public static final int browser_actions_text_color = 2131099725;
  public static final int browser_actions_title_color = 2131099726;
  public static final int bulk_submit_list_header_color = 2131099727;
  public static final int bulksubmit_banner_backgroundColor = 2131099728;
  public static final int bulksubmit_banner_textColor = 2131099729;
  public static final int bulksubmit_default_textcolor = 2131099730;
  public static final int button_material_dark = 2131099731;
  public static final int button_material_light = 2131099732;
  /**
   * These eight calendar_ constants and the two that follow form one unbroken run, from 2131099733
   * to 2131099742.
   */
  public static final int calendar_day_event_background = 2131099733;
  public static final int calendar_day_event_title_color = 2131099734;
  public static final int calendar_dayview_addevent_background = 2131099735;
  public static final int calendar_dayview_bg = 2131099736;
  public static final int calendar_group_day_spinnercolor = 2131099737;
  public static final int calendar_grouping_background = 2131099738;
  public static final int calendar_leftpanel_alldayOrTimeColor = 2131099739;
  public static final int calendar_leftpanel_dayOrTimeColor = 2131099740;
  public static final int calenderregularfontcolor = 2131099741;
  public static final int calenderselectioncolor = 2131099742;
  public static final int camera_screen_title_bg = 2131099743;
  public static final int camera_screen_title_text_color = 2131099744;
  public static final int camera_shutter_button_color = 2131099745;
  public static final int camera_shutter_selected_color = 2131099746;
  public static final int camera_two_screen_title_bg = 2131099747;
  public static final int cancel_red_color = 2131099748;
  public static final int cancelcolor = 2131099749;
  public static final int cardview_bulkselection_color = 2131099750;
  public static final int cardview_dark_background = 2131099751;
  public static final int cardview_light_background = 2131099752;
  public static final int cardview_shadow_end_color = 2131099753;
  public static final int cardview_shadow_start_color = 2131099754;
  /**
   * childListViewBGColor sits between the cardview_ and chkbox_ names because names are ordered by
   * character code. The same rule puts colorPrimary, with an uppercase P, before colorinner.
   */
  public static final int childListViewBGColor = 2131099755;
  public static final int chkbox_fill_color = 2131099756;
  public static final int choice_selector = 2131099757;
  public static final int classic_form_bg_color = 2131099758;
  public static final int classic_media_field_field_value_color = 2131099759;
  public static final int close_icon_color = 2131099760;
  public static final int colorPrimary = 2131099761;
  public static final int colorinner = 2131099762;
  public static final int colorouter = 2131099763;
  public static final int column_card_bg = 2131099764;
  public static final int comment_delete_redcolor = 2131099765;
  public static final int comment_input_container_color = 2131099766;
  public static final int comment_input_divider_color = 2131099767;
  public static final int comment_light_textcolor = 2131099768;
  public static final int comment_suggestions_list_divider = 2131099769;
  /**
   * The eleven common_google_signin_btn_ constants run contiguously from 2131099770 to 2131099780.
   * The bare _dark and _light names sit at 2131099770 and 2131099775, each followed by four
   * suffixed variants, and _tint closes the run.
   */
  public static final int common_google_signin_btn_text_dark = 2131099770;
  public static final int common_google_signin_btn_text_dark_default = 2131099771;
  public static final int common_google_signin_btn_text_dark_disabled = 2131099772;
  public static final int common_google_signin_btn_text_dark_focused = 2131099773;
  public static final int common_google_signin_btn_text_dark_pressed = 2131099774;
  public static final int common_google_signin_btn_text_light = 2131099775;
  public static final int common_google_signin_btn_text_light_default = 2131099776;
  public static final int common_google_signin_btn_text_light_disabled = 2131099777;
  public static final int common_google_signin_btn_text_light_focused = 2131099778;
  public static final int common_google_signin_btn_text_light_pressed = 2131099779;
  public static final int common_google_signin_btn_tint = 2131099780;
  public static final int common_lghtgrey_bg = 2131099781;
  public static final int componentbgdark = 2131099782;
  public static final int componentbglight = 2131099783;
  /**
   * This is the largest gap so far: componentbglight holds 2131099783 and this field holds
   * 2131099793, so the nine values 2131099784 to 2131099792 have no field. Smaller gaps follow at
   * 2131099794 to 2131099803, 2131099809 to 2131099811, 2131099813 to 2131099815, and 2131099817
   * to 2131099820.
   */
  public static final int dashboard_drawerlayout_bg = 2131099793;
  public static final int dashboardcarlayoutbg = 2131099804;
  public static final int dashboardlayoutbg = 2131099805;
  public static final int dashed_bordercolr_share = 2131099806;
  public static final int decision_box_thumb_color = 2131099807;
  public static final int decision_box_track_color = 2131099808;
  public static final int default_creator_theme_color = 2131099812;
  public static final int default_recordlisting_color = 2131099816;
  public static final int deletethisfieldnormalstate = 2131099821;
  public static final int deselectcolor = 2131099822;
  /**
   * The thirteen design_ constants run without a gap from 2131099823 to 2131099835.
   */
  public static final int design_bottom_navigation_shadow_color = 2131099823;
  public static final int design_default_color_primary = 2131099824;
  public static final int design_default_color_primary_dark = 2131099825;
  public static final int design_error = 2131099826;
  public static final int design_fab_shadow_end_color = 2131099827;
  public static final int design_fab_shadow_mid_color = 2131099828;
  public static final int design_fab_shadow_start_color = 2131099829;
  public static final int design_fab_stroke_end_inner_color = 2131099830;
  public static final int design_fab_stroke_end_outer_color = 2131099831;
  public static final int design_fab_stroke_top_inner_color = 2131099832;
  public static final int design_fab_stroke_top_outer_color = 2131099833;
  public static final int design_snackbar_background_color = 2131099834;
  public static final int design_tint_password_toggle = 2131099835;
  public static final int dim_foreground_disabled_material_dark = 2131099836;
  public static final int dim_foreground_disabled_material_light = 2131099837;
  public static final int dim_foreground_material_dark = 2131099838;
  public static final int dim_foreground_material_light = 2131099839;
  public static final int disable_choice_text_color = 2131099840;
  public static final int disable_text_color = 2131099841;
  public static final int disablebackgroundlayout = 2131099842;
  public static final int disabled_edittext_color = 2131099843;
  public static final int displaytextviewshadowcolor = 2131099844;
  public static final int displaytextviewtextcolor = 2131099845;
  public static final int dividercolor = 2131099846;
  public static final int doneselector = 2131099847;
  public static final int dotted_bordercolr = 2131099848;
  public static final int download_in_progress = 2131099849;
  public static final int download_progress_paused = 2131099850;
  public static final int drawerListGroupItemColor = 2131099851;
  public static final int drawerProfileBG = 2131099852;
  public static final int drawer_shadow_color = 2131099853;
  /**
   * drawer_shadow_color holds 2131099853 and this field holds 2131099855, so 2131099854 is unnamed
   * here.
   */
  public static final int editextshadowcolor = 2131099855;
  public static final int eightyseven_percent_black = 2131099856;
  public static final int error_color_material_dark = 2131099857;
  public static final int error_color_material_light = 2131099858;
  public static final int errormessagecolor = 2131099859;
  public static final int field_name_disabled_color = 2131099860;
  public static final int field_value_info_textview_color = 2131099861;
  public static final int field_value_liveform = 2131099862;
  public static final int fieldname_text_color = 2131099863;
  public static final int fielupload_file_name_preview_bg = 2131099864;
  /**
   * Names with _percent_ state a proportion in words, but the fields hold ordinary identifiers
   * such as 2131099865. The class stores no opacity or color value, so the proportion lives only
   * in whatever the identifier resolves to.
   */
  public static final int fifty_percent_white = 2131099865;
  public static final int fiftyfour_percent_black = 2131099866;
  public static final int flat_theme_background = 2131099867;
  public static final int flat_theme_divider_color = 2131099868;
  public static final int flat_theme_gridview_summary_header_bg_color = 2131099869;
  public static final int flat_theme_recordlisting_header_bg = 2131099870;
  public static final int foreground_material_dark = 2131099871;
  public static final int foreground_material_light = 2131099872;
  /**
   * The twelve form_ constants run contiguously from 2131099873 to 2131099884. Inserting a field
   * into this run would need a value outside it, or a shift of every later number.
   */
  public static final int form_address_field_location_icon_color = 2131099873;
  public static final int form_dropdown_arrow_color = 2131099874;
  public static final int form_field_display_name_text_color = 2131099875;
  public static final int form_field_value_hint_color = 2131099876;
  public static final int form_field_value_hint_text_color = 2131099877;
  public static final int form_field_value_text_color = 2131099878;
  public static final int form_fields_divider_color = 2131099879;
  public static final int form_import_contacts_icon_color = 2131099880;
  public static final int form_lookup_add_icon_color = 2131099881;
  public static final int form_mandatory_fields_alert_color = 2131099882;
  public static final int form_qr_scan_color = 2131099883;
  public static final int form_tooltip_message_color = 2131099884;
  public static final int gingerbreadtitlebar = 2131099885;
  public static final int grey = 2131099886;
  public static final int halftransparent = 2131099887;
  /**
   * These nine hamburger-menu constants occupy 2131099888 to 2131099896 with no gap.
   */
  public static final int hambuger_section_header_bg = 2131099888;
  public static final int hamburger_comp_icon_color = 2131099889;
  public static final int hamburger_comp_selected_icon_color = 2131099890;
  public static final int hamburger_comp_selected_text_color = 2131099891;
  public static final int hamburger_comp_text_color = 2131099892;
  public static final int hamburger_component_bg = 2131099893;
  public static final int hamburger_drawer_bg = 2131099894;
  public static final int hamburger_selected_component_bg = 2131099895;
  public static final int hamburger_slide_layout_item_bg = 2131099896;
  public static final int highlighted_text_material_dark = 2131099897;
  public static final int highlighted_text_material_light = 2131099898;
  public static final int history_divider_color = 2131099899;
  public static final int imagelink_remove_color = 2131099900;
  /**
   * The inline_kanban_ run skips three values: 2131099901, 2131099903 and 2131099907 fall between
   * named fields and belong to none of them.
   */
  public static final int inline_kanban_tab_selected_textcolor = 2131099902;
  public static final int inline_kanban_tab_unselected_textcolor = 2131099904;
  public static final int inline_kanban_tabcount_bg_selectedcolor = 2131099905;
  public static final int inline_kanban_tabcount_bg_unselectedcolor = 2131099906;
  public static final int inlineview_title_layout_color = 2131099908;
  public static final int ios_button_text_color = 2131099909;
  public static final int ios_layout_background_color = 2131099910;
  public static final int ios_layout_toolbar_bottom_stroke_color = 2131099911;
  /**
   * The seven kanban constants fill 2131099912 to 2131099918 without a break.
   */
  public static final int kanban_cancel_text_default_color = 2131099912;
  public static final int kanban_drag_highlight_color = 2131099913;
  public static final int kanban_single_column_outline = 2131099914;
  public static final int kanban_tab_selecter_color = 2131099915;
  public static final int kanban_tab_unselected_color = 2131099916;
  public static final int kanban_view_tab_ripple_bg = 2131099917;
  public static final int kanbanview_tab_layout_normal_color = 2131099918;
  public static final int layout_bg_color = 2131099919;
  public static final int left_pane_actions_text_color = 2131099920;
  public static final int left_pane_bg_color = 2131099921;
  public static final int left_pane_divider_color = 2131099922;
  public static final int left_pane_header_selected_text_color = 2131099923;
  public static final int left_pane_header_text_color = 2131099924;
  public static final int left_pane_title_bg_color = 2131099925;
  /**
   * Two gaps meet here. left_pane_title_bg_color ends at 2131099925, so 2131099926 to 2131099928
   * are unnamed. Later, listitemselectioncolor at 2131099932 is followed by lst_view_dividercolor
   * at 2131099941, so eight values, 2131099933 to 2131099940, have no field.
   */
  public static final int list_popup_selector = 2131099929;
  public static final int list_selector_color = 2131099930;
  public static final int listbgcolor = 2131099931;
  public static final int listitemselectioncolor = 2131099932;
  public static final int lst_view_dividercolor = 2131099941;
  public static final int lst_view_dividercolor_for_components = 2131099942;
  public static final int lst_view_dividercolor_forms = 2131099943;
  public static final int mandatory = 2131099944;
  /**
   * From mandatory at 2131099944, the seventeen material_ constants continue without a gap from
   * 2131099945 to 2131099961.
   */
  public static final int material_blue_grey_800 = 2131099945;
  public static final int material_blue_grey_900 = 2131099946;
  public static final int material_blue_grey_950 = 2131099947;
  public static final int material_deep_teal_200 = 2131099948;
  public static final int material_deep_teal_500 = 2131099949;
  public static final int material_default_green_color = 2131099950;
  public static final int material_edittext_selected_state_color = 2131099951;
  public static final int material_edittext_unselected_state_color = 2131099952;
  public static final int material_grey_100 = 2131099953;
  public static final int material_grey_300 = 2131099954;
  public static final int material_grey_50 = 2131099955;
  public static final int material_grey_600 = 2131099956;
  public static final int material_grey_800 = 2131099957;
  public static final int material_grey_850 = 2131099958;
  public static final int material_grey_900 = 2131099959;
  public static final int material_text_hint_color = 2131099960;
  public static final int material_text_link_color = 2131099961;
  public static final int mcv_text_date_dark = 2131099962;
  public static final int mcv_text_date_light = 2131099963;
  public static final int media_field_outline_color = 2131099964;
  /**
   * The 26 mtrl_ constants take the contiguous values 2131099965 to 2131099990. As elsewhere, they
   * are ordered by name, not by control type: the button, chip, tab and text-input names
   * interleave only as the alphabet dictates.
   */
  public static final int mtrl_bottom_nav_colored_item_tint = 2131099965;
  public static final int mtrl_bottom_nav_item_tint = 2131099966;
  public static final int mtrl_btn_bg_color_disabled = 2131099967;
  public static final int mtrl_btn_bg_color_selector = 2131099968;
  public static final int mtrl_btn_ripple_color = 2131099969;
  public static final int mtrl_btn_stroke_color_selector = 2131099970;
  public static final int mtrl_btn_text_btn_ripple_color = 2131099971;
  public static final int mtrl_btn_text_color_disabled = 2131099972;
  public static final int mtrl_btn_text_color_selector = 2131099973;
  public static final int mtrl_btn_transparent_bg_color = 2131099974;
  public static final int mtrl_chip_background_color = 2131099975;
  public static final int mtrl_chip_close_icon_tint = 2131099976;
  public static final int mtrl_chip_ripple_color = 2131099977;
  public static final int mtrl_chip_text_color = 2131099978;
  public static final int mtrl_fab_ripple_color = 2131099979;
  public static final int mtrl_scrim_color = 2131099980;
  public static final int mtrl_tabs_colored_ripple_color = 2131099981;
  public static final int mtrl_tabs_icon_color_selector = 2131099982;
  public static final int mtrl_tabs_icon_color_selector_colored = 2131099983;
  public static final int mtrl_tabs_legacy_text_color_selector = 2131099984;
  public static final int mtrl_tabs_ripple_color = 2131099985;
  public static final int mtrl_text_btn_text_color_selector = 2131099986;
  public static final int mtrl_textinput_default_box_stroke_color = 2131099987;
  public static final int mtrl_textinput_disabled_color = 2131099988;
  public static final int mtrl_textinput_filled_box_default_background_color = 2131099989;
  public static final int mtrl_textinput_hovered_box_stroke_color = 2131099990;
  public static final int multiseacrh_bg = 2131099991;
  public static final int multisearch_primary_textColor = 2131099992;
  public static final int multisearch_secondary_textColor = 2131099993;
  public static final int navigation_drawer_icon_selected_tint = 2131099994;
  public static final int navigation_drawer_icon_tint = 2131099995;
  public static final int new_form_bg = 2131099996;
  public static final int ninety_five_percent_black = 2131099997;
  public static final int ninety_five_percent_white = 2131099998;
  public static final int ninety_percent_white = 2131099999;
  /**
   * The run passes from ninety_percent_white at 2131099999 to this field at 2131100000 without a
   * break. The change in leading digits therefore marks no boundary between groups.
   */
  public static final int no_download_page_color = 2131100000;
  public static final int notification_action_color_filter = 2131100001;
  public static final int notification_icon_bg_color = 2131100002;
  public static final int notification_material_background_media_default_color = 2131100003;
  public static final int offline_secondary_text_color = 2131100004;
  public static final int onclickchoicefield = 2131100005;
  public static final int onreclickchoicefield = 2131100006;
  public static final int opacity_dark = 2131100007;
  public static final int opacity_light = 2131100008;
  public static final int opacity_medium = 2131100009;
  public static final int padding_top_bottom_menu = 2131100010;
  public static final int preview_value_layout_bg = 2131100011;
  public static final int primary_dark_material_dark = 2131100012;
  public static final int primary_dark_material_light = 2131100013;
  public static final int primary_material_dark = 2131100014;
  public static final int primary_material_light = 2131100015;
  public static final int primary_text_default_material_dark = 2131100016;
  public static final int primary_text_default_material_light = 2131100017;
  public static final int primary_text_disabled_material_dark = 2131100018;
  public static final int primary_text_disabled_material_light = 2131100019;
  public static final int proceedselector = 2131100020;
  public static final int profilePicbgColor = 2131100021;
  public static final int rearrange_icon_color = 2131100022;
  /**
   * The seven rec_summary_ constants fill 2131100023 to 2131100029. The longer name ending in
   * _like_crm sorts right after its shorter prefix.
   */
  public static final int rec_summary_bg_color = 2131100023;
  public static final int rec_summary_lft_col_bg_color = 2131100024;
  public static final int rec_summary_lft_col_txt_color = 2131100025;
  public static final int rec_summary_lft_col_txt_color_like_crm = 2131100026;
  public static final int rec_summary_rgt_col_bg_color = 2131100027;
  public static final int rec_summary_rgt_col_txt_color = 2131100028;
  public static final int rec_summary_table_bg_color = 2131100029;
  public static final int recordlisting_footer_color = 2131100030;
  public static final int recordsummarybgcolor = 2131100031;
  public static final int red = 2131100032;
  public static final int reply_selection_color = 2131100033;
  public static final int report_this_issue_txt_clr = 2131100034;
  public static final int reset_button_color = 2131100035;
  public static final int right_left_form_lable_bg = 2131100036;
  public static final int rippleColor = 2131100037;
  public static final int ripple_material_dark = 2131100038;
  public static final int ripple_material_light = 2131100039;
  public static final int rounded_corner_notification = 2131100040;
  public static final int rounded_corner_notification_bg = 2131100041;
  public static final int save_offline_progress_color = 2131100042;
  public static final int screen_bg = 2131100043;
  public static final int search_bar_bg_color = 2131100044;
  public static final int search_color = 2131100045;
  public static final int search_condition_textcolor = 2131100046;
  public static final int search_down_arw_color = 2131100047;
  public static final int search_hint_color = 2131100048;
  public static final int secondary_text_default_material_dark = 2131100049;
  public static final int secondary_text_default_material_light = 2131100050;
  public static final int secondary_text_disabled_material_dark = 2131100051;
  public static final int secondary_text_disabled_material_light = 2131100052;
  /**
   * The widest gap inside the table: secondary_text_disabled_material_light holds 2131100052 and
   * this field holds 2131100066, so thirteen values, 2131100053 to 2131100065, are unnamed here.
   */
  public static final int sections_field_bg = 2131100066;
  public static final int sections_field_divider_color = 2131100067;
  public static final int sections_selected_text_color = 2131100068;
  public static final int selected_bg_left_pane = 2131100069;
  public static final int selected_checkbox_color = 2131100070;
  /**
   * selected_checkbox_color holds 2131100070 and this field holds 2131100072, leaving 2131100071
   * unnamed. Farther on, 2131100081 to 2131100083 fall before splash_screen_app_name_text_color,
   * and 2131100085 to 2131100087 fall before store_activity_bg_color.
   */
  public static final int selected_scan_result_color = 2131100072;
  public static final int selectedchoicescolor = 2131100073;
  public static final int selectedrecordsummarytabcolor = 2131100074;
  public static final int selectorcolor = 2131100075;
  public static final int separatorview_formbuilder_bg_color = 2131100076;
  public static final int shadow_color_pre21 = 2131100077;
  public static final int sign_out_bg_color = 2131100078;
  public static final int signin_text_color = 2131100079;
  public static final int sixty_percent_white = 2131100080;
  public static final int splash_screen_app_name_text_color = 2131100084;
  public static final int store_activity_bg_color = 2131100088;
  public static final int stroke_cancel_color_alertdialog = 2131100089;
  public static final int stroke_color_invalid_value = 2131100090;
  public static final int stroke_positive_color_alertdialog = 2131100091;
  public static final int stroke_positive_color_alertdialog_green = 2131100092;
  public static final int sub_form_divider_color = 2131100093;
  public static final int sub_form_record_coutn_bg = 2131100094;
  public static final int subform_add_textview_color = 2131100095;
  public static final int subform_delete_selection_color = 2131100096;
  public static final int subform_material_bg_color = 2131100097;
  public static final int subform_no_entry_color = 2131100098;
  public static final int subform_unselected_color = 2131100099;
  public static final int submitcolor = 2131100100;
  public static final int subtitle_text_color = 2131100101;
  public static final int suform_delete_icon_color = 2131100102;
  public static final int summary_download_icon_color = 2131100103;
  /**
   * The six switch_thumb_ constants are three dark/light pairs at 2131100104 to 2131100109, each
   * light value one above its dark partner.
   */
  public static final int switch_thumb_disabled_material_dark = 2131100104;
  public static final int switch_thumb_disabled_material_light = 2131100105;
  public static final int switch_thumb_material_dark = 2131100106;
  public static final int switch_thumb_material_light = 2131100107;
  public static final int switch_thumb_normal_material_dark = 2131100108;
  public static final int switch_thumb_normal_material_light = 2131100109;
  public static final int tab_menu_unselected_bg_color = 2131100110;
  public static final int tabbottomviewselectioncolor = 2131100111;
  public static final int text_cancel_color_alertdialog = 2131100112;
  /**
   * text_cancel_color_alertdialog holds 2131100112, so 2131100113 is unnamed. The thirteen
   * theme_color_ constants then fill 2131100114 to 2131100126 without a gap.
   */
  public static final int theme_color_custom = 2131100114;
  public static final int theme_color_eight = 2131100115;
  public static final int theme_color_five = 2131100116;
  public static final int theme_color_four = 2131100117;
  public static final int theme_color_nine = 2131100118;
  /**
   * Order follows the spelled names, not the numbers they spell. theme_color_one is 2131100119
   * while theme_color_two is 2131100125 and theme_color_nine is 2131100118. Code must not derive
   * one theme constant from another by arithmetic on a number word.
   */
  public static final int theme_color_one = 2131100119;
  public static final int theme_color_one_flat_layout = 2131100120;
  public static final int theme_color_seven = 2131100121;
  public static final int theme_color_six = 2131100122;
  public static final int theme_color_ten = 2131100123;
  public static final int theme_color_three = 2131100124;
  public static final int theme_color_two = 2131100125;
  public static final int theme_color_two_display = 2131100126;
  public static final int timer_bg_color = 2131100127;
  public static final int title_text_color = 2131100128;
  public static final int tooltip_background_dark = 2131100129;
  public static final int tooltip_background_light = 2131100130;
  public static final int tooltip_default_color = 2131100131;
  public static final int transparent = 2131100132;
  public static final int unselected_checkbox_color = 2131100133;
  public static final int unselectedrecordsummarytabcolor = 2131100134;
  /**
   * unselectedrecordsummarytabcolor ends at 2131100134 and white starts at 2131100146, so eleven
   * values, 2131100135 to 2131100145, have no field.
   */
  public static final int white = 2131100146;
  public static final int white_ripple_color = 2131100147;
  /**
   * This field closes the table at 2131100148. The values span 501 integers from 2131099648 while
   * 422 fields are declared, so 79 numbers in that span have no name here. Those 79 are exactly
   * the gaps counted above.
   */
  public static final int zia_search_button_ripple = 2131100148;
}
