/*
 * Robolectric tests of the custom city search screen, opened from SettingsActivity's custom
 * button. They run against a loaded database and an API server started by TestSupport, with the
 * pro edition on by default and switched off after each test. The screen loads countries, states,
 * cities and details through worker threads. openSearch and settle therefore poll until the state
 * line shows, a city is selected and no ProgressDialog is open. The tests cover the shown details,
 * Add, the UTC and delete menus, the free edition, and server errors together with the request
 * cache.
 */
package alretor.worldwidetime;

import static alretor.worldwidetime.TestSupport.app;
import static alretor.worldwidetime.TestSupport.text;
import static alretor.worldwidetime.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.util.Locale;

import org.apache.http.client.methods.HttpGet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import alretor.worldwidetime.data.City;
import alretor.worldwidetime.data.DatabaseManager;
import alretor.worldwidetime.data.WorldTimeDao;
import alretor.worldwidetime.model.AppSettings;
import alretor.worldwidetime.model.Pair;
import alretor.worldwidetime.model.Placemark;
import alretor.worldwidetime.support.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class CustomSearchActivityTest {

	/**
	 * Kept so the add test can feed the search result back into the same Settings screen.
	 */
	private SettingsActivity settings;
	/**
	 * The exact intent Settings started for a result, which receiveResult needs to match the
	 * request.
	 */
	private Intent started;

	@Before
	public void setUp() throws Exception {
		TestSupport.loadDatabase();
		TestSupport.startApiServer();
		TestSupport.setProInstalled(true);
	}

	@After
	public void tearDown() {
		// Switches the pro flag back off so later tests start from the free edition.
		TestSupport.setProInstalled(false);
	}

	/** The stored country is preselected with its states, cities and the first city's details. */
	@Test
	public void showsStoredCountryItsStatesCitiesAndFirstCityDetails() throws Exception {
		AppSettings stored = new AppSettings();
		stored.setCustomCountry("FR");
		// Saves FR before the screen opens (mode 0 is MODE_PRIVATE), so the screen preselects it
		// instead of US.
		stored.saveToPreferences(app().getSharedPreferences("worldwidetime", 0));

		// Waits until the details of the first French city are loaded, shown by its state line.
		CustomSearchActivity search = openSearch("State: Île-de-France");

		assertEquals("FR", ((Pair) search.countrySpinner.getSelectedItem()).getFirst());
		// Position 0 holds "All states", so real states start at index 1.
		assertEquals("All states", search.stateAdapter.getItem(0).toString());
		assertEquals("FR.11", ((Pair) search.stateAdapter.getItem(1)).getFirst());
		assertEquals(1, search.cityAdapter.getCount());
		assertEquals("CU1", ((Pair) search.cityAdapter.getItem(0)).getFirst());
		assertEquals("Paris", search.cityAdapter.getItem(0).toString());
		// Europe/Paris in timezones.csv: GMT 1.0, DST 2.0, start and end dates by year
		String start = dstLine("DST start:", "(2026-03-29;2027-03-28;2028-03-26)", 2);
		// Start dates use hour 2 and end dates hour 3. Each becomes a UTC date through dstLine.
		String end = dstLine("DST end:", "(2026-10-25;2027-10-31;2028-10-29)", 3);
		String zone = text(search, R.id.customsearch_city_timezone_id);
		// The DST part is optional, and when the start and end lines are equal, for example both
		// "No daylight saving time", only one line is expected.
		assertTrue(zone, zone.matches("Time zone:\nEurope/Paris\nGMT \\+01:00( \\(DST \\+02:00\\))?\n"
				+ start + (start.equals(end) ? "" : "\n" + end)));
		assertEquals("Currency: Euro (EUR)", text(search, R.id.customsearch_city_currency_id));
		assertEquals("Population: 2103000", text(search, R.id.customsearch_city_population_id));
		assertEquals("Phone: +33", text(search, R.id.customsearch_city_phone_id));

		// Changing the country reloads states and cities. settle waits for the first US state, and
		// the choice is then read back from preferences.
		search.countrySpinner.setSelection(indexOf(search.countryAdapter, "US"));
		settle(search, "State: Alaska");
		AppSettings reloaded = new AppSettings();
		reloaded.loadDefaultPreferences(app().getSharedPreferences("worldwidetime", 0));
		assertEquals("US", reloaded.getCustomCountry());
	}

	/** Add stores the shown city (US is preselected by default) and Settings selects it in the CU list. */
	@Test
	public void addStoresShownCityAndSettingsSelectsIt() throws Exception {
		CustomSearchActivity search = openSearch("State: Alaska");
		assertEquals("US", ((Pair) search.countrySpinner.getSelectedItem()).getFirst());

		// Add stores the shown city, finishes the screen and returns its name.
		search.findViewById(R.id.customsearch_addcity_button_id).performClick();

		// The added city is stored under the id CU59, which is looked up here.
		Placemark city = DatabaseManager.getInstance().openDatabase(app()).findCityByCode("CU59");
		assertEquals("Anchorage", city.getName());
		assertEquals("US", city.getCountry().getCode());
		assertEquals("Alaska", city.getState().getValue());
		assertEquals("America/Anchorage", city.getTimeZone().getName());
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		Intent result = shadowOf(search).getResultIntent();
		assertEquals("Anchorage", result.getStringExtra(CustomSearchActivity.CUSTOM_CITY_NAME_EXTRA));

		// Hands the result to Settings as if the search had returned, then idles the main looper
		// so its posted work runs.
		shadowOf(settings).receiveResult(started, Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
		// Settings switches its list to the custom "CU" cities and selects the new one by name.
		assertEquals("CU", settings.listType);
		assertEquals("Anchorage", settings.citySpinner.getSelectedItem().toString());
	}

	/** Menu UTC: the UTC city CU0 is stored and its name returned. */
	@Test
	public void utcMenuStoresUtcCity() throws Exception {
		CustomSearchActivity search = openSearch("State: Alaska");

		// The UTC menu item stores CU0 and finishes the screen with its name.
		shadowOf(search).clickMenuItem(CustomSearchActivity.ZULU_MENU_ID);

		Placemark utc = DatabaseManager.getInstance().openDatabase(app()).findCityByCode("CU0");
		assertEquals("UTC", utc.getName());
		assertEquals("UTC/GMT", utc.getTimeZone().getName());
		assertEquals("UTC", shadowOf(search).getResultIntent().getStringExtra(CustomSearchActivity.CUSTOM_CITY_NAME_EXTRA));
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
	}

	/** The delete menu asks first; Cancel keeps the custom cities, OK removes them all. */
	@Test
	public void deleteMenuRemovesAllCustomCitiesAfterConfirm() throws Exception {
		// Copies the stored city MA1 as CU1, so exactly one custom city exists before the delete.
		WorldTimeDao dao = DatabaseManager.getInstance().openDatabase(app());
		City paris = (City) dao.findCityByCode("MA1");
		paris.setCode("CU1");
		dao.insertCity(paris);
		CustomSearchActivity search = openSearch("State: Alaska");

		shadowOf(search).clickMenuItem(CustomSearchActivity.DELETE_MENU_ID);
		// The negative button cancels: the custom city stays and the screen stays open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, dao.countCitiesByCountry("CU"));
		assertFalse(search.isFinishing());

		shadowOf(search).clickMenuItem(CustomSearchActivity.DELETE_MENU_ID);
		// The positive button deletes every CU city and finishes with RESULT_OK.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, dao.countCitiesByCountry("CU"));
		// The 72 MA cities are untouched, so only the custom country's rows are removed.
		assertEquals(72, dao.countCitiesByCountry("MA"));
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
	}

	/** Without pro the Add button is disabled; the screen's Cancel button returns RESULT_CANCELED. */
	@Test
	public void freeEditionCannotAddAndCancelReturnsCanceled() throws Exception {
		// The pro flag is turned off before the screen is built, so the screen starts in free
		// mode.
		TestSupport.setProInstalled(false);
		// Built directly rather than through Settings, so no country is passed in.
		CustomSearchActivity search = Robolectric
				.buildActivity(CustomSearchActivity.class, new Intent(app(), CustomSearchActivity.class)).setup().get();
		// Waits with an empty state line, which in the free edition is the line shown once loading
		// has finished.
		settle(search, "");
		assertFalse(search.findViewById(R.id.customsearch_addcity_button_id).isEnabled());

		search.findViewById(R.id.customsearch_cancel_button_id).performClick();
		assertTrue(search.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
	}

	/** A server error shows the error alert with the server's message; a repeated request is served from the cache. */
	@Test
	public void serverErrorIsShownAndRepeatedRequestComesFromCache() throws Exception {
		CustomSearchActivity search = openSearch("State: Alaska");

		// Called on the test thread; the alert is posted to the main looper, and idle() makes it
		// show.
		search.fetchCityDetails("CU999");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Search error", shadowOf(alert).getTitle().toString());
		assertEquals("City not found", shadowOf(alert).getMessage().toString());

		// The stand-in refuses a request without credentials (401) unless the same URI was just answered.
		ApiClient api = ApiClient.getInstance();
		String query = api.buildApiQuery("filter=countries", search, ApiClient.API_PATH);
		// With credentials the first request gets 200 and its answer is cached.
		assertEquals(200, search.executeCachedGet(api.createAuthenticatedGet(query)).getStatusCode());
		// The same URI without credentials still gets 200, so the cached answer is matched by URI.
		assertEquals(200, search.executeCachedGet(new HttpGet(ApiClient.BASE_URL + query)).getStatusCode());
		// Appending "&again" changes the URI, misses the cache, and the request without
		// credentials gets 401.
		assertEquals(401, search.executeCachedGet(new HttpGet(ApiClient.BASE_URL + query + "&again")).getStatusCode());
	}

	private CustomSearchActivity openSearch(String stateLine) {
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.settings_custom_button_id).performClick();
		// Takes the intent Settings started for a result, so the search screen receives the extras
		// Settings chose.
		started = shadowOf(settings).getNextStartedActivityForResult().intent;
		CustomSearchActivity search = Robolectric.buildActivity(CustomSearchActivity.class, started).setup().get();
		settle(search, stateLine);
		return search;
	}

	/** Waits until the details show the given state line and no loading dialog is left open. */
	private static void settle(CustomSearchActivity search, String stateLine) {
		// waitUntil keeps checking until all three conditions hold, which covers loaders that
		// finish in any order.
		waitUntil(() -> text(search, R.id.customsearch_city_state_id).equals(stateLine)
				&& search.selectedCity != null && ShadowDialog.getShownDialogs().stream()
						.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	private static int indexOf(ArrayAdapter<?> adapter, String code) {
		int i = 0;
		// A code that is not in the adapter ends in an exception from getItem instead of returning
		// -1.
		while (!code.equals(((Pair) adapter.getItem(i)).getFirst())) {
			i++;
		}
		return i;
	}

	/** The DST line the app shows this year: the date at the given hour local, read in UTC. */
	private static String dstLine(String label, String dates, int hour) {
		// Uses the current year in UTC to pick which of the listed dates applies.
		String year = String.valueOf(LocalDate.now(ZoneOffset.UTC).getYear());
		// Strips the parentheses and splits on ';' to get one date per year.
		for (String date : dates.replaceAll("[()]", "").split(";")) {
			if (date.startsWith(year)) {
				// Places the change at the given local hour and converts it to UTC. For example,
				// in a system zone at UTC+5, 02:00 local is 21:00 UTC on the previous day, so that
				// earlier weekday and day are expected.
				LocalDate day = LocalDate.parse(date).atTime(hour, 0).atZone(ZoneId.systemDefault())
						.withZoneSameInstant(ZoneOffset.UTC).toLocalDate();
				return label + " " + day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " "
						+ day.getDayOfMonth() + " " + day.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
			}
		}
		// If no listed date falls in the current year, the expected line is the no-DST text.
		return "No daylight saving time";
	}

}
