/*
 * Tests OptionsActivity, which is reached from SettingsActivity's menu. It covers the checkboxes
 * for stored settings, Apply and Back, the widget, database and preferences clear buttons, the
 * edition and activation controls, and the pro download. Settings live in the shared preferences
 * that AppSettings writes and TestSupport.stored reads back, and database state is prepared
 * through WorldTimeDao. Dialog buttons are pressed through press, which idles the main looper so
 * that follow-up dialogs and results exist before the asserts. The After method clears preferences
 * and the edition flag so that tests do not see each other's values.
 */
package alretor.worldwidetime;

import static alretor.worldwidetime.TestSupport.app;
import static alretor.worldwidetime.TestSupport.csv;
import static alretor.worldwidetime.TestSupport.stored;
import static alretor.worldwidetime.TestSupport.text;
import static alretor.worldwidetime.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import alretor.worldwidetime.data.DatabaseManager;
import alretor.worldwidetime.data.WorldTimeDao;
import alretor.worldwidetime.model.AppSettings;
import alretor.worldwidetime.support.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {

	/**
	 * Checkbox ids in the order of the expected arrays: tip, crash report, map, satellite, street.
	 */
	private static final int[] BOXES = { R.id.options_tip_checkbox_id, R.id.options_crashreport_checkbox_id,
			R.id.options_map_checkbox_id, R.id.options_map_satellite_checkbox_id, R.id.options_map_street_checkbox_id };

	@After
	public void resetApiClientCaches() {
		// commit writes synchronously, so the store is already empty when the next lines run.
		prefs().edit().clear().commit();
		TestSupport.setProInstalled(false);
		ApiClient.getInstance().getUid(app(), true);
		ApiClient.getInstance().getApiKey(app(), true);
	}

	private static SharedPreferences prefs() {
		// This is the file and mode the activities read, as the tests below show by saving here
		// and checking the screen.
		return app().getSharedPreferences("worldwidetime", Context.MODE_PRIVATE);
	}

	private static OptionsActivity open() {
		// Builds the activity with a plain intent; setup runs create, start and resume.
		return Robolectric.buildActivity(OptionsActivity.class).setup().get();
	}

	private static AlertDialog clickForDialog(Activity activity, int id) {
		// Relies on the click opening its AlertDialog at once; the latest dialog is returned
		// without idling the looper.
		activity.findViewById(id).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		// Idling the main looper runs whatever the button posted, such as a dismissal, a follow-up
		// dialog or a started activity, before the caller asserts.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The Settings menu opens Options; boxes show the stored values, Apply saves them, Back does not; counts shown. */
	@Test
	public void optionsShowAndApplyStoredBoxesAndCounts() throws Exception {
		TestSupport.loadDatabase();
		WorldTimeDao dao = DatabaseManager.getInstance().openDatabase(app());
		// One widget row, counted below as "1 widgets stored".
		dao.saveWidget(7, "MA1", 1, true, 0, 0);
		AppSettings settings = new AppSettings();
		settings.setTip("true");
		settings.setCrashReport("false");
		settings.setMap("true");
		settings.setMapSatellite("false");
		settings.setMapStreet("true");
		// The five boxes alternate true and false, so a swapped id shows up as a mismatch.
		settings.saveToPreferences(prefs());

		SettingsActivity main = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// clickMenuItem runs the menu handler directly; the intent it starts is then used to build
		// OptionsActivity, extras included.
		shadowOf(main).clickMenuItem(SettingsActivity.MENU_OPTIONS);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(OptionsActivity.class.getName(), intent.getComponent().getClassName());
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();

		// Both tabs must point at their content views, and General is the tab shown first.
		ShadowTabHost tabs = shadowOf((TabHost) options.findViewById(R.id.options_tabhost_id));
		assertEquals(R.id.options_general_id, shadowOf(tabs.getSpecByTag("General")).getContentViewId());
		assertEquals(R.id.options_advanced_id, shadowOf(tabs.getSpecByTag("Advanced")).getContentViewId());
		assertEquals("General", tabs.getCurrentTabSpec().getTag());
		boolean[] shown = { true, false, true, false, true };
		for (int i = 0; i < BOXES.length; i++) {
			assertEquals(shown[i], ((CheckBox) options.findViewById(BOXES[i])).isChecked());
		}
		// The counts label is filled after opening, so the test waits for any text before
		// comparing the exact counts.
		waitUntil(() -> text(options, R.id.options_database_clear_info_label_id).length() > 0);
		assertEquals("1 widgets stored", text(options, R.id.options_widgets_clear_info_label_id));
		// Cities read 72, the size of list MA, while the other three counts equal the CSV row
		// counts.
		assertEquals("72 cities, " + csv("countries.csv").size() + " countries, " + csv("states.csv").size() + " states, "
				+ csv("timezones.csv").size() + " time zones", text(options, R.id.options_database_clear_info_label_id));

		// A second instance, so Back can be checked without touching the one used for Apply.
		OptionsActivity back = open();
		((CheckBox) back.findViewById(R.id.options_tip_checkbox_id)).setChecked(false);
		back.findViewById(R.id.options_button_back_id).performClick();
		assertTrue(back.isFinishing());
		// Back finishes with RESULT_CANCELED and leaves the stored tip at true even though the box
		// was cleared.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		assertEquals("true", stored().getTip());

		((CheckBox) options.findViewById(R.id.options_tip_checkbox_id)).setChecked(false);
		((CheckBox) options.findViewById(R.id.options_crashreport_checkbox_id)).setChecked(true);
		((CheckBox) options.findViewById(R.id.options_map_satellite_checkbox_id)).setChecked(true);
		// Apply saves every box, both the three that changed and the untouched map and street
		// boxes, and then finishes with RESULT_OK.
		options.findViewById(R.id.options_button_apply_id).performClick();
		assertTrue(options.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
		AppSettings saved = stored();
		assertEquals("false", saved.getTip());
		assertEquals("true", saved.getCrashReport());
		assertEquals("true", saved.getMap());
		assertEquals("true", saved.getMapSatellite());
		assertEquals("true", saved.getMapStreet());
	}

	/** Confirming the clear deletes the widget rows, cancels the alarm and refreshes the count; Cancel keeps all. */
	@Test
	public void clearWidgetsConfirmDeletesRowsAndCancelsAlarm() throws Exception {
		TestSupport.loadDatabase();
		WorldTimeDao dao = DatabaseManager.getInstance().openDatabase(app());
		dao.saveWidget(7, "MA1", 1, true, 0, 0);
		dao.saveWidget(8, "MA2", 1, false, 1, 2);
		// Schedules the repeating alarm, so the confirmed clear has one to cancel.
		ApiClient.setRepeatingAlarm(app(), false);
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		OptionsActivity options = open();
		// The count label must show both rows before the dialog is used.
		waitUntil(() -> text(options, R.id.options_widgets_clear_info_label_id).equals("2 widgets stored"));

		// Cancel leaves widget 8 and the alarm in place.
		press(clickForDialog(options, R.id.options_widgets_clear_button_id), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("MA2", dao.findWidget(8).getCityId());
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

		// Confirm deletes both rows. findWidget then returns an object without a city id rather
		// than null.
		press(clickForDialog(options, R.id.options_widgets_clear_button_id), DialogInterface.BUTTON_POSITIVE);
		waitUntil(() -> text(options, R.id.options_widgets_clear_info_label_id).equals("0 widgets stored"));
		assertNull(dao.findWidget(7).getCityId());
		assertNull(dao.findWidget(8).getCityId());
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	/** The database button reloads the CSVs behind a progress dialog: custom cities go, widgets stay. */
	@Test
	public void resetDatabaseReloadsCsvAndKeepsWidgets() throws Exception {
		TestSupport.loadDatabase();
		WorldTimeDao dao = DatabaseManager.getInstance().openDatabase(app());
		// A custom row CU1 raises the count to 73 cities, and widget 7 points at it.
		dao.insertCityRow("CU1", "Customville", "FR", "FR.11", 48.0, 2.0, "Europe/Paris", 1000);
		dao.saveWidget(7, "CU1", 1, true, 0, 0);
		OptionsActivity options = open();
		// Waiting for 73 ensures the label shows the state before the reset.
		waitUntil(() -> text(options, R.id.options_database_clear_info_label_id).startsWith("73 cities"));

		options.findViewById(R.id.options_database_clear_button_id).performClick();
		// The click shows the progress dialog synchronously; the dialog is hidden when the reload
		// ends.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The reload is done once the dialog is hidden and the label shows the CSV's 72 cities
		// again.
		waitUntil(() -> !progress.isShowing() && text(options, R.id.options_database_clear_info_label_id).startsWith("72 cities"));
		// CU1 is gone, because only CSV rows come back, but widget 7 still names it, since the
		// widget table is left alone.
		assertNull(dao.findCityByCode("CU1").getName());
		assertEquals(72, dao.countCitiesByCountry("MA"));
		assertEquals("Paris", dao.findCityByCode("MA1").getName());
		assertEquals("CU1", dao.findWidget(7).getCityId());
		assertEquals("1 widgets stored", text(options, R.id.options_widgets_clear_info_label_id));
	}

	/** The preferences button removes every stored setting and redraws the status labels. */
	@Test
	public void clearPreferencesEmptiesStoreAndRedrawsStatus() {
		AppSettings settings = new AppSettings();
		settings.setUid("user-42");
		// The stored key text is shown as it is in the activation label.
		settings.setKey("stored-text");
		settings.setTip("false");
		settings.saveToPreferences(prefs());
		OptionsActivity options = open();
		assertFalse(((CheckBox) options.findViewById(R.id.options_tip_checkbox_id)).isChecked());
		assertEquals("user-42", text(options, R.id.options_preferences_uid_info_label_id));
		assertEquals("stored-text", text(options, R.id.options_preferences_activate_info_label_id));

		// The click clears the store at once, so the asserts need no looper idling.
		options.findViewById(R.id.options_preferences_clear_button_id).performClick();
		assertTrue(prefs().getAll().isEmpty());
		// With no UID the label shows a single space, and the activation label falls back to the
		// free text.
		assertEquals(" ", text(options, R.id.options_preferences_uid_info_label_id));
		assertEquals(options.getString(R.string.options_preferences_activate_free_label),
				text(options, R.id.options_preferences_activate_info_label_id));
		// The tip box reads checked when no value is stored, unlike the stored false shown above.
		assertTrue(((CheckBox) options.findViewById(R.id.options_tip_checkbox_id)).isChecked());
	}

	/** Free/pro edition label; the mode dialog opens the store search or a support mail. */
	@Test
	public void editionLabelAndModeDialogStoreAndMail() {
		// TestSupport.setProInstalled decides which edition the activity detects.
		TestSupport.setProInstalled(false);
		OptionsActivity free = open();
		assertEquals("Free edition", text(free, R.id.options_preferences_mode_info_label_id));
		assertTrue(free.findViewById(R.id.options_preferences_mode_button_id).isEnabled());
		// The positive button opens the store search as a view intent and finishes the activity.
		press(clickForDialog(free, R.id.options_preferences_mode_button_id), DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(free).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=WorldWideTimePro", market.getDataString());
		assertTrue(free.isFinishing());

		// A fresh activity is needed for the negative button, since the first one has finished.
		OptionsActivity mail = open();
		press(clickForDialog(mail, R.id.options_preferences_mode_button_id), DialogInterface.BUTTON_NEGATIVE);
		Intent send = shadowOf(mail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("support@vendor.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Please send me WorldWideTimePro.\nVersion: 1.7\nDevice: " + Build.FINGERPRINT,
				send.getStringExtra(Intent.EXTRA_TEXT));

		TestSupport.setProInstalled(true);
		OptionsActivity pro = open();
		assertEquals("Pro edition", text(pro, R.id.options_preferences_mode_info_label_id));
		assertFalse(pro.findViewById(R.id.options_preferences_mode_button_id).isEnabled());
	}

	/** Empty, malformed and non-e-mail codes each give their error and store no key. */
	@Test
	public void activationRejectsBadCodesWithoutStoringKey() throws Exception {
		// Finds an input for the not-valid case. Zero-padded 16-digit hex strings from 0 upward go
		// through encryptValue until one gives a non-null result that isValidEmail rejects; inputs
		// that throw are skipped.
		ApiClient api = ApiClient.getInstance();
		String decryptsToText = null;
		for (long i = 0; decryptsToText == null; i++) {
			String hex = String.format("%016x", i);
			try {
				String plain = api.encryptValue(hex);
				if (plain != null && !api.isValidEmail(plain)) {
					decryptsToText = hex;
				}
			} catch (Exception notDecrypting) {
				// try the next one
			}
		}
		OptionsActivity options = open();
		String invalid = "This activation code is not valid. Contact support@vendor.example for help.";
		String syntax = options.getString(R.string.options_preferences_activate_popup_error_syntax_label);
		// Each case pairs an input with its expected message. The empty input gives the empty-code
		// text, zz12 and 00ff give the syntax text, and the found hex and abc give the not-valid
		// text.
		String[][] cases = { { "", options.getString(R.string.options_preferences_activate_popup_error_empty_label) },
				{ "zz12", syntax }, { "00ff", syntax }, { decryptsToText, invalid }, { "abc", invalid } };
		for (String[] c : cases) {
			// Each case gets a new activation dialog, and its code is typed into the dialog_edit
			// field before OK is pressed.
			AlertDialog dialog = clickForDialog(options, R.id.options_preferences_activate_button_id);
			((EditText) dialog.findViewById(R.id.dialog_edit)).setText(c[0]);
			press(dialog, DialogInterface.BUTTON_POSITIVE);
			AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
			// The input is used as the assertion message, so a failure names its case.
			assertEquals(c[0], "Activation error", shadowOf(error).getTitle().toString());
			assertEquals(c[0], c[1], shadowOf(error).getMessage().toString());
			// After every case the key is still empty and the label still reads Not activated.
			assertEquals("", stored().getKey());
			assertEquals("Not activated", text(options, R.id.options_preferences_activate_info_label_id));
		}
	}

	/** The UID button mails version, mode, UID, activation and fingerprint to support. */
	@Test
	public void uidButtonMailsStatusToSupport() {
		AppSettings settings = new AppSettings();
		settings.setUid("user-42");
		// Only the UID is stored, so the mode and activation lines of the mail come from the
		// defaults.
		settings.saveToPreferences(prefs());
		OptionsActivity options = open();

		options.findViewById(R.id.options_preferences_uid_button_id).performClick();
		Intent send = shadowOf(options).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("support@vendor.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Version: 1.7\nMode: Free edition\nUID: user-42\nActivation: Not activated\nDevice: "
				+ Build.FINGERPRINT, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The pro download asks the vendor endpoint, which refuses; the error is shown and no APK is written. */
	@Test
	public void proDownloadRefusedShowsErrorAndWritesNothing() throws Exception {
		// TestSupport starts the API server that the download contacts, and that server answers
		// 403 here.
		TestSupport.startApiServer();
		TestSupport.setProInstalled(true);
		OptionsActivity options = open();
		// With pro installed the call shows no dialog, even after the looper has been idled.
		options.downloadProApk();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		TestSupport.setProInstalled(false);
		// The free-edition download runs on its own thread, and the test polls until the error
		// dialog it posts appears.
		new Thread(options::downloadProApk).start();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download failed: HTTP/1.1 403 Forbidden", shadowOf(error).getMessage().toString());
		// The refused reply leaves no APK in the files directory.
		assertFalse(new File(options.getFilesDir(), "WorldWideTimePro.apk").exists());
	}
}
