/*
 * Configures one clock widget for its host, or, when no widget id arrives, a preview built from
 * the last saved choices. onCreate runs setupContent. setupMap loads the preferences that later
 * steps read. The content then either rebuilds the database on DatabaseInitThread or calls
 * initFromIntent. initFromIntent resolves the UID, pro status, widget id and city, wires the
 * controls, then fills the spinner through selectCategory and selectCity. City changes flow
 * through loadCity into the map and updateWidgetPreview, and installWidget saves the choice and
 * returns it to the host. The package-private fields are state shared with the separate listener
 * classes.
 */
package alretor.worldwidetime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import alretor.worldwidetime.data.DatabaseException;
import alretor.worldwidetime.data.DatabaseLoader;
import alretor.worldwidetime.data.DatabaseManager;
import alretor.worldwidetime.data.TimeZoneInfo;
import alretor.worldwidetime.data.WorldTimeDao;
import alretor.worldwidetime.model.AppSettings;
import alretor.worldwidetime.model.Placemark;
import alretor.worldwidetime.model.WidgetInfo;
import alretor.worldwidetime.support.ApiClient;
import alretor.worldwidetime.support.CrashReporter;
import alretor.worldwidetime.support.DebugLog;
import alretor.worldwidetime.support.DialogFactory;
import alretor.worldwidetime.widget.CityWidgetFormatter;
import alretor.worldwidetime.widget.UpdateService;

public class SettingsActivity extends MapActivity {

	// ================== Attributes ====================

	static final String TAG = SettingsActivity.class.getName();

	/**
	 * Null until initFromIntent creates it; selectCategory updates listType but loads nothing
	 * while it is null.
	 */
	ArrayAdapter cityAdapter = null;
	Spinner citySpinner = null;
	/**
	 * Created by setupMap, so every method that reads or saves preferences depends on setupMap
	 * having run first.
	 */
	AppSettings preferences = null;

	/**
	 * Current city; set by initFromIntent and loadCity, and its code is what installWidget stores.
	 */
	Placemark city = null;
	/**
	 * Widget id, 24-hour flag and two info-line codes; either loaded from the database or a
	 * temporary one created in initFromIntent.
	 */
	TimeZoneInfo widgetConfig = null;

	private MapView mapView = null;
	private MapController mapController = null;
	/**
	 * Stays INVALID_APPWIDGET_ID when no host widget was passed, in which case installWidget just
	 * finishes.
	 */
	private int widgetId = 0;
	private Button mainButton = null;

	/**
	 * Category code passed to findCities: "MA" or "CU"; "CU" is loaded only when proEnabled is
	 * true.
	 */
	String listType = "MA";
	String lastMainCity = "";
	String lastCustomCity = "";
	/**
	 * False until initFromIntent sets it from the signature check; it gates the custom list.
	 */
	boolean proEnabled = false;

	// Menu
	public static final int MENU_ABOUT = Menu.FIRST;
	public static final int MENU_OPTIONS = Menu.FIRST + 1;
	public static final int MENU_EXIT = Menu.FIRST + 2;

	// Requests
	public static final int REQUEST_ABOUT = 3;
	/**
	 * onActivityResult acts only on REQUEST_OPTIONS and REQUEST_CUSTOM_SEARCH; other request codes
	 * are ignored there.
	 */
	public static final int REQUEST_OPTIONS = 4;
	public static final int REQUEST_CUSTOM_SEARCH = 5;
	public static final int REQUEST_PURCHASE = 6;

	// ================== Methods =======================

	final void showPurchaseDialog() {
		// Shown by selectCategory when the custom list is asked for without pro mode; OK goes to
		// ProModeClickListener and cancel to a no-op listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.warn32);
		builder.setTitle(MessageFormat.format(getString(R.string.settings_purchase_title), "WorldWideTimePro"));
		builder.setMessage(MessageFormat.format(getString(R.string.settings_purchase_label), "WorldWideTime", "WorldWideTimePro"));

		builder.setPositiveButton(R.string.options_ok_button, new ProModeClickListener(this));

		builder.setNegativeButton(R.string.options_cancel_button, new SettingsNoOpClickListener(this));

		builder.show();
	}

