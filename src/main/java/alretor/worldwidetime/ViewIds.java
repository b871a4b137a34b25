/*
 * Seventy-two int view constants whose values run from 0x7f0a0000 to 0x7f0a0047 with no gaps or
 * repeats. Declaration order does not always follow numeric order, so read each value rather than
 * counting lines. The values are compile-time constants, so every class using one must be
 * recompiled after a change.
 */
package alretor.worldwidetime;

public final class ViewIds {

	/**
	 * The about_ entries hold 0x7f0a0000 to 0x7f0a0002. about_id, the lowest of them, is declared
	 * after crashreport_details_id.
	 */
	public static final int about_help_id = 0x7f0a0001;
	public static final int about_button_back_id = 0x7f0a0002;
	/**
	 * The crashreport_ entries hold 0x7f0a0003 to 0x7f0a0006, with details_id at 0x7f0a0004
	 * declared ahead of crashreport_id.
	 */
	public static final int crashreport_details_id = 0x7f0a0004;
	public static final int about_id = 0x7f0a0000;
	public static final int crashreport_id = 0x7f0a0003;
	public static final int crashreport_button_ok_id = 0x7f0a0005;
	public static final int crashreport_button_cancel_id = 0x7f0a0006;
	/**
	 * The customsearch_ entries hold 0x7f0a0007 to 0x7f0a0010. Timezone (0x7f0a000e) and
	 * population (0x7f0a000d) are declared in reverse numeric order.
	 */
	public static final int customsearch_countries_list = 0x7f0a0007;
	public static final int customsearch_states_list = 0x7f0a0008;
	public static final int customsearch_cities_list = 0x7f0a0009;
	public static final int customsearch_city_state_id = 0x7f0a000a;
	public static final int customsearch_city_phone_id = 0x7f0a000b;
	public static final int customsearch_city_currency_id = 0x7f0a000c;
	public static final int customsearch_city_timezone_id = 0x7f0a000e;
	public static final int customsearch_city_population_id = 0x7f0a000d;
	public static final int customsearch_addcity_button_id = 0x7f0a000f;
	public static final int customsearch_cancel_button_id = 0x7f0a0010;
	/**
	 * The options_ entries take 0x7f0a0011 to 0x7f0a0026 in declaration order. From widgets_clear
	 * onward, info labels get odd values and their buttons the next even value.
	 */
	public static final int options_tabhost_id = 0x7f0a0011;
	public static final int options_general_id = 0x7f0a0012;
	public static final int options_map_checkbox_id = 0x7f0a0013;
	public static final int options_map_satellite_checkbox_id = 0x7f0a0014;
	public static final int options_map_street_checkbox_id = 0x7f0a0015;
	public static final int options_tip_checkbox_id = 0x7f0a0016;
	public static final int options_crashreport_checkbox_id = 0x7f0a0017;
	public static final int options_button_apply_id = 0x7f0a0018;
	public static final int options_button_back_id = 0x7f0a0019;
	public static final int options_advanced_id = 0x7f0a001a;
	public static final int options_widgets_clear_info_label_id = 0x7f0a001b;
	public static final int options_widgets_clear_button_id = 0x7f0a001c;
	public static final int options_database_clear_info_label_id = 0x7f0a001d;
	public static final int options_database_clear_button_id = 0x7f0a001e;
	public static final int options_preferences_clear_info_label_id = 0x7f0a001f;
	public static final int options_preferences_clear_button_id = 0x7f0a0020;
	public static final int options_preferences_mode_info_label_id = 0x7f0a0021;
	public static final int options_preferences_mode_button_id = 0x7f0a0022;
	public static final int options_preferences_activate_info_label_id = 0x7f0a0023;
	public static final int options_preferences_activate_button_id = 0x7f0a0024;
	public static final int options_preferences_uid_info_label_id = 0x7f0a0025;
	public static final int options_preferences_uid_button_id = 0x7f0a0026;
	/**
	 * home_container and the settings_ entries continue the sequence from 0x7f0a0027 to 0x7f0a0030
	 * in order.
	 */
	public static final int home_container = 0x7f0a0027;
	public static final int settings_map_id = 0x7f0a0028;
	public static final int settings_main_button_id = 0x7f0a0029;
	public static final int settings_custom_button_id = 0x7f0a002a;
	public static final int settings_cities_list = 0x7f0a002b;
	public static final int settings_select_button_id = 0x7f0a002c;
	public static final int settings_widget_id = 0x7f0a002d;
	public static final int settings_h24_checkbox_id = 0x7f0a002e;
	public static final int settings_line1_button_id = 0x7f0a002f;
	public static final int settings_line2_button_id = 0x7f0a0030;
	/**
	 * The dialog_, splash, tip_ and widget_loading_ entries run from 0x7f0a0031 to 0x7f0a0038 in
	 * order. splash here differs from LayoutIds.splash, so qualify the class when using it.
	 */
	public static final int dialog_text = 0x7f0a0031;
	public static final int dialog_edit = 0x7f0a0032;
	public static final int splash = 0x7f0a0033;
	public static final int splash_text = 0x7f0a0034;
	public static final int tip_text_id = 0x7f0a0035;
	public static final int tip_checkbox_id = 0x7f0a0036;
	public static final int widget_loading_id = 0x7f0a0037;
	public static final int widget_loading_text_id = 0x7f0a0038;
	/**
	 * widget_wt_medium is 0x7f0a0039 here, unlike LayoutIds.widget_wt_medium. configure_id
	 * (0x7f0a003b) is declared before city_id (0x7f0a003a).
	 */
	public static final int widget_wt_medium = 0x7f0a0039;
	public static final int widget_wt_medium_configure_id = 0x7f0a003b;
	public static final int widget_wt_medium_city_id = 0x7f0a003a;
	public static final int widget_wt_medium_clock_id = 0x7f0a003c;
	/**
	 * The clock digit, date and week entries run from 0x7f0a003d to 0x7f0a0045 in declaration
	 * order.
	 */
	public static final int widget_wt_medium_clock_H1_id = 0x7f0a003d;
	public static final int widget_wt_medium_clock_H2_id = 0x7f0a003e;
	public static final int widget_wt_medium_clock_dot_id = 0x7f0a003f;
	public static final int widget_wt_medium_clock_M1_id = 0x7f0a0040;
	public static final int widget_wt_medium_clock_M2_id = 0x7f0a0041;
	public static final int widget_wt_medium_clock_M_id = 0x7f0a0042;
	public static final int widget_wt_medium_clock_date_section_id = 0x7f0a0043;
	public static final int widget_wt_medium_clock_date_id = 0x7f0a0044;
	public static final int widget_wt_medium_clock_week_id = 0x7f0a0045;
	/**
	 * The two info line entries end the sequence at 0x7f0a0046 and 0x7f0a0047.
	 */
	public static final int widget_wt_medium_info_line1_id = 0x7f0a0046;
	public static final int widget_wt_medium_info_line2_id = 0x7f0a0047;
}
