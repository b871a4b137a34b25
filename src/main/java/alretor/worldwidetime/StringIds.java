/*
 * Mirrors string resource ids as int literals, grouped by name prefix: settings and splash, tips,
 * search progress, widgets, custom search, crash report, options and about. Every value from
 * 2131230720 to 2131230873 appears exactly once. Declaration order often differs from numeric
 * order, so neighbouring lines need not hold neighbouring values. These are plain literals, so
 * nothing at compile time ties them to the resources.
 */
package alretor.worldwidetime;

/**
 * R.string ids.
 * 
 */
public final class StringIds {
	
	// Settings
	public static final int app_name = 2131230724;
	public static final int splash_label = 2131230725;
	public static final int splash_database = 2131230726;
	/**
	 * menu_options (2131230728) is declared before menu_about (2131230727), so their values run
	 * opposite to the order here.
	 */
	public static final int menu_options = 2131230728;
	public static final int menu_about = 2131230727;
	public static final int menu_exit = 2131230729;
	/**
	 * settings_select_button (2131230738) is declared first, yet it is numbered after the main,
	 * custom and more entries, which start at 2131230730.
	 */
	public static final int settings_select_button = 2131230738;
	public static final int settings_h24_checkbox_label = 2131230739;
	public static final int settings_line1_prompt = 2131230740;
	public static final int settings_line2_prompt = 2131230741;
	public static final int settings_cities_title = 2131230736;
	public static final int settings_cities_list_prompt = 2131230737;
	public static final int settings_more_button = 2131230735;
	public static final int settings_custom_label = 2131230734;
	public static final int settings_addcustom_button = 2131230733;
	public static final int settings_main_button = 2131230730;
	public static final int settings_custom_button = 2131230731;
	public static final int settings_main_label = 2131230732;
	public static final int settings_line1_button = 2131230742;
	public static final int settings_line2_button = 2131230743;
	/**
	 * The database init title, label and error are consecutive, from 2131230744 to 2131230746.
	 */
	public static final int settings_database_init_title_label = 2131230744;
	public static final int settings_database_init_label = 2131230745;
	public static final int settings_database_init_error_label = 2131230746;
	public static final int settings_purchase_title = 2131230747;
	public static final int settings_purchase_label = 2131230748;
	
	// Tooltips
	public static final int tip_title_label = 2131230749;
	public static final int tip_disable_label = 2131230750;
	public static final int tip_exit_label = 2131230751;

	// Progress
	public static final int customsearch_loading_title_label = 2131230752;
	public static final int customsearch_loading_message_label = 2131230753;

