/*
 * Named int constants, 29 in all. Fourteen are blank finals assigned in the static initializer
 * below, and the rest are set where they are declared. No two constants share a value.
 */
package unnamed;

public final class AppStrings {

	public static final int abc_action_bar_up_description;
	public static final int abc_capital_off;
	public static final int abc_capital_on;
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
	public static final int abc_searchview_description_search;
	/**
	 * A field with a constant initializer is a compile-time constant, so the compiler copies its
	 * value into each class that reads it. Changing the value therefore needs those classes
	 * recompiled too.
	 */
	public static final int abc_action_menu_overflow_description = 2131820548;
	public static final int abc_action_bar_home_description = 2131820546;
	public static final int abc_search_hint = 2131820564;
	public static final int abc_activitychooserview_choose_application = 2131820551;
	public static final int abc_shareactionprovider_share_with = 2131820570;
	public static final int abc_searchview_description_query = 2131820566;
	public static final int status_bar_notification_info_overflow = 2131821777;
	public static final int abc_action_mode_done = 2131820549;
	public static final int abc_searchview_description_submit = 2131820568;
	public static final int abc_searchview_description_clear = 2131820565;
	public static final int abc_searchview_description_voice = 2131820569;
	public static final int abc_toolbar_collapse_description = 2131820572;
	public static final int abc_shareactionprovider_share_with_application = 2131820571;
	public static final int search_menu_title = 2131821728;
	public static final int abc_activity_chooser_view_see_all = 2131820550;

	static {
		// The Java language requires each blank final above to be assigned exactly once in this
		// block. These fields are not compile-time constants, so readers fetch them at run time,
		// and the first read initializes the class. No assignment reads another field, so the
		// order of these lines does not matter.
		abc_action_bar_up_description = 2131820547;
		abc_searchview_description_search = 2131820567;
		abc_menu_shift_shortcut_label = 2131820560;
		abc_menu_space_shortcut_label = 2131820561;
		abc_menu_sym_shortcut_label = 2131820562;
		abc_prepend_shortcut_label = 2131820563;
		abc_menu_enter_shortcut_label = 2131820557;
		abc_menu_delete_shortcut_label = 2131820556;
		abc_capital_on = 2131820553;
		abc_capital_off = 2131820552;
		abc_menu_ctrl_shortcut_label = 2131820555;
		abc_menu_alt_shortcut_label = 2131820554;
		abc_menu_meta_shortcut_label = 2131820559;
		abc_menu_function_shortcut_label = 2131820558;
	}

}
