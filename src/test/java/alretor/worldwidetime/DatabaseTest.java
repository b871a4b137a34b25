/*
 * Checks the database layer under Robolectric, both through SettingsActivity and by calling
 * WorldTimeDao and DatabaseLoader directly. Most tests first fill the tables with
 * TestSupport.loadDatabase, then add rows through the dao and read them back. Results are compared
 * against the CSV assets, which TestSupport.csv reads. The describe helper flattens a Placemark
 * and its country, state and zone into one pipe-joined line, so a whole joined lookup is checked
 * in a single assertion.
 */
package alretor.worldwidetime;

import static alretor.worldwidetime.TestSupport.app;
import static alretor.worldwidetime.TestSupport.csv;
import static alretor.worldwidetime.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import alretor.worldwidetime.data.City;
import alretor.worldwidetime.data.Country;
import alretor.worldwidetime.data.DatabaseException;
import alretor.worldwidetime.data.DatabaseLoader;
import alretor.worldwidetime.data.DatabaseManager;
import alretor.worldwidetime.data.State;
import alretor.worldwidetime.data.TimeZoneEntry;
import alretor.worldwidetime.data.WorldTimeDao;
import alretor.worldwidetime.model.Placemark;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * JUnit builds a new instance for every test, so this dao is fetched again from the
	 * DatabaseManager singleton each time.
	 */
	private final WorldTimeDao dao = DatabaseManager.getInstance().openDatabase(app());

	/** On an empty database the settings screen rebuilds it behind a progress dialog, then fills the city list. */
	@Test
	public void settingsBuildsEmptyDatabaseBehindProgressDialog() throws Exception {
		// No loadDatabase call comes first, so the screen starts without data and must build it
		// itself; setup() runs create, start and resume.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The progress dialog must already be the latest dialog right after setup, before the
		// build has finished.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertEquals(settings.getString(R.string.settings_database_init_title_label), shadowOf(progress).getTitle());

		// citySpinner is set only once the build is done, so the dialog must have been dismissed
		// by then.
		waitUntil(() -> settings.citySpinner != null);
		assertTrue(shadowOf(progress).hasBeenDismissed());
		List<String> expected = new ArrayList<>();
		// Column 1 of each CSV row is the city name. sort(null) uses natural String order, and the
		// spinner must match that order item for item.
		for (String[] row : csv("cities.csv")) {
			expected.add(row[1]);
		}
		expected.sort(null);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < settings.citySpinner.getCount(); i++) {
			shown.add(settings.citySpinner.getItemAtPosition(i).toString());
		}
		assertEquals(expected, shown);
	}

	/** A valid database is kept as it is: no dialog, the custom city and the widget row stay. */
	@Test
	public void settingsKeepsValidDatabase() throws Exception {
		// Three pieces of state the screen must keep: the loaded tables, an extra city and a
		// stored widget row with id 5.
		TestSupport.loadDatabase();
		dao.insertCity(customCity());
		dao.saveWidget(5, "MA41", 1, false, 2, 5);

		Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, configure).setup().get();

		// No dialog at all means the activity judged the data valid and did not rebuild it.
		assertNull(ShadowDialog.getLatestDialog());
		// Opened as the configuration of widget 5, the spinner shows the city for that row's code
		// MA41.
		assertEquals("Kathmandu", settings.citySpinner.getSelectedItem());
		assertEquals("CU1", dao.findCityByName("Springfield").getCode());
		// 73 is the loaded list plus Springfield; the database reset tested elsewhere drops custom
		// cities back to the CSV count.
		assertEquals(73, dao.countCitiesByCountry(null));
	}

	@Test
	public void findCityJoinsCountryStateAndZone() throws Exception {
		TestSupport.loadDatabase();
		// Fields follow describe's order: code, name, country name, capital, currency name and
		// code, phone code, area, state, zone id, GMT and DST offsets, then the DST start and end
		// lists.
		String sydney = "MA47|Sydney|Australia|Canberra|Dollar|AUD|61|7692024|New South Wales|Australia/Sydney|10.0|11.0"
				+ "|(2026-10-04;2027-10-03;2028-10-01)|(2026-04-05;2027-04-04;2028-04-02)";
		assertEquals(sydney, describe(dao.findCityByName("Sydney")));
		// Lookup by code must give the same joined row as lookup by name.
		assertEquals(sydney, describe(dao.findCityByCode("MA47")));
		// An unknown name yields a placemark with unset fields rather than null, and its country,
		// state and zone objects are still present. Each unset string prints as null, the area
		// reads 0 and both offsets read 0.0.
		assertEquals("null|null|null|null|null|null|null|0|null|null|0.0|0.0|null|null",
				describe(dao.findCityByName("Atlantis")));
	}

	@Test
	public void customCityIsStoredWithItsParts() throws Exception {
		TestSupport.loadDatabase();
		dao.insertCity(customCity());
		// The fractional negative offsets -3.5 and -2.5 come back unchanged, and getValue on the
		// state returns the name North.
		assertEquals("CU1|Springfield|Freedonia|Fredville|Crown|FDC|999|1234|North|Custom/Zone|-3.5|-2.5|(2026-03-01)|(2026-11-01)",
				describe(dao.findCityByName("Springfield")));

	}

	/** Clearing the widgets touches no other table. */
	@Test
	public void clearWidgetsKeepsOtherTables() throws Exception {
		TestSupport.loadDatabase();
		dao.saveWidget(1, "MA1", 1, true, 2, 5);
		dao.saveWidget(2, "MA2", 1, true, 2, 5);

		// deleteWidgets returns the number of rows it removed, 2 here.
		assertEquals(2, dao.deleteWidgets());
		assertEquals(0, dao.countWidgets());
		// Passing null to countCitiesByCountry counts every city, so the result must still equal
		// the CSV row count.
		assertEquals(csv("cities.csv").size(), dao.countCitiesByCountry(null));
		assertEquals(csv("countries.csv").size(), dao.countCountries());
		assertEquals(csv("states.csv").size(), dao.countStates());
		assertEquals(csv("timezones.csv").size(), dao.countTimezones());
	}

	/** A missing asset fails the load after the table was emptied, so the next start rebuilds it. */
	@Test
	public void missingAssetFailsAndLeavesCitiesEmpty() throws Exception {
		TestSupport.loadDatabase();
		// Assets come from the system resources, which lack the app's CSV files, so the loader
		// cannot read them.
		ContextWrapper noAssets = new ContextWrapper(app()) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		};
		// fail() throws an AssertionError, which the DatabaseException catch does not swallow, so
		// a load that succeeds fails the test.
		try {
			new DatabaseLoader(noAssets).resetDatabase();
			fail("no DatabaseException");
		} catch (DatabaseException expected) {
		}
		// The city table was emptied before the failing read and is not restored, so nothing is
		// left in it.
		assertEquals(0, dao.countCitiesByCountry(null));
		// A fresh loader on the real context sees the empty table and reports the data invalid.
		assertFalse(new DatabaseLoader(app()).isDatabaseValid());
	}

	/**
	 * Builds a complete City by hand, with its own Country, State and TimeZoneEntry, for
	 * insertCity to store as new rows.
	 */
	private static City customCity() {
		Country country = new Country();
		country.setCode("ZZ");
		country.setName("Freedonia");
		country.setCapital("Fredville");
		country.setCurrencyName("Crown");
		country.setCurrencyCode("FDC");
		country.setPhoneCode("999");
		country.setArea(1234);
		State state = new State();
		state.setCode("ZZ.01");
		state.setName("North");
		TimeZoneEntry zone = new TimeZoneEntry();
		zone.setZoneId("Custom/Zone");
		zone.setGmtOffset(-3.5f);
		zone.setDstOffset(-2.5f);
		zone.setDstStart("(2026-03-01)");
		zone.setDstEnd("(2026-11-01)");
		City city = new City();
		city.setCode("CU1");
		city.setName("Springfield");
		city.setCountry(country);
		city.setState(state);
		city.setTimeZone(zone);
		return city;
	}

	/**
	 * Area and both offsets are numbers and go through String.valueOf; the other eleven fields are
	 * strings and print as null when unset.
	 */
	private static String describe(Placemark city) {
		return String.join("|", city.getCode(), city.getName(), city.getCountry().getName(), city.getCountry().getCapital(),
				city.getCountry().getCurrencyName(), city.getCountry().getCurrencyCode(), city.getCountry().getPhoneCode(),
				String.valueOf(city.getCountry().getArea()), city.getState().getValue(), city.getTimeZone().getName(),
				String.valueOf(city.getTimeZone().getGmtOffset()), String.valueOf(city.getTimeZone().getDstOffset()),
				city.getTimeZone().getDstStart(), city.getTimeZone().getDstEnd());
	}
}