	/**
	 * Runs only when the crash-report preference equals "true" ignoring case; null or anything
	 * else skips it. The report screen opens only if a stored report loads as non-null, with its
	 * text in the report_details extra.
	 */
	protected void showCrashReport() {
		String crashReport = preferences.getCrashReport();
		if (crashReport != null && crashReport.equalsIgnoreCase("true")) {
			String report = CrashReporter.loadReport(this);
			if (report != null) {
				// Display report
				Intent request = new Intent();
				request.setClass(this, CrashReportActivity.class);
				request.putExtra("report_details", report);
				startActivity(request);
			}
		}
	}

	/**
	 * Fills the widget layout embedded in this screen, using the same CityWidgetFormatter, and
	 * returns early if either argument is null.
	 */
	public void updateWidgetPreview(Context context, Placemark previewCity, WidgetInfo widget) {
		if (previewCity == null || widget == null) {
			return;
		}
		DebugLog.debug(TAG, "Updating city widget with id: " + widget.getId());
		View appWidgetView = findViewById(R.id.settings_widget_id);

		// Time and date
		CityWidgetFormatter formatter = new CityWidgetFormatter(context);
		formatter.update(previewCity, widget);
		// Set widget
		TextView widgetCityTextView = (TextView) appWidgetView.findViewById(R.id.widget_wt_medium_city_id);
		widgetCityTextView.setText(formatter.getCityName());
		// Hours and minutes are drawn as four digit images, tens then ones, each an image resource
		// from the formatter.
		ImageView widgetH1ImageView = (ImageView) appWidgetView.findViewById(R.id.widget_wt_medium_clock_H1_id);
		widgetH1ImageView.setImageResource(formatter.getHourTens());
		ImageView widgetH2ImageView = (ImageView) appWidgetView.findViewById(R.id.widget_wt_medium_clock_H2_id);
		widgetH2ImageView.setImageResource(formatter.getHourOnes());
		ImageView widgetM1ImageView = (ImageView) appWidgetView.findViewById(R.id.widget_wt_medium_clock_M1_id);
		widgetM1ImageView.setImageResource(formatter.getMinuteTens());
		ImageView widgetM2ImageView = (ImageView) appWidgetView.findViewById(R.id.widget_wt_medium_clock_M2_id);
		widgetM2ImageView.setImageResource(formatter.getMinuteOnes());
		ImageView widgetMImageView = (ImageView) appWidgetView.findViewById(R.id.widget_wt_medium_clock_M_id);
		// The AM/PM image appears only in 12-hour mode and is GONE in 24-hour mode so it takes no
		// space.
		if (!formatter.isIs24Hour()) {
			widgetMImageView.setImageResource(formatter.getAmPmRes());
			widgetMImageView.setVisibility(View.VISIBLE);
		} else {
			widgetMImageView.setVisibility(View.GONE);
		}
		TextView widgetDateTextView = (TextView) appWidgetView.findViewById(R.id.widget_wt_medium_clock_date_id);
		widgetDateTextView.setText(formatter.getDateText());
		TextView widgetWeekTextView = (TextView) appWidgetView.findViewById(R.id.widget_wt_medium_clock_week_id);
		widgetWeekTextView.setText(formatter.getWeekText());
		TextView widgetLine1TextView = (TextView) appWidgetView.findViewById(R.id.widget_wt_medium_info_line1_id);
		String line1 = formatter.getInfoLine1();
		// An info line is hidden when the formatter yields null for it, rather than shown empty.
		if (line1 != null) {
			widgetLine1TextView.setText(line1);
			widgetLine1TextView.setVisibility(View.VISIBLE);
		} else {
			widgetLine1TextView.setVisibility(View.GONE);
		}
		TextView widgetLine2TextView = (TextView) appWidgetView.findViewById(R.id.widget_wt_medium_info_line2_id);
		String line2 = formatter.getInfoLine2();
		if (line2 != null) {
			widgetLine2TextView.setText(line2);
			widgetLine2TextView.setVisibility(View.VISIBLE);
		} else {
			widgetLine2TextView.setVisibility(View.GONE);
		}
		ImageView widgetConfImageView = (ImageView) appWidgetView.findViewById(R.id.widget_wt_medium_configure_id);
		// The configure icon belongs to the real widget and is always hidden in this preview.
		widgetConfImageView.setVisibility(View.GONE);

	}

