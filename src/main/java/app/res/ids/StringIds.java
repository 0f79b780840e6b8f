/*
 * Holds int identifiers for strings, some as inline compile-time constants and some as blank
 * finals set in the static block. A reader of an inline field gets the value copied into its own
 * class, while a reader of a blank final triggers StringIds' static initializer and reads the
 * value then. There is no behaviour to call.
 */
package app.res.ids;

public final class StringIds {
    public static final int abc_action_bar_home_description = 2131689479;
    /**
     * Blank final set to 2131689480, which fills the gap between abc_action_bar_home_description
     * (2131689479) and abc_action_menu_overflow_description (2131689481).
     */
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131689481;
    public static final int abc_action_mode_done = 2131689482;
    public static final int abc_activity_chooser_view_see_all = 2131689483;
    public static final int abc_activitychooserview_choose_application = 2131689484;
    public static final int abc_capital_off = 2131689485;
    public static final int abc_capital_on = 2131689486;
    /**
     * Starts a run of ten blank finals, 2131689487 to 2131689496, all set in the static block, so
     * none of them can be a switch case label.
     */
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131689497;
    public static final int abc_searchview_description_clear = 2131689498;
    public static final int abc_searchview_description_query = 2131689499;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131689501;
    public static final int abc_searchview_description_voice = 2131689502;
    public static final int abc_shareactionprovider_share_with = 2131689503;
    public static final int abc_shareactionprovider_share_with_application = 2131689504;
    public static final int abc_toolbar_collapse_description = 2131689505;

    /**
     * Constant 2131690040, far past the abc_ run, which ends at 2131689505.
     */
    public static final int search_menu_title = 2131690040;

    public static final int status_bar_notification_info_overflow = 2131690069;

    // Assigned here, so these are not compile-time constants.
    static {
        // Assignments follow rising value. The abc_ fields together cover 2131689479 to 2131689505
        // with no gap and no repeat.
        abc_action_bar_up_description = 2131689480;
        abc_menu_alt_shortcut_label = 2131689487;
        abc_menu_ctrl_shortcut_label = 2131689488;
        abc_menu_delete_shortcut_label = 2131689489;
        abc_menu_enter_shortcut_label = 2131689490;
        abc_menu_function_shortcut_label = 2131689491;
        abc_menu_meta_shortcut_label = 2131689492;
        abc_menu_shift_shortcut_label = 2131689493;
        abc_menu_space_shortcut_label = 2131689494;
        abc_menu_sym_shortcut_label = 2131689495;
        abc_prepend_shortcut_label = 2131689496;
        abc_searchview_description_search = 2131689500;
    }
}