	// Widgets
	public static final int widget_date = 2131230775;
	public static final int widget_label_medium = 2131230773;
	public static final int widget_loading = 2131230774;
	/**
	 * Month ids are consecutive from january (2131230776) to december (2131230787). Month index m,
	 * counting january as 0, maps to 2131230776 + m; for example, 11 gives 2131230787, which is
	 * december.
	 */
	public static final int widget_date_month_january = 2131230776;
	public static final int widget_date_month_february = 2131230777;
	public static final int widget_date_month_march = 2131230778;
	public static final int widget_date_month_april = 2131230779;
	public static final int widget_date_month_may = 2131230780;
	public static final int widget_date_month_june = 2131230781;
	public static final int widget_date_month_july = 2131230782;
	public static final int widget_date_month_august = 2131230783;
	public static final int widget_date_month_september = 2131230784;
	public static final int widget_date_month_october = 2131230785;
	public static final int widget_date_month_november = 2131230786;
	public static final int widget_date_month_december = 2131230787;
	/**
	 * Day ids follow straight after december, from monday (2131230788) to sunday (2131230794). Day
	 * d, counting monday as 0, maps to 2131230788 + d, so 6 gives sunday. java.util.Calendar
	 * numbers SUNDAY as 1 and MONDAY as 2, so its day values need shifting before use as an
	 * offset.
	 */
	public static final int widget_date_day_monday = 2131230788;
	public static final int widget_date_day_tuesday = 2131230789;
	public static final int widget_date_day_wednesday = 2131230790;
	public static final int widget_date_day_thursday = 2131230791;
	public static final int widget_date_day_friday = 2131230792;
	public static final int widget_date_day_saturday = 2131230793;
	public static final int widget_date_day_sunday = 2131230794;
	/**
	 * The week and country fields are consecutive, from 2131230795 to 2131230800.
	 */
	public static final int widget_week = 2131230795;
	public static final int widget_country = 2131230796;
	public static final int widget_country_capital = 2131230797;
	public static final int widget_country_area = 2131230798;
	public static final int widget_country_phone = 2131230799;
	public static final int widget_country_currency = 2131230800;
	/**
	 * The city fields run from 2131230801 to 2131230808, and the three DST entries sit at
	 * 2131230805 to 2131230807.
	 */
	public static final int widget_city_state = 2131230801;
	public static final int widget_city_population = 2131230802;
	public static final int widget_city_timezone_gmt = 2131230803;
	public static final int widget_city_timezone_gmt_dst = 2131230804;
	public static final int widget_city_timezone_dst_start = 2131230805;
	public static final int widget_city_timezone_dst_end = 2131230806;
	public static final int widget_city_timezone_dst_range_na = 2131230807;
	public static final int widget_city_none = 2131230808;
	/**
	 * The three widget error labels close the widget group, at 2131230809 to 2131230811.
	 */
	public static final int widget_create_error_label = 2131230809;
	public static final int widget_city_delete_error_label = 2131230810;
	public static final int widget_city_unlock_error_label = 2131230811;
	
	/**
	 * The custom search group is interleaved. customsearch_title_label (2131230755) is declared
	 * before country_title_label (2131230754), and the buttons and error entries sit near the end
	 * of the group's range, 2131230754 to 2131230772.
	 */
	public static final int customsearch_title_label = 2131230755;
	public static final int customsearch_country_title_label = 2131230754;
	public static final int customsearch_countries_title_label = 2131230756;
	public static final int customsearch_countries_list_prompt = 2131230757;
	public static final int customsearch_states_title_label = 2131230758;
	public static final int customsearch_states_list_prompt = 2131230759;
	public static final int customsearch_states_list_all = 2131230760;
	public static final int customsearch_cities_title_label = 2131230761;
	public static final int customsearch_cities_list_prompt = 2131230762;
	/**
	 * The cancel button (2131230771) is declared before the OK button (2131230770), the reverse of
	 * their numeric order.
	 */
	public static final int customsearch_cancel_button = 2131230771;
	public static final int customsearch_ok_button = 2131230770;
	public static final int customsearch_city_details_label = 2131230763;
	public static final int customsearch_city_timezone_label = 2131230764;
	public static final int customsearch_addcity_button = 2131230765;
	/**
	 * The four menu entries are consecutive, from 2131230766 to 2131230769.
	 */
	public static final int customsearch_menu_zulu = 2131230766;
	public static final int customsearch_menu_utc = 2131230767;
	public static final int customsearch_menu_delete = 2131230768;
	public static final int customsearch_menu_delete_info = 2131230769;
	public static final int customsearch_error_label = 2131230772;

	/**
	 * The crash report entries hold the lowest values in the class, 2131230720 to 2131230723, even
	 * though they are declared late.
	 */
	public static final int crashreport_title = 2131230720;
	public static final int crashreport_subject_label = 2131230721;
	public static final int crashreport_ok_button = 2131230722;
	public static final int crashreport_cancel_button = 2131230723;

