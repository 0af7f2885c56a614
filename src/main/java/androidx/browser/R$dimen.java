/*
 * Declares a final class of public static final int constants, one per dimension name, grouped by
 * name prefix. Each is a compile-time constant, so Java copies the value into any class that reads
 * it when that class is compiled. A changed value here reaches only code compiled against the new
 * class.
 */
package androidx.browser;

/**
 * No constructor is declared, so the class gets the default public one. Every field is static, so
 * nothing here needs an instance.
 */
public final class R$dimen {
    public static final int browser_actions_context_menu_max_width = 2131165280;//androidx.browser.R$dimen@browser_actions_context_menu_max_width
    public static final int browser_actions_context_menu_min_padding = 2131165281;//androidx.browser.R$dimen@browser_actions_context_menu_min_padding
    /**
     * Values rise with the order of the fields but jump between groups. Code must not work out one
     * constant from another by adding an offset.
     */
    public static final int compat_button_inset_horizontal_material = 2131165318;
    public static final int compat_button_inset_vertical_material = 2131165319;
    public static final int compat_button_padding_horizontal_material = 2131165320;
    public static final int compat_button_padding_vertical_material = 2131165321;
    public static final int compat_control_corner_material = 2131165322;
    public static final int compat_notification_large_icon_max_height = 2131165323;
    public static final int compat_notification_large_icon_max_width = 2131165324;
    public static final int notification_action_icon_size = 2131165552;
    public static final int notification_action_text_size = 2131165553;
    public static final int notification_big_circle_margin = 2131165554;
    public static final int notification_content_margin_start = 2131165555;
    public static final int notification_large_icon_height = 2131165556;
    public static final int notification_large_icon_width = 2131165557;
    public static final int notification_main_column_padding_top = 2131165570;
    public static final int notification_media_narrow_margin = 2131165571;
    public static final int notification_right_icon_size = 2131165572;
    public static final int notification_right_side_padding_top = 2131165573;
    public static final int notification_small_icon_background_padding = 2131165574;
    public static final int notification_small_icon_size_as_large = 2131165575;
    public static final int notification_subtext_size = 2131165576;
    public static final int notification_top_pad = 2131165577;
    public static final int notification_top_pad_large_text = 2131165578;
}
