/*
 * Drives SettingsActivity, the widget configuration screen, through the open helper. That helper
 * builds the activity with or without a widget id and waits until its city is loaded. Every test
 * starts from the loaded CSV tables with tips off, so no tip dialog comes between clicks. The
 * preview is read inside settings_widget_id: text fields are read by their text, and clock digits
 * by the resource names of their drawables, which assertClock compares with java.time's local time
 * for the city's zone. An install is checked through the stored AppSettings, the widget row, the
 * scheduled alarm, the started UpdateService and the activity result.
 */
package alretor.worldwidetime;

import static alretor.worldwidetime.TestSupport.app;
import static alretor.worldwidetime.TestSupport.csv;
import static alretor.worldwidetime.TestSupport.store;
import static alretor.worldwidetime.TestSupport.stored;
import static alretor.worldwidetime.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import alretor.worldwidetime.data.City;
import alretor.worldwidetime.data.DatabaseManager;
import alretor.worldwidetime.data.State;
import alretor.worldwidetime.data.WorldTimeDao;
import alretor.worldwidetime.model.AppSettings;
import alretor.worldwidetime.model.WidgetInfo;
import alretor.worldwidetime.widget.OnAlarmReceiver;
import alretor.worldwidetime.widget.UpdateService;

/** The widget configuration screen (city, preview, clock options, install, lists, tips). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.loadDatabase();
		// With tips off, the delayed tip dialog cannot become the latest AlertDialog in tests that
		// read dialogs.
		store(s -> s.setTip("false"));
	}

	@After
	public void tearDown() {
		TestSupport.setProInstalled(false); // also resets ApiClient's cached signature check
	}

	/** The spinner lists the 72 cities sorted; picking one redraws the preview and centres the map. */
	@Test
	public void pickingCityRedrawsPreviewAndCentresMap() throws Exception {
		// Map on, so the map view is visible and can be centred.
		store(s -> s.setMap("true"));
		SettingsActivity a = open(null);
		// The rows are keyed by name, so 72 keys also means 72 distinct names.
		Map<String, String[]> cities = cities();
		List<String> sorted = new ArrayList<>(cities.keySet());
		sorted.sort(null);
		assertEquals(72, sorted.size());
		assertEquals(sorted, items(a.findViewById(R.id.settings_cities_list)));

		// Paris or Sydney, whichever has DST on for days around now, so the preview must apply it.
		Instant now = Instant.now();
		// Requiring DST at both ends of a four-day window keeps the choice stable near a clock
		// change; when that fails, Sydney is used.
		boolean parisDst = dst("Europe/Paris", now.minus(Duration.ofDays(2))) && dst("Europe/Paris", now.plus(Duration.ofDays(2)));
		String name = parisDst ? "Paris" : "Sydney";
		String[] row = cities.get(name);
		// before and the later Instant.now() bracket the selection, so assertClock accepts the
		// local time at either instant.
		Instant before = Instant.now();
		select(a, name);
		// Column 7 of the row is the zone id.
		assertClock(a, row[7], before, Instant.now(), false);
		assertEquals(name, text(a, R.id.widget_wt_medium_city_id));
		assertEquals(parisDst ? "France " : "Australia ", text(a, R.id.widget_wt_medium_info_line1_id));
		assertEquals(parisDst ? "Currency: Euro (EUR)" : "Currency: Dollar (AUD)", text(a, R.id.widget_wt_medium_info_line2_id));

		MapView map = a.findViewById(R.id.settings_map_id);
		assertEquals(View.VISIBLE, map.getVisibility());
		GeoPoint centre = map.getMapCenter();
		// Columns 2 and 3 are latitude and longitude, converted to microdegrees and truncated by
		// the int cast, for example 12.5 becomes 12500000.
		assertEquals((int) (Double.parseDouble(row[2]) * 1E6), centre.getLatitudeE6());
		assertEquals((int) (Double.parseDouble(row[3]) * 1E6), centre.getLongitudeE6());
	}

	/** The 24 h box switches 12/24 h; the line buttons offer the 12 line options and redraw the line. */
	@Test
	public void clockOptionsRedrawPreview() {
		// Map off hides the map view completely.
		store(s -> s.setMap("false"));
		SettingsActivity a = open(null);
		assertEquals(View.GONE, a.findViewById(R.id.settings_map_id).getVisibility());
		// With no widget and no stored last city, the first sorted city is selected.
		assertEquals("Addis Ababa", ((Spinner) a.findViewById(R.id.settings_cities_list)).getSelectedItem());
		String zone = "Africa/Addis_Ababa";
		CheckBox h24 = a.findViewById(R.id.settings_h24_checkbox_id);
		assertFalse(h24.isChecked());
		// Going a minute back covers the time that has passed since open(null) drew the preview.
		assertClock(a, zone, Instant.now().minusSeconds(60), Instant.now(), false);

		// Each click toggles the format and redraws the preview immediately.
		Instant before = Instant.now();
		h24.performClick();
		assertClock(a, zone, before, Instant.now(), true);
		before = Instant.now();
		h24.performClick();
		assertClock(a, zone, before, Instant.now(), false);

		a.findViewById(R.id.settings_line1_button_id).performClick();
		AlertDialog lines = ShadowAlertDialog.getLatestAlertDialog();
		String[] options = a.getResources().getStringArray(R.array.line_options);
		assertEquals(12, options.length);
		assertArrayEquals(options, shadowOf(lines).getItems());
		shadowOf(lines).clickOnItem(3);
		assertEquals("Capital: Addis Ababa", text(a, R.id.widget_wt_medium_info_line1_id));

		a.findViewById(R.id.settings_line2_button_id).performClick();
		// Item 11 shows the zone id; item 0 below hides the line.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(11);
		assertEquals(zone, text(a, R.id.widget_wt_medium_info_line2_id));
		a.findViewById(R.id.settings_line2_button_id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(View.GONE, a.findViewById(R.id.widget_wt_medium_info_line2_id).getVisibility());
	}

	/** Opened for a new widget, Select stores preferences and the row, sets the alarm, starts the service. */
	@Test
	public void selectButtonInstallsWidget() throws Exception {
		// last values of an earlier save: a new widget ignores them and takes lines 2 and 5, 12 h
		store(s -> { s.setLastLine1("7"); s.setLastLine2("8"); s.setLastClock24("true"); });
		// Opened to configure widget 7, which has no row yet, so defaults apply and the stored
		// last values are ignored.
		SettingsActivity a = open(7);
		CheckBox h24 = a.findViewById(R.id.settings_h24_checkbox_id);
		assertFalse(h24.isChecked());
		select(a, "Paris");
		h24.performClick();
		// Select stores the last values, writes row 7 and installs the widget.
		a.findViewById(R.id.settings_select_button_id).performClick();

		AppSettings saved = stored();
		assertEquals(Arrays.asList("Paris", "MA", "2", "5", "true"), Arrays.asList(saved.getLastCityName(),
				saved.getLastCityType(), saved.getLastLine1(), saved.getLastLine2(), saved.getLastClock24()));
		assertRow(7, "MA1", 2, 5, true);
		ScheduledAlarm alarm = shadowOf(app().getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		// The repeating alarm fires every 60 000 ms, one minute, and its pending intent targets
		// OnAlarmReceiver.
		assertEquals(60_000, alarm.getIntervalMs());
		assertEquals(OnAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		Intent service = shadowOf(a).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		// The service gets the id list under this extra, and the list holds only widget 7.
		assertEquals(Arrays.asList(7), service.getIntegerArrayListExtra("alretor.worldwidetime.APPWIDGETIDS"));
		assertInstalled(a, 7);

		// opened again for that widget: its stored row is reloaded
		SettingsActivity again = open(7);
		// Reopening widget 7 selects its stored city and its 24 h setting.
		assertEquals("Paris", ((Spinner) again.findViewById(R.id.settings_cities_list)).getSelectedItem());
		assertTrue(((CheckBox) again.findViewById(R.id.settings_h24_checkbox_id)).isChecked());
	}

	/** Exit installs as well; without a widget id the screen only closes, and the next start restores the last values. */
	@Test
	public void exitMenuInstallsAndNoWidgetOnlyCloses() throws Exception {
		SettingsActivity a = open(8);
		// The exit menu item installs the widget just as Select does, here with the unchanged
		// defaults.
		shadowOf(a).clickMenuItem(SettingsActivity.MENU_EXIT);
		assertRow(8, "MA25", 2, 5, false); // Addis Ababa, first of the list
		assertEquals(UpdateService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertInstalled(a, 8);

		// Without a widget id, Select stores the last values but writes no row, starts no service
		// and returns RESULT_CANCELED.
		SettingsActivity b = open(null);
		select(b, "Sydney");
		b.findViewById(R.id.settings_h24_checkbox_id).performClick();
		b.findViewById(R.id.settings_select_button_id).performClick();
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
		assertNull(shadowOf(b).getNextStartedService());
		// findWidget gives id -1 for the invalid widget id, so no row was written for it.
		assertEquals(-1, DatabaseManager.getInstance().openDatabase(app()).findWidget(AppWidgetManager.INVALID_APPWIDGET_ID).getId());

		SettingsActivity c = open(null);
		// The next plain start restores the saved last city and the saved 24 h setting.
		assertEquals("Sydney", ((Spinner) c.findViewById(R.id.settings_cities_list)).getSelectedItem());
		assertTrue(((CheckBox) c.findViewById(R.id.settings_h24_checkbox_id)).isChecked());
	}

	/** Free edition: list and custom-search buttons show the purchase dialog, whose OK shows the mode dialog. */
	@Test
	public void freeEditionOffersPurchase() {
		TestSupport.setProInstalled(false);
		SettingsActivity a = open(null);
		// In the free edition the list button shows the purchase dialog instead of switching
		// lists, so the list stays MA with its 72 cities.
		a.findViewById(R.id.settings_main_button_id).performClick();
		AlertDialog purchase = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("WorldWideTimePro required", shadowOf(purchase).getTitle().toString());
		assertEquals("MA", a.listType);
		assertEquals(72, a.cityAdapter.getCount());

		// OK on the purchase dialog opens the same mode dialog that Options shows, with Market and
		// E-mail buttons.
		purchase.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog mode = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.options_preferences_mode_button), shadowOf(mode).getTitle().toString());
		assertEquals("Market", mode.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("E-mail", mode.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		// The custom-search button also asks for the purchase. It builds a new dialog and starts
		// no activity.
		a.findViewById(R.id.settings_custom_button_id).performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(mode, again);
		assertEquals("WorldWideTimePro required", shadowOf(again).getTitle().toString());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** Pro: the list button toggles CU/MA lists (or opens the search while CU is empty); search opens for result. */
	@Test
	public void proEditionSwitchesListsAndOpensSearch() throws Exception {
		TestSupport.setProInstalled(true);
		SettingsActivity a = open(null);
		// With no CU city yet, the list button opens the search screen for a result instead of
		// showing an empty list.
		a.findViewById(R.id.settings_main_button_id).performClick(); // no CU city yet
		assertSearchStarted(a);

		WorldTimeDao dao = DatabaseManager.getInstance().openDatabase(app());
		// A copy of Paris with a new code, name and state code is stored as the only CU city; the
		// cast to State gives access to setCode.
		City custom = (City) dao.findCityByName("Paris");
		custom.setCode("CU1");
		custom.setName("Paris West");
		((State) custom.getState()).setCode("FR.11");
		dao.insertCity(custom);
		SettingsActivity b = open(null);
		// Berlin is selected first, so the test can check that switching back restores it.
		select(b, "Berlin");
		TextView main = b.findViewById(R.id.settings_main_button_id);
		main.performClick();
		// The list becomes CU holding Paris West alone, the preview shows that city, and the
		// button text changes to the custom label.
		assertEquals("CU", b.listType);
		assertEquals(Arrays.asList("Paris West"), items(b.findViewById(R.id.settings_cities_list)));
		assertEquals("Paris West", text(b, R.id.widget_wt_medium_city_id));
		assertEquals(b.getString(R.string.settings_custom_button), main.getText().toString());
		// Switching back to MA restores the earlier Berlin selection and its preview.
		main.performClick();
		assertEquals("MA", b.listType);
		assertEquals("Berlin", ((Spinner) b.findViewById(R.id.settings_cities_list)).getSelectedItem());
		assertEquals("Berlin", text(b, R.id.widget_wt_medium_city_id));

		b.findViewById(R.id.settings_custom_button_id).performClick();
		assertSearchStarted(b);
	}

	/** With tips on, a tip of tips_array shows after the delay; ticking its box stores tips off, so none shows next time. */
	@Test
	public void tipShowsUntilTurnedOff() {
		store(s -> s.setTip("true"));
		open(null);
		// The tip appears only after a delay, so the test waits for it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		String text = ((TextView) tip.findViewById(R.id.tip_text_id)).getText().toString();
		// The text must be one of the tips_array entries, and the failure message shows it.
		assertTrue(text, Arrays.asList(app().getResources().getStringArray(R.array.tips_array)).contains(text));
		// Ticking the box, pressing OK and idling the looper stores tips as off.
		tip.findViewById(R.id.tip_checkbox_id).performClick();
		tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("false", stored().getTip());

		open(null);
		long end = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > end); // the looper clock runs well past the delay
		// The old tip dialog is still the latest one, so no new tip was shown.
		assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void assertSearchStarted(SettingsActivity a) {
		// The search must be started for a result with REQUEST_CUSTOM_SEARCH, so its reply comes
		// back to this activity under that code.
		IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CustomSearchActivity.class.getName(), search.intent.getComponent().getClassName());
		assertEquals(SettingsActivity.REQUEST_CUSTOM_SEARCH, search.requestCode);
	}

	private static void assertInstalled(Activity a, int id) {
		// An installed widget finishes with RESULT_OK and returns its id under EXTRA_APPWIDGET_ID;
		// the getIntExtra default of -1 makes a missing id fail the check.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(id, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	private static void assertRow(int id, String code, int line1, int line2, boolean h24) throws Exception {
		WidgetInfo row = DatabaseManager.getInstance().openDatabase(app()).findWidget(id);
		// All fields are compared as one list: the id as a long, config 1, the city code, both
		// line options and the 24 h flag.
		assertEquals(Arrays.asList((long) id, 1, code, line1, line2, h24),
				Arrays.asList(row.getId(), row.getConfig(), row.getCityId(), row.getLine1(), row.getLine2(), row.is24Hour()));
	}

	// ---- helpers

	static SettingsActivity open(Integer widgetId) {
		// With a widget id, the intent carries the configure action and the id, as a widget host
		// sends when a widget is added; without an id, the screen opens plain.
		Intent intent = new Intent(app(), SettingsActivity.class);
		if (widgetId != null) {
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		}
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		// The city loads after setup, and waiting for a named city keeps later reads off a
		// half-drawn preview.
		waitUntil(() -> a.city != null && a.city.getName() != null);
		return a;
	}

	private static void select(SettingsActivity a, String name) {
		Spinner spinner = a.findViewById(R.id.settings_cities_list);
		// Selects by adapter position, then idles the looper so the selection listener redraws the
		// preview before the caller reads it.
		spinner.setSelection(items(spinner).indexOf(name));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> items(Spinner spinner) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < spinner.getCount(); i++) {
			items.add((String) spinner.getItemAtPosition(i));
		}
		return items;
	}

	private static String text(Activity a, int id) {
		// Ids are looked up inside the preview view only, so a view with the same id elsewhere on
		// the screen is never read.
		return ((TextView) a.findViewById(R.id.settings_widget_id).findViewById(id)).getText().toString();
	}

	/** cities.csv rows by city name. */
	private static Map<String, String[]> cities() throws Exception {
		// A LinkedHashMap keeps file order, and a repeated name would keep only its last row.
		Map<String, String[]> rows = new LinkedHashMap<>();
		for (String[] row : csv("cities.csv")) {
			rows.put(row[1], row);
		}
		return rows;
	}

	private static boolean dst(String zone, Instant t) {
		// Uses java.time's zone rules, not the app's own DST data.
		return ZoneId.of(zone).getRules().isDaylightSavings(t);
	}

	/** The preview's digits, AM/PM, date and week match the zone's local time at one of the two instants. */
	private static void assertClock(Activity a, String zone, Instant before, Instant after, boolean h24) {
		View w = a.findViewById(R.id.settings_widget_id);
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] { R.id.widget_wt_medium_clock_H1_id, R.id.widget_wt_medium_clock_H2_id,
				R.id.widget_wt_medium_clock_M1_id, R.id.widget_wt_medium_clock_M2_id, R.id.widget_wt_medium_clock_M_id }) {
			ImageView image = w.findViewById(id);
			// A hidden image counts as a dash, and a visible one gives the entry name of its
			// drawable's resource, such as black_digit7.
			shown.append(image.getVisibility() != View.VISIBLE ? "-" : a.getResources().getResourceEntryName(
					shadowOf(image.getDrawable()).getCreatedFromResId())).append(' ');
		}
		shown.append(text(a, R.id.widget_wt_medium_clock_date_id)).append(", ").append(text(a, R.id.widget_wt_medium_clock_week_id));
		String late = clock(zone, after, h24);
		// If the preview does not match the later instant, it must match the earlier one, which
		// allows for the minute changing between the two.
		assertEquals(shown.toString().equals(late) ? late : clock(zone, before, h24), shown.toString());
	}

	private static String clock(String zone, Instant t, boolean h24) {
		ZonedDateTime local = t.atZone(ZoneId.of(zone));
		// In 12-hour mode hours run from 1 to 12: hour 0 gives (0+11)%12+1 = 12, hour 13 gives 1,
		// and hour 12 stays 12.
		int h = h24 ? local.getHour() : (local.getHour() + 11) % 12 + 1;
		int m = local.getMinute();
		// The week number comes from a Calendar in the zone, so it follows the default locale's
		// first-day-of-week rules.
		Calendar week = Calendar.getInstance(TimeZone.getTimeZone(zone));
		week.setTimeInMillis(t.toEpochMilli());
		// For example, 09:05 on a 12-hour clock gives black_digit0 black_digit9 black_digit0
		// black_digit5 black_am; in 24 h mode the AM/PM slot is a dash because its image is
		// hidden.
		return "black_digit" + h / 10 + " black_digit" + h % 10 + " black_digit" + m / 10 + " black_digit" + m % 10 + " "
				+ (h24 ? "-" : local.getHour() < 12 ? "black_am" : "black_pm") + " "
				+ local.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + local.getDayOfMonth() + " "
				+ local.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ", Week " + week.get(Calendar.WEEK_OF_YEAR);
	}
}