	/**
	 * The options group is consecutive in declaration order, from 2131230812 to 2131230871.
	 */
	public static final int options_title_label = 2131230812;
	public static final int options_general_title_label = 2131230813;
	public static final int options_advanced_title_label = 2131230814;
	public static final int options_tip_label = 2131230815;
	public static final int options_tip_checkbox = 2131230816;
	public static final int options_map_label = 2131230817;
	public static final int options_map_checkbox = 2131230818;
	public static final int options_map_satellite_label = 2131230819;
	public static final int options_map_satellite_checkbox = 2131230820;
	public static final int options_map_street_label = 2131230821;
	public static final int options_map_street_checkbox = 2131230822;
	public static final int options_crashreport_label = 2131230823;
	public static final int options_crashreport_checkbox = 2131230824;
	/**
	 * The widget-clearing entries run from 2131230825 to 2131230830.
	 */
	public static final int options_widgets_clear_label = 2131230825;
	public static final int options_widgets_clear_info_label = 2131230826;
	public static final int options_widgets_clear_title_label = 2131230827;
	public static final int options_widgets_clear_description_label = 2131230828;
	public static final int options_widgets_clear_error_label = 2131230829;
	public static final int options_widgets_clear_button = 2131230830;
	/**
	 * The database clear and reset entries run from 2131230831 to 2131230836.
	 */
	public static final int options_database_clear_label = 2131230831;
	public static final int options_database_clear_info_label = 2131230832;
	public static final int options_database_clear_button = 2131230833;
	public static final int options_database_reset_title_label = 2131230834;
	public static final int options_database_reset_label = 2131230835;
	public static final int options_database_reset_error_label = 2131230836;
	public static final int options_preferences_clear_label = 2131230837;
	public static final int options_preferences_clear_button = 2131230838;
	/**
	 * The mode entries, including the popup, email and error texts, run from 2131230839 to
	 * 2131230848.
	 */
	public static final int options_preferences_mode_label = 2131230839;
	public static final int options_preferences_mode_free_label = 2131230840;
	public static final int options_preferences_mode_pro_label = 2131230841;
	public static final int options_preferences_mode_button = 2131230842;
	public static final int options_preferences_mode_popup_label = 2131230843;
	public static final int options_preferences_mode_popup_market_button = 2131230844;
	public static final int options_preferences_mode_popup_other_button = 2131230845;
	public static final int options_preferences_mode_popup_email_subject = 2131230846;
	public static final int options_preferences_mode_popup_email_content = 2131230847;
	public static final int options_preferences_mode_error_label = 2131230848;
	/**
	 * The activate entries run from 2131230849 to 2131230862. The six popup error labels,
	 * 2131230857 to 2131230862, share names with the R.string entries that the activation listener
	 * and the download and install popups read.
	 */
	public static final int options_preferences_activate_label = 2131230849;
	public static final int options_preferences_activate_free_label = 2131230850;
	public static final int options_preferences_activate_button = 2131230851;
	public static final int options_preferences_activate_popup_title = 2131230852;
	public static final int options_preferences_activate_popup_label = 2131230853;
	public static final int options_preferences_activate_popup_hint = 2131230854;
	public static final int options_preferences_activate_popup_success_label = 2131230855;
	public static final int options_preferences_activate_popup_success_download_label = 2131230856;
	public static final int options_preferences_activate_popup_error_title = 2131230857;
	public static final int options_preferences_activate_popup_error_empty_label = 2131230858;
	public static final int options_preferences_activate_popup_error_syntax_label = 2131230859;
	public static final int options_preferences_activate_popup_error_invalid_label = 2131230860;
	public static final int options_preferences_activate_popup_error_download_label = 2131230861;
	public static final int options_preferences_activate_popup_error_install_label = 2131230862;
	/**
	 * The uid entries run from 2131230863 to 2131230867.
	 */
	public static final int options_preferences_uid_label = 2131230863;
	public static final int options_preferences_uid_button = 2131230864;
	public static final int options_preferences_uid_error_label = 2131230865;
	public static final int options_preferences_uid_email_subject = 2131230866;
	public static final int options_preferences_uid_email_content = 2131230867;
	/**
	 * The four shared options buttons run from 2131230868 to 2131230871.
	 */
	public static final int options_ok_button = 2131230868;
	public static final int options_cancel_button = 2131230869;
	public static final int options_apply_button = 2131230870;
	public static final int options_back_button = 2131230871;
	
	/**
	 * The about entries hold the two highest values. about_debug_mode shares its name with the
	 * R.string entry that DebugModeLongClickListener formats with the debug flag.
	 */
	public static final int about_back_button = 2131230872;
	public static final int about_debug_mode = 2131230873;
}