	/**
	 * Does nothing for a null name. On DatabaseException the error is logged and toasted, and city
	 * keeps its earlier value.
	 */
	public void loadCity(String cityName) {
		if (cityName != null) {
			WorldTimeDao timeDao = DatabaseManager.getInstance().openDatabase(this);
			try {
				DebugLog.debug(TAG, "Loading UI for " + cityName);
				// Find city
				city = timeDao.findCityByName(cityName);
				// mapController is null when setupMap hid the map, so the map step is skipped
				// then.
				if (mapView != null && mapController != null) {
					// GeoPoint wants microdegrees as ints: latitude 48.8566 becomes 48856600; the
					// cast truncates any remaining fraction.
					GeoPoint mapPoint = new GeoPoint((int) (city.getLatitude() * 1E6), (int) (city.getLongitude() * 1E6));
					mapController.animateTo(mapPoint);
					mapView.invalidate();
				}
				updateWidgetPreview(this, city, widgetConfig);
			} catch (DatabaseException e) {
				DebugLog.error(TAG, "City loading error " + e.getMessage(), e);
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A null message gives a title-only alert with a single OK button.
	 */
	protected void showAlert(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.alert32);
		builder.setTitle(title);
		if (message != null) {
			builder.setMessage(message);
		}
		builder.setPositiveButton(R.string.options_ok_button, new SettingsNoOpListener(this));
		builder.show();
	}

	public void setupContent() {

		// Title icon
		boolean hasTitle = getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		// requestFeature above has to run before setContentView adds content; the left icon is set
		// only if the window accepted that feature.
		setContentView(R.layout.settings);
		if (hasTitle) {
			getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, ApiClient.ICON_16_RES);
		}

		// Setup view
		setupMap();
		// Check crash report
		showCrashReport();
		// Setup database and UI
		DatabaseLoader dbLoader = new DatabaseLoader(this);
		// Runs after setupMap has created preferences, which showCrashReport and initFromIntent
		// both read.
		try {
			if (!dbLoader.isDatabaseValid()) {
				// For an invalid database a spinner dialog is shown and the rebuild runs on
				// DatabaseInitThread, given a Handler made here on the UI thread; initFromIntent
				// is not called on this path here.
				ProgressDialog dialog = DialogFactory.progressDialog(getString(R.string.settings_database_init_title_label),
						getString(R.string.settings_database_init_label), ProgressDialog.STYLE_SPINNER, this);
				new DatabaseInitThread(this, dbLoader, dialog, new Handler()).start();
				dialog.show();
			} else {
				// Entry point
				initFromIntent();
			}
		} catch (DatabaseException e) {
			// If the validity check itself fails, only an alert is shown and the controls are
			// never wired.
			DialogFactory.alertDialog(getString(R.string.settings_database_init_error_label), e.getMessage(), this);
		}

	}

	/**
	 * Returns false only for "CU" without pro mode; then listType is unchanged and the purchase
	 * dialog opens. Otherwise listType changes even if the adapter does not exist yet.
	 */
	public boolean selectCategory(String type) {
		// Load cities
		boolean hasLoaded = true;
		DebugLog.debug(TAG, "Cities loading: " + type);
		if (proEnabled || (!"CU".equals(type))) {
			listType = type;
			if (cityAdapter != null) {
				WorldTimeDao timeDao = DatabaseManager.getInstance().openDatabase(this);
				// Load cities
				cityAdapter.clear();
				// Notifications are paused after clear so that adding each city does not refresh
				// the spinner; one notifyDataSetChanged follows the loop.
				cityAdapter.setNotifyOnChange(false);
				try {
					List<String> cities = timeDao.findCities(listType);
					for (String city : cities) {
						cityAdapter.add(city);
					}
				} catch (DatabaseException e) {
					DebugLog.error(TAG, "Cities loading error " + e.getMessage(), e);
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				cityAdapter.setNotifyOnChange(true);
				cityAdapter.notifyDataSetChanged();
				// The main button's label follows the list type; any other code leaves the label
				// unchanged.
				if ("MA".equals(listType)) {
					mainButton.setText(R.string.settings_main_button);
				} else if ("CU".equals(listType)) {
					mainButton.setText(R.string.settings_custom_button);
				}
			}
		} else {
			showPurchaseDialog();
			hasLoaded = false;
		}
		return hasLoaded;
	}

	public void initFromIntent() {
		Intent request = getIntent();
		String lastUid = null;
		try {
			//UID (OLD)
			lastUid = request.getStringExtra("wt.uid");
			// The UID comes from an intent extra, or, when that extra is absent, from the first
			// keyid row of a content provider. In both cases it is saved only when it differs,
			// ignoring case, from the stored UID.
			if (lastUid == null) {
				//UID (NEW)
				Uri uri = Uri.parse("content://alretor.worldwidetimepro.KeyContentProvider/keys");
				// A null cursor means the provider could not be resolved; that is only logged.
				Cursor cursor = getContentResolver().query(uri, new String[] { "keyid" }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						lastUid = cursor.getString(0);
						if (lastUid != null) {
							DebugLog.debug(TAG, "UID (New): " + lastUid);
							if (!lastUid.equalsIgnoreCase(preferences.getUid())) {
								// Save new latest UID
								preferences.setUid(lastUid);
								savePreferences();
							}
						}
					}
				} else {
					DebugLog.debug(TAG, uri + " not found");
				}
			} else {
				DebugLog.debug(TAG, "UID (Old): " + lastUid);
				if (!lastUid.equalsIgnoreCase(preferences.getUid())) {
					//Save new latest UID
					preferences.setUid(lastUid);
					savePreferences();
				}
			}
		} catch (Throwable t) {
			// Any Throwable while reading the UID is logged at debug level and setup continues.
			DebugLog.debug(TAG, t.getMessage(), t);
		}

		// Initialize API client
		proEnabled = ApiClient.getInstance().hasMatchingSignatures(this, true);
		ApiClient.getInstance().getUid(this, true);
		ApiClient.getInstance().getApiKey(this, true);
		final Button customSearchButton = (Button) findViewById(R.id.settings_custom_button_id);
		customSearchButton.setOnClickListener(new CustomSearchLaunchListener(this));
		mainButton = (Button) findViewById(R.id.settings_main_button_id);
		mainButton.setOnClickListener(new SettingsMainButtonListener(this, customSearchButton));
		WorldTimeDao timeDao = DatabaseManager.getInstance().openDatabase(this);
		// Load widget id
		widgetId = request.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			widgetId = request.getIntExtra("alretor.worldwidetime.APPWIDGETID", AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// The result starts as canceled, so leaving before installWidget succeeds reports cancel
		// to the widget host.
		if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			// Set result to cancel.
			setResult(RESULT_CANCELED);
			// Load widget
			try {
				DebugLog.debug(TAG, "Loading widget id: " + widgetId);
				widgetConfig = (TimeZoneInfo) timeDao.findWidget(widgetId);
				if (widgetConfig.getId() != widgetId) {
					DebugLog.debug(TAG, "Creating temporary widget with id: " + widgetId);
					widgetConfig = new TimeZoneInfo();
					widgetConfig.setId(widgetId);
					widgetConfig.setLine1(2);
					widgetConfig.setLine2(5);
				}
			} catch (DatabaseException e) {
				DebugLog.error(TAG, "Widget loading error " + e.getMessage(), e);
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		// If no widget, get last value
		String defaultCityName = null;
		// Reached when there is no widget id or the widget load failed. The last saved line codes,
		// 24-hour flag and city name are reused, with 2 and 5 passed as the line fallbacks.
		if (widgetConfig == null) {
			DebugLog.debug(TAG, "Creating temporary widget");
			widgetConfig = new TimeZoneInfo();
			widgetConfig.setLine1((int) preferences.parseLongOr(preferences.getLastLine1(), 2L));
			widgetConfig.setLine2((int) preferences.parseLongOr(preferences.getLastLine2(), 5L));
			String last24 = preferences.getLastClock24();
			if (last24 != null && last24.equalsIgnoreCase("true")) {
				widgetConfig.set24Hour(true);
			}
			String cityType = preferences.getLastCityType();
			// A saved custom list type is restored only while pro mode is enabled.
			if (cityType != null && cityType.equalsIgnoreCase("CU") && proEnabled) {
				listType = "CU";
			}
			defaultCityName = preferences.getLastCityName();
		}
		// Load city name
		try {
			// For a temporary config from the branch above no city id has been set here, so the
			// lookup falls back on defaultCityName below.
			city = timeDao.findCityByCode(widgetConfig.getCityId());
		} catch (DatabaseException e) {
			DebugLog.error(TAG, "City loading error " + e.getMessage(), e);
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		// Load cities
		citySpinner = (Spinner) findViewById(R.id.settings_cities_list);
		// The adapter must exist before selectCategory runs, because selectCategory loads nothing
		// into a null adapter.
		cityAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(new SettingsSpinnerListener(this));
		// Adjust city
		if (city == null || city.getName() == null) {
			Toast.makeText(this, R.string.settings_cities_title, Toast.LENGTH_SHORT).show();
		} else {
			// A code starting with "CU" switches to the custom list; without pro mode,
			// selectCategory then opens the purchase dialog and loads nothing.
			if (city.getCode() != null && city.getCode().startsWith("CU")) {
				listType = "CU";
			}
			defaultCityName = city.getName();
		}
		//Load cities
		selectCategory(listType);
		// Follows selectCategory because selectCity searches the adapter that call has just
		// filled.
		selectCity(defaultCityName);
		// Custom option
		final CheckBox h24CheckBox = (CheckBox) findViewById(R.id.settings_h24_checkbox_id);
		h24CheckBox.setOnClickListener(new SettingsCheckBoxListener(this, h24CheckBox));
		// The checkbox mirrors the config's 24-hour flag; its listener receives the box to read
		// its state.
		if (widgetConfig.is24Hour()) {
			h24CheckBox.setChecked(true);
		} else {
			h24CheckBox.setChecked(false);
		}
		View line1Button = findViewById(R.id.settings_line1_button_id);
		line1Button.setOnClickListener(new Line1ClickListener(this));
		View line2Button = findViewById(R.id.settings_line2_button_id);
		line2Button.setOnClickListener(new Line2ClickListener(this));
		// Save button
		View saveButton = findViewById(R.id.settings_select_button_id);
		saveButton.setOnClickListener(new SettingsSaveClickListener(this));

		// Tip
		String tip = preferences.getTip();
		// The tip shows unless the preference is null or "false" ignoring case; DelayedRunThread
		// later hands the runnable to a Handler made on the UI thread.
		if (tip != null && !tip.equalsIgnoreCase("false")) {
			Runnable runnable = new SettingsRefreshRunnable(this);
			Handler handler = new Handler();
			Thread t = new DelayedRunThread(this, handler, runnable);
			t.start();
		}
	}

	/**
	 * A null name does nothing. An unknown name selects the first entry, and an empty list selects
	 * nothing.
	 */
	public void selectCity(String defaultCityName) {
		if (defaultCityName != null) {
			// Set city selection
			boolean found = false;
			int index = 0;
			// Old position kept to detect a selection that does not move.
			int oldSel = citySpinner.getSelectedItemPosition();
			for (int i = 0; i < cityAdapter.getCount(); i++) {
				// Matching ignores case and stops at the first match.
				String cityName = cityAdapter.getItem(i).toString();
				if (cityName.equalsIgnoreCase(defaultCityName)) {
					found = true;
					index = i;
					break;
				}
			}
			if (!found) {
				index = 0;
			}
			DebugLog.debug(TAG, "setSpinnerSelection from " + oldSel + " to " + index);
			if (cityAdapter.getCount() > 0) {
				citySpinner.setSelection(index);
				// Selecting the position the spinner already has fires no new selection callback,
				// so loadCity is called directly. For example, at position 0 with an unknown name,
				// the index is 0 and the first city loads here.
				if (oldSel == index) {
					loadCity(cityAdapter.getItem(index).toString());
				}
			}
		}
	}

	public void showTip() {
		String[] tips = getResources().getStringArray(R.array.tips_array);
		LayoutInflater factory = LayoutInflater.from(this);
		View textEntryView = factory.inflate(R.layout.tip, null);
		TextView tipTextView = (TextView) textEntryView.findViewById(R.id.tip_text_id);
		// Scales a random number to the array's index range and rounds it: with 5 tips, random
		// times 4 rounds to 0 through 4.
		int index = (int) (Math.round(Math.random() * (tips.length - 1)));
		tipTextView.setText(tips[index]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(R.drawable.icon32);
		builder.setTitle(getString(R.string.tip_title_label));
		builder.setView(textEntryView);

		// The inflated tip view is passed to the OK listener along with the activity.
		builder.setPositiveButton(R.string.tip_exit_label, new TipCheckDialogListener(this, textEntryView));

		builder.show();
	}

	/**
	 * Finishes the activity, except on failure: then the alert is shown, the result stays
	 * canceled and the screen stays open under it.
	 */
	public void installWidget() {
		// Without a host widget nothing is saved and the screen simply finishes.
		if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			DebugLog.debug(TAG, "AppWidgetID installation: " + widgetId);
			WorldTimeDao timeDao = DatabaseManager.getInstance().openDatabase(this);
			try {
				// Saves the widget with the current city's code, the constant 1, the 24-hour flag
				// and both line codes.
				timeDao.saveWidget(widgetId, city.getCode(), 1, widgetConfig.is24Hour(), widgetConfig.getLine1(), widgetConfig.getLine2());
				ApiClient.setRepeatingAlarm(this, false);
				// Notify change
				Intent serviceIntent = new Intent(this, UpdateService.class);
				// UpdateService receives a list holding only this widget's id, so only this widget
				// is refreshed.
				ArrayList<Integer> appWidgetsIds = new ArrayList<Integer>();
				appWidgetsIds.add(widgetId);
				serviceIntent.putIntegerArrayListExtra("alretor.worldwidetime.APPWIDGETIDS", appWidgetsIds);
				startService(serviceIntent);
				// Return new OK widget
				Intent newIntent = new Intent();
				// The host reads the widget id from the OK result to learn that configuration
				// finished.
				newIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				setResult(RESULT_OK, newIntent);
				DebugLog.debug(TAG, "AppWidgetID installed: " + widgetId);
			} catch (Exception e) {
				DebugLog.debug(TAG, "AppWidgetID installation error: " + widgetId, e);
				showAlert(getString(R.string.widget_create_error_label), e.getMessage());
				setResult(RESULT_CANCELED);
				return;
			}
		}
		finish();
	}

	/**
	 * Besides the map, this creates preferences from the private "worldwidetime" shared
	 * preferences; onActivityResult calls it again after options, reloading both.
	 */
	protected void setupMap() {
		preferences = new AppSettings();
		preferences.loadDefaultPreferences(getSharedPreferences("worldwidetime", MODE_PRIVATE));
		String map = preferences.getMap();
		mapView = (MapView) findViewById(R.id.settings_map_id);
		// The map shows only when the map preference is non-null and not "false"; otherwise
		// mapController is cleared so loadCity skips the map.
		if (map == null || map.equalsIgnoreCase("false")) {
			mapView.setVisibility(View.GONE);
			mapController = null;
		} else {
			mapView.setBuiltInZoomControls(true);
			mapController = mapView.getController();
			mapController.setZoom(10);
			String satellite = preferences.getMapSatellite();
			// Satellite and street layers turn on only for the exact value "true", ignoring case;
			// null or anything else turns them off.
			if (satellite != null && satellite.equalsIgnoreCase("true")) {
				mapView.setSatellite(true);
			} else {
				mapView.setSatellite(false);
			}
			String street = preferences.getMapStreet();
			if (street != null && street.equalsIgnoreCase("true")) {
				mapView.setStreetView(true);
			} else {
				mapView.setStreetView(false);
			}
			mapView.setTraffic(false);
			// Set visible
			mapView.setVisibility(View.VISIBLE);
			mapView.setReticleDrawMode(MapView.ReticleDrawMode.DRAW_RETICLE_OVER);
		}
	}

	/**
	 * Does nothing before setupMap has created preferences.
	 */
	protected void savePreferences() {
		if (preferences != null) {
			preferences.saveToPreferences(getSharedPreferences("worldwidetime", MODE_PRIVATE));
		}
	}

	// Map route
	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this answer; no route is drawn on this map.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.debug(TAG, "onActivityResult");
		if (requestCode == REQUEST_OPTIONS) {
			if (resultCode == Activity.RESULT_OK) {
				DebugLog.info(TAG, "Options completed");
				// A confirmed options screen reruns setupMap, reloading preferences and reapplying
				// map settings.
				setupMap();
			} else {
				DebugLog.info(TAG, "Back from options settings");
			}
		} else if (requestCode == REQUEST_CUSTOM_SEARCH) {
			if (resultCode == Activity.RESULT_OK) {
				String name = null;
				// A missing result intent leaves name null, and selectCity then leaves the
				// selection unchanged.
				if (data != null) {
					name = data.getStringExtra("custom_city_name");
				}
				DebugLog.info(TAG, "CustomSearch completed: " + name);
				// Switches to the custom list before selecting, because the returned name is
				// searched in the custom cities.
				selectCategory("CU");
				selectCity(name);
			} else {
				DebugLog.info(TAG, "Back from CustomSearch");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.debug(TAG, "onCreate");
		// Main load
		setupContent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids come from the MENU_ constants, which onOptionsItemSelected switches on.
		menu.add(Menu.NONE, MENU_ABOUT, Menu.NONE, R.string.menu_about).setIcon(R.drawable.details24);
		menu.add(Menu.NONE, MENU_OPTIONS, Menu.NONE, R.string.menu_options).setIcon(R.drawable.options24);
		menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, R.string.menu_exit).setIcon(R.drawable.exit24);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.debug(TAG, "onDestroy");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case MENU_EXIT:
			// Exit also saves the widget through installWidget, which finishes unless the save fails.
			installWidget();
			break;
		case MENU_ABOUT: {
			Intent request = new Intent();
			request.setClass(this, AboutActivity.class);
			// Started for a result, but onActivityResult ignores REQUEST_ABOUT.
			startActivityForResult(request, REQUEST_ABOUT);
		}
		break;
		case MENU_OPTIONS: {
			Intent request = new Intent();
			request.setClass(this, OptionsActivity.class);
			startActivityForResult(request, REQUEST_OPTIONS);
		}
		break;
		default:
			// Unknown items go to the superclass, whose answer is returned.
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * This and the other lifecycle overrides only call super and log.
	 */
	@Override
	public void onPause() {
		super.onPause();
		DebugLog.debug(TAG, "onPause");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		DebugLog.debug(TAG, "onRestart");
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.debug(TAG, "onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLog.debug(TAG, "onStart");

	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.debug(TAG, "onStop");
	}

}
