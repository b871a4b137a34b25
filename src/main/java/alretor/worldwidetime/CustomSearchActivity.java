package alretor.worldwidetime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import alretor.worldwidetime.data.City;
import alretor.worldwidetime.data.Country;
import alretor.worldwidetime.data.DatabaseException;
import alretor.worldwidetime.data.DatabaseManager;
import alretor.worldwidetime.data.State;
import alretor.worldwidetime.data.TimeZoneEntry;
import alretor.worldwidetime.data.TimeZoneInfo;
import alretor.worldwidetime.data.WorldTimeDao;
import alretor.worldwidetime.model.AppSettings;
import alretor.worldwidetime.model.ItemComparator;
import alretor.worldwidetime.model.Pair;
import alretor.worldwidetime.model.Placemark;
import alretor.worldwidetime.model.SimplePair;
import alretor.worldwidetime.support.ApiClient;
import alretor.worldwidetime.support.DebugLog;
import alretor.worldwidetime.widget.CityWidgetFormatter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity to search and select a custom city
 */
public class CustomSearchActivity extends Activity {

	// Menu commands
	public static final int ZULU_MENU_ID = Menu.FIRST;
	/**
	 * The menu ids are consecutive from Menu.FIRST, so the two ids are distinct;
	 * onOptionsItemSelected switches on them.
	 */
	public static final int DELETE_MENU_ID = Menu.FIRST + 1;
	
	// Misc
	public static final String CHARSET_UTF8 = "UTF-8";

	// Constants for JSON objects
	public static final String COUNTRIES_KEY = "countries";
	public static final String STATES_KEY = "states";
	public static final String CITIES_KEY = "cities";
	public static final String CITY_KEY = "city";
	public static final String ERROR_KEY = "error";
	/**
	 * Code of the synthetic first entry that fetchStates prepends; queryCities drops the statecode
	 * filter when it sees this value, compared ignoring case.
	 */
	public static final String STATES_ALL_KEY = "states_all_key";
	/**
	 * Key of the result extra carrying the saved city's name, set only when returnSelectedCity
	 * succeeds.
	 */
	public static final String CUSTOM_CITY_NAME_EXTRA = "custom_city_name";

	// City TimeZone ID for ZULU time
	public static final String UTC_CITY_ID = "CU0";
	/**
	 * These codes fill the UTC city that onOptionsItemSelected assembles for the zulu menu item;
	 * that city is built locally and never requested from the server.
	 */
	public static final String UTC_GMT_TIMEZONE_ID = "UTC/GMT";
	public static final String UTC_COUNTRY_CODE = "UTC";
	public static final String UTC_STATE_CODE = "UTC.GMT";
	public static final String US_COUNTRY_CODE = "US";

	// Request cache 
	public static final String CACHE_LAST_URI_KEY = "cache.lastrequest.uri";
	/**
	 * requestCache holds one request at a time under these three keys, so each new successful
	 * request replaces the previous URI, response and timestamp together.
	 */
	public static final String CACHE_LAST_RESPONSE_KEY = "cache.lastrequest.response";
	public static final String CACHE_LAST_TIMESTAMP_KEY = "cache.lastrequest.timestamp";
			
	// Logger
	static final String LOG_TAG = CustomSearchActivity.class.getName();

	// Misc
	public static int BUFFER_SIZE = 4096;

	// Adapters & Spinners
	ArrayAdapter countryAdapter = null;
	/**
	 * Each spinner works with the adapter declared just before it; initializeLayout creates both,
	 * and replaceAdapterItems refills an adapter.
	 */
	Spinner countrySpinner = null;
	ArrayAdapter stateAdapter = null;
	Spinner stateSpinner = null;
	ArrayAdapter cityAdapter = null;
	Spinner citySpinner = null;
	
	// Preferences
	AppSettings settings = null;
	
	// Client service
	private ApiClient appService = null;

	// HTTP client
	private DefaultHttpClient httpClient = null;

	// Current city
	Placemark selectedCity = null;	

	// Request cache
    private HashMap requestCache = new HashMap();

	/**
	 * Create progress dialog instance
	 * @param title
	 * @param style
	 * @param message
	 * @return ProgressDialog instance
	 */
	private ProgressDialog createProgressDialog(String title, int style, String message){
		// Builds the dialog without showing it; showLoadingDialog adds the cancel button and shows
		// it. A null message leaves the dialog with only its title.
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setIcon(R.drawable.info32);
		progressDialog.setTitle(title);
		if (message != null) {
			progressDialog.setMessage(message);
		}
		progressDialog.setProgressStyle(style);
		return progressDialog;
	}

	/**
	 * Find country by code
	 * @param code
	 * @param countries
	 * @return Pair element or null
	 */
	Pair findCountry(String code, List countries) {
		// Linear scan returning the first entry whose first element equals code; entries with a
		// null first are skipped, and a null code or list, or no match, yields null.
		Pair city = null;
		if (countries != null && code != null) {
			Iterator i = countries.iterator();
			while (i.hasNext()) {
				Pair p = (Pair)i.next();
				if (p.getFirst() != null && p.getFirst().equals(code)) {
					city = p;
					break;
				}
			}
		}
		
		return city;
	}

	/**
	 * Return selected city
	 * @param selectedCity
	 */
	void returnSelectedCity(Placemark selectedCity) 
	{
		// The result is set and the activity finished only if the city is non-null and saved;
		// otherwise the activity stays open with no result set here, and saveCustomCity has
		// already posted the error.
		Intent resultIntent = new Intent();
		if (selectedCity != null && saveCustomCity(selectedCity)) 
		{
			resultIntent.putExtra(CUSTOM_CITY_NAME_EXTRA, selectedCity.getName());
	    	setResult(Activity.RESULT_OK, resultIntent);
	    	closeActivity();
		}
	}

	/**
	 * Show delete confirmation dialog box
	 */
	private void showDeleteConfirmation()
	{	
		// Nothing is deleted here; only the OK button, through CustomSearchOkListener, carries the
		// action on, and cancel goes to NoOpCancelListener.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setIcon(R.drawable.question32);
		alert.setTitle(R.string.customsearch_menu_delete);
		alert.setMessage(R.string.customsearch_menu_delete_info);
		alert.setPositiveButton(R.string.options_ok_button, new CustomSearchOkListener(this));
		alert.setNegativeButton(R.string.options_cancel_button, new NoOpCancelListener(this));		
		alert.show();	
	}

	/**
	 * @param entity
	 * @param encodingName
	 * @return Entity as string
	 */
	protected String readEntityAsString(HttpEntity entity, String encodingName) 
	{
		// A null entity yields null and no stream is opened.
		if (entity == null) {
			return null;
		}

		String str = null;
		InputStream is = null;
		try {
			// Without an encoding name the bytes are decoded as US-ASCII; executeCachedGet always
			// passes UTF-8.
			if (encodingName == null) {
				encodingName = "US-ASCII";
			}
			is = entity.getContent();
			if (is != null) {
				// The whole body is gathered in memory in BUFFER_SIZE chunks and decoded only at
				// the end, so a multibyte UTF-8 character split across two reads still decodes
				// correctly.
				byte[] byteBuffer = new byte[BUFFER_SIZE];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int count;
				while ((count = is.read(byteBuffer)) != -1)
				{
					baos.write(byteBuffer, 0, count);
				}
				str = new String(baos.toByteArray(), encodingName);
			}
		} catch (Exception ex) {
			// Any failure is logged and the method returns null, because str is assigned only
			// after the full read and decode succeed.
			DebugLog.error(LOG_TAG, ex.getMessage(), ex);
		} 
		finally 
		{
			// Close input stream
			if (is != null) 
			{				
				// Closing in finally releases the stream whether the read succeeded or threw; a
				// failed close is only logged.
				try {
					is.close();
				} catch (IOException e) {
					DebugLog.error(LOG_TAG, e.getMessage(), e);
				}
			}
		}

		return str;
	}	

	/**
	 * @param get
	 * @return HTTP result
	 * @throws IOException
	 */
	protected synchronized HttpResult executeCachedGet(HttpGet get) throws IOException
	{
		// Extract URI path
		String currentURI = get.getURI().toString();
		
		// The method is synchronized, so the cache check and the three puts happen as one step for
		// each calling loader thread. The key is the full URI string with its query: repeating
		// exactly the same countries query is answered from memory, while any other URI goes to
		// the server.
		DebugLog.debug(LOG_TAG, "[" + Thread.currentThread().getName() + "] GET: " + currentURI);	

		// Check cache 
		String cachedURI = (String) requestCache.get(CACHE_LAST_URI_KEY);
		HttpResult cachedResponse = (HttpResult) requestCache.get(CACHE_LAST_RESPONSE_KEY);
		// A hit needs both stored entries and exact string equality with the current URI;
		// otherwise the request is sent.
		if (cachedURI != null && cachedResponse != null && cachedURI.equals(currentURI)) 
		{
			DebugLog.debug(LOG_TAG, "[" + Thread.currentThread().getName() + "] " + cachedResponse.getStatusLine() + " (Cache)");	
		} 
		// No available response in cache
		else 
		{
        	// Execute HTTP GET
			HttpResponse response = httpClient.execute(get);
			// The body is read for error statuses as well, so handleErrorResponse can pull the
			// server's message out of it.
			int responseCode = response.getStatusLine().getStatusCode();
			String responseLine = response.getStatusLine().toString();
			String responseEntity = readEntityAsString(response.getEntity(), CHARSET_UTF8);
			
			// Store result in cache; an error answer is not kept, so a retry asks the server again
			cachedResponse = new HttpResult(responseCode, responseLine, responseEntity);
			if (responseCode == HttpStatus.SC_OK) {
				requestCache.put(CACHE_LAST_URI_KEY, currentURI);
				requestCache.put(CACHE_LAST_RESPONSE_KEY, cachedResponse);
				requestCache.put(CACHE_LAST_TIMESTAMP_KEY, new Long(System.currentTimeMillis()));
			}
			DebugLog.debug(LOG_TAG, "[" + Thread.currentThread().getName() + "] " + cachedResponse.getStatusLine() + " (Server)");	
		} 
		
		// Returns either the cached HttpResult or the fresh one, built whether or not it was
		// stored.
		return cachedResponse; 
	}	
		
	/**
	 * Initialize activity layout
	 */
	public void initializeLayout() {
		
		// Blur behind setting
		if (ApiClient.initialized) {
			// Blur is applied only when ApiClient reports it is initialized.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, 
					WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		}
		
		// Request icon in title
        boolean hasTitle = getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		
		// Inflate layout
		setContentView(R.layout.customsearch);			

        // Set window icon
        if (hasTitle) {
            // The left-icon feature was requested before setContentView, as Android requires, and
            // the drawable is set only when that request was granted.
            getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, ApiClient.ICON_16_RES);
        }
        
		// Initialize settings
		loadPreferences();
		
		// Get API client service
		this.appService = ApiClient.getInstance();
		
		// Create HTTP client
		this.httpClient = appService.createHttpClient();

		// Initialize list adapters/spinners
		this.countrySpinner = (Spinner) findViewById(R.id.customsearch_countries_list);;
		// Adapters start empty and are filled later through replaceAdapterItems.
		countryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countryAdapter.clear();
		countrySpinner.setAdapter(countryAdapter);
		countrySpinner.setOnItemSelectedListener(new CountrySpinnerListener(this));
		
		this.stateSpinner = (Spinner) findViewById(R.id.customsearch_states_list);
		stateAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateAdapter.clear();
		stateSpinner.setAdapter(stateAdapter);
		stateSpinner.setOnItemSelectedListener(new StatesSpinnerListener(this));

		// Initialize list adapters
		this.citySpinner = (Spinner) findViewById(R.id.customsearch_cities_list);
		cityAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cityAdapter.clear();
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(new CitiesSpinnerListener(this));

		// Check whether adding a city is allowed
		boolean checkSignatures = this.appService.hasMatchingSignatures(this, true);
		
		// Add city button
		View addCityButton = findViewById(R.id.customsearch_addcity_button_id);
		// The add button is enabled only when hasMatchingSignatures(this, true) returns true; its
		// listener is attached either way, but a disabled button does not deliver clicks.
		if (!checkSignatures) {
			addCityButton.setEnabled(false);
		} else {
			addCityButton.setEnabled(true);
		}
		addCityButton.setOnClickListener(new CustomSearchAddClickListener(this));

		// Cancel button
		View cancelButton = findViewById(R.id.customsearch_cancel_button_id);
		cancelButton.setOnClickListener(new CustomSearchCancelListener(this));
		
		// Set window size
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Only the height is forced to fill the parent; the width stays as the layout set it.
		// Countries are loaded after this, once appService, httpClient and the spinners exist,
		// which the fetch methods and showErrorOnUi need.
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(lp);	
		
		// Load countries
		loadCountriesAsync();		
	}
		
	/**
	 * Replace adapter items with new items
	 * @param adapter
	 * @param items
	 */
	protected void replaceAdapterItems(ArrayAdapter adapter, List items) {		
		// A null adapter or list leaves the adapter untouched.
		if (adapter != null && items != null) {
			// Locking the list keeps another thread that also synchronizes on it from changing it
			// while it is being copied.
			synchronized(items) {
				// With notification off, clear and each add do not refresh the spinner; one
				// notifyDataSetChanged after the loop does it once, and notification is turned
				// back on for later changes.
				adapter.setNotifyOnChange(false);
				adapter.clear();
				for (Iterator i = items.iterator(); i.hasNext(); ) {
					adapter.add(i.next());
				}
				adapter.setNotifyOnChange(true);
				adapter.notifyDataSetChanged();
			}
		}	
	}

	/**
	 * Load states asynchronously
	 * @param countryCode
	 */
	protected void loadStatesAsync(final String countryCode) 
	{
    	// The dialog is shown and the Handler created on the calling thread; new Handler() binds
    	// to that thread's Looper, so this must be called on the UI thread for results to reach
    	// the views.
    	ProgressDialog progressDialog = showLoadingDialog(getString(R.string.customsearch_loading_title_label), 
    														getString(R.string.customsearch_loading_message_label));

    	// Create handler for results
		Handler handler = new Handler();
		Thread thread = new StatesLoader(this, countryCode, handler, progressDialog);
		thread.start();
	}	

	/**
	 * Handle error response
	 * @param responseBody
	 * @param info
	 * @throws Exception 
	 */
	protected void handleErrorResponse(String responseBody, String info) throws Exception 
	{
		// Always throws. A null body gives an exception carrying info (the status line). Otherwise
		// the body must be JSON with an error key, or the JSONException from parsing or getString
		// is thrown instead. For example {"error":"bad filter"} throws "bad filter", while
		// {"error":""} falls back to the status line.
		DebugLog.debug(LOG_TAG, info);	
		
		// Extract error message from JSON object
		if (responseBody == null) 
		{
			throw new Exception(info);				
		}
		JSONObject errorObject = new JSONObject(responseBody);
		String errorMessage = errorObject.getString(ERROR_KEY);
		if (errorMessage != null && errorMessage.length() > 0) {
			throw new Exception(errorMessage);
		} else {
			throw new Exception(info);				
		}
	}	

	/**
	 * Load cities asynchronously
	 * @param startWith
	 * @param countryCode
	 * @param stateSelection
	 */
	protected void loadCitiesAsync(final String startWith, final String countryCode, final String stateSelection) {
		// Same pattern as loadStatesAsync: dialog and Handler on the UI thread, the network work
		// in the CitiesLoader thread.
		ProgressDialog progressDialog = showLoadingDialog(getString(R.string.customsearch_loading_title_label), 
															getString(R.string.customsearch_loading_message_label));

		// Create handler for results
		Handler handler = new Handler();
		Thread thread = new CitiesLoader(this, startWith, countryCode, stateSelection, handler, progressDialog);
		thread.start();
	}

	/**
	 * Show city details
	 * @param city
	 */
	protected void showCityDetails(Placemark city) 
	{
		// A null city changes nothing, and selectedCity keeps its old value. One formatter and one
		// TimeZoneInfo are reused: each setLine1/setLine2 pair chooses which two lines update()
		// produces, and they are read back through getInfoLine1/2 before the next pair replaces
		// them. selectedCity is set only after all views are filled.
		if (city != null) {
			// Use CityWidgetFormatter to format results
			CityWidgetFormatter formatter = new CityWidgetFormatter(this);
			TimeZoneInfo item = new TimeZoneInfo();

			// Format city/country names
			item.setLine1(11);
			item.setLine2(8);
			formatter.update(city, item);
			String cityLabel = formatter.getInfoLine1();
			String gmtOffsetLabel = formatter.getInfoLine2();

			// Format time zone digital times
			String timeZoneInfo = getString(R.string.customsearch_city_timezone_label);
			// Null lines are skipped so the text never contains the word null.
			if (cityLabel != null) {
				timeZoneInfo += ("\n" + cityLabel);
			}
			if (gmtOffsetLabel != null) {
				timeZoneInfo += ("\n" + gmtOffsetLabel);
			}
			item.setLine1(9);
			item.setLine2(10);
			formatter.update(city, item);
			String dstStartLabel = formatter.getInfoLine1();
			String dstEndLabel = formatter.getInfoLine2();
			if (dstStartLabel != null) {
				timeZoneInfo += ("\n" + dstStartLabel);
			}
			// DST end is added only when it differs from the DST start line, ignoring case, so an
			// identical line is not shown twice.
			if (dstEndLabel != null && dstStartLabel != null
					&& !dstStartLabel.equalsIgnoreCase(dstEndLabel)) {
				timeZoneInfo += ("\n" + dstEndLabel);
			}
			// The time zone view gets the label followed by up to four lines: name, offset, DST
			// start and a distinct DST end.
			TextView timezoneView = (TextView) findViewById(R.id.customsearch_city_timezone_id);
			timezoneView.setText(timeZoneInfo);

			// Format currency
			item.setLine1(5);
			item.setLine2(7);
			formatter.update(city, item);
			String currency = formatter.getInfoLine1();
			TextView currencyView = (TextView) findViewById(R.id.customsearch_city_currency_id);
			currencyView.setText(currency);

			// Format population
			String population = formatter.getInfoLine2();
			TextView populationView = (TextView) findViewById(R.id.customsearch_city_population_id);
			populationView.setText(population);

			// Format phone
			item.setLine1(6);
			item.setLine2(1);
			formatter.update(city, item);
			String phone = formatter.getInfoLine1();
			TextView phoneView = (TextView) findViewById(R.id.customsearch_city_phone_id);
			phoneView.setText(phone);

			// Format state/province
			String stateLabel = formatter.getInfoLine2();
			TextView stateView = (TextView) findViewById(R.id.customsearch_city_state_id);
			stateView.setText(stateLabel);
			
			// Update selected city
			selectedCity = city;
		}
	}
		
	/**
	 * Consume entity content
	 * @param entity
	 */
	protected void consumeEntity(HttpEntity entity) {
		// A null entity is ignored, and an IOException while consuming is logged instead of
		// thrown.
		if (entity != null) {
			try {
				entity.consumeContent();
			} catch (IOException e) {
				DebugLog.error(LOG_TAG, e.getMessage(), e);
			}
		}
	}
		
	/**
	 * Query cities from server
	 * @param startWith
	 * @param countryCode
	 * @param stateCode
	 * @return List of cities
	 */
	protected List queryCities(String startWith, String countryCode, String stateCode) 
	{
		// For example startWith "Par", countryCode "FR" and stateCode STATES_ALL_KEY build
		// "&prefix=Par&countrycode=FR", so the query becomes
		// "filter=cities&prefix=Par&countrycode=FR"; empty or null arguments add nothing.
		ArrayList items = new ArrayList();
		StringBuffer filter = new StringBuffer();
		if (startWith != null && startWith.length() > 0) {
			filter.append("&prefix=");
			filter.append(startWith);
		}
		if (countryCode != null && countryCode.length() > 0) {
			filter.append("&countrycode=");
			filter.append(countryCode);
		}
		if (stateCode != null && stateCode.length() > 0 
			&& !stateCode.equalsIgnoreCase(STATES_ALL_KEY)) 
		{
			filter.append("&statecode=");
			filter.append(stateCode);
		}

		HttpGet get = null;
		try {
			// Build API query
			get = appService.createAuthenticatedGet(appService.buildApiQuery("filter=" + CITIES_KEY + filter.toString(), this, "/services/wwt/api.php"));
			// Going through executeCachedGet means that asking again for exactly the same filter
			// reuses the last successful response.
			HttpResult result = executeCachedGet(get);
			int responseCode = result.getStatusCode();
			String responseBody = result.getBody();

			// Server response
			if (responseCode == HttpStatus.SC_OK) 
			{
				// Extract name/code pairs from JSON object
				JSONObject object = new JSONObject(responseBody);
				// get throws JSONException when the cities key is missing, which lands in the
				// catch below; a present but non-array value leaves the list empty.
				Object cities = object.get(CITIES_KEY);
				if (cities instanceof JSONArray) {
					JSONArray array = (JSONArray) cities;
					for (int i=0; i<array.length(); i++) {
						String cityName = null;
						String cityCode = null;
						// Each element is a two-slot array [code, name]; a JSON null in either
						// slot leaves that side null, and unlike fetchStates such entries are
						// still kept.
						JSONArray names = (JSONArray)array.get(i);
						if (!names.isNull(0)) {
							cityCode = (String) names.get(0);
						}
						if (!names.isNull(1)) {
							cityName = (String) names.get(1);
						}
						SimplePair value = new SimplePair();
						value.setFirst(cityCode);
						value.setSecond(cityName);
						items.add(value);
					}
				}
			} 
			// Other responses 
			else {
				// Handle error response 
				handleErrorResponse(responseBody, result.getStatusLine().toString());
			}
		}
		catch(Exception e) {
			// Network, JSON and error-response failures all end here: the request is aborted, the
			// error is posted to the UI, and any items parsed before the failure are still sorted
			// and returned.
			DebugLog.error(LOG_TAG, e.getMessage(), e);
			if (get != null) {
				get.abort();
			}
			showErrorOnUi(getString(R.string.customsearch_error_label), e.getMessage());
		}
		
		// The list is sorted with ItemComparator before returning, including after a failure.
		Collections.sort(items, new ItemComparator());
		return items;
	}
	
	/**
	 * Close activity
	 */
	public void closeActivity()
	{
		finish();
	}

	/**
	 * Load city details asynchronously
	 * @param cityId
	 */
	protected void loadCityDetailsAsync(final String cityId)
	{
		ProgressDialog progressDialog = showLoadingDialog(getString(R.string.customsearch_loading_title_label), 
																getString(R.string.customsearch_loading_message_label));
		
    	// Create handler for results
		Handler handler = new Handler();
		Thread thread = new CityDetailsLoader(this, cityId, handler, progressDialog);
		thread.start();
	}

	/**
	 * Show error on UI
	 * @param title
	 * @param errorMessage
	 */
	protected void showErrorOnUi(String title, String errorMessage) {
		// View.post queues the AlertDialogRunnable on the UI thread, so loader threads can call
		// this; it needs countrySpinner, which initializeLayout assigns.
		countrySpinner.post(new AlertDialogRunnable(this, title, errorMessage));
	}

	/**
	 * Save custom city
	 * @param city
	 * @return true/false
	 */
	protected boolean saveCustomCity(Placemark city)
	{
		// A null city returns false without opening the database. A DatabaseException is logged
		// and shown and returns false; other exceptions are not caught here.
		boolean success = false;
		if (city != null) {
			// Save in database
			WorldTimeDao dao = DatabaseManager.getInstance().openDatabase(this);
		    try {
		    	// Save custom city 
		    	dao.insertCity(city);
		    	success = true;
		    	
			} catch (DatabaseException e) {
				DebugLog.error(LOG_TAG, e.getMessage(), e);
				showErrorOnUi(getString(R.string.customsearch_error_label), e.getMessage());
			} 
		}
		return success;
	}

	/**
	 * Show loading dialog on UI
	 * @return	ProgressDialog
	 */
	protected ProgressDialog showLoadingDialog(String title, String message)
	{
		// The dialog is shown at once and gets a cancel button wired to DismissDialogListener;
		// callers pass the returned dialog to their loader thread.
		ProgressDialog progressDialog = createProgressDialog(title, 
		    													ProgressDialog.STYLE_SPINNER, message);
		progressDialog.setButton(getString(R.string.customsearch_cancel_button), new DismissDialogListener(this, progressDialog));
		progressDialog.show();
		return progressDialog;
	}

	/**
	 * Load city details
	 * @param cityId
	 * @return Placemark object
	 */
	protected Placemark fetchCityDetails(String cityId) 
	{
		// Instantiate city object
		City city = new City();
		
		// Create state
		State state = new State();
		
		// Create country
		Country country = new Country();
		
		// Create time zone
		TimeZoneEntry timeZone = new TimeZoneEntry();
		
		// Fill in structure 
		city.setState(state);
		// The city always comes back non-null with empty state, country and time zone objects
		// attached, so on a null or empty id, or on any failure, callers still get a placeholder
		// object.
		city.setCountry(country);
		city.setTimeZone(timeZone);
		
		// A null or empty id skips the network entirely.
		if (cityId != null && cityId.length() > 0)
		{
			HttpGet get = null;
			try {
				// Build API query
				get = appService.createAuthenticatedGet(appService.buildApiQuery("filter=" + CITY_KEY + "&cityid=" + cityId, 
																			this, "/services/wwt/api.php"));
				
				HttpResult result = executeCachedGet(get);
				int responseCode = result.getStatusCode();
				String responseBody = result.getBody();
				
				// Server response
				if (responseCode == HttpStatus.SC_OK) 
				{
					// Extract attributes from JSON object
					JSONObject object = new JSONObject(responseBody);
					// A missing city key throws and is handled by the catch; a non-object value
					// leaves the placeholder unfilled.
					Object objectCity = object.get(CITY_KEY);
									
					if (objectCity instanceof JSONObject) {
						JSONObject cityObject = (JSONObject) objectCity;
						// Each getString/getDouble/getLong throws if its key is missing or cannot
						// be converted, which stops filling at that field; fields set before it
						// keep their values. state_name is the only field allowed to be JSON null,
						// which maps to null.
						city.setCode(cityObject.getString("id"));
						city.setName(cityObject.getString("city_name"));
						city.setLatitude(cityObject.getDouble("latitude"));
						city.setLongitude(cityObject.getDouble("longitude"));
						city.setPopulation(cityObject.getLong("population"));
						country.setCode(cityObject.getString("country_code"));
						country.setName(cityObject.getString("country_name"));						
						country.setCapital(cityObject.getString("capital"));
						country.setCurrencyCode(cityObject.getString("currency_code"));
						country.setCurrencyName(cityObject.getString("currency_name"));
						country.setArea(cityObject.getLong("area_in_sq_km"));
						country.setPhoneCode(cityObject.getString("phone"));
						state.setCode(cityObject.getString("state_code"));
						state.setName(!cityObject.isNull("state_name") ? cityObject.getString("state_name") : null);
						timeZone.setZoneId(cityObject.getString("time_zone"));
						// The offsets arrive as doubles and are narrowed to float.
						timeZone.setGmtOffset((float)cityObject.getDouble("gmt_offset"));
						timeZone.setDstOffset((float)cityObject.getDouble("dst_offset"));
						timeZone.setDstStart(cityObject.getString("dst_start"));
						timeZone.setDstEnd(cityObject.getString("dst_end"));
					}
				} 
				// Other responses 
				else 
				{
					// Handle error response 
					handleErrorResponse(responseBody, result.getStatusLine().toString());
				}				
			} 
			catch(Exception e) {
				DebugLog.error(LOG_TAG, e.getMessage(), e);
				if (get != null) {
					get.abort();
				}
				showErrorOnUi(getString(R.string.customsearch_error_label), e.getMessage());
			}
		}
    	
		return city;
	}

	/**
	 * Load countries asynchronously
	 */
	protected void loadCountriesAsync()
	{
    	ProgressDialog progressDialog = showLoadingDialog(getString(R.string.customsearch_loading_title_label), 
    															getString(R.string.customsearch_loading_message_label));
    	
		// Create handler for results
		Handler handler = new Handler();
		
		Thread thread = new CountriesLoader(this, handler, progressDialog);
		thread.start();
	}

	/**
	 * @param countryCode
	 * @return list of states
	 */
	protected List fetchStates(String countryCode) 
	{
		ArrayList items = new ArrayList();
		// With a null or empty country code no request is made and the list ends up holding only
		// the all-states entry.
		if (countryCode != null && countryCode.length() > 0) 
		{
			HttpGet get = null;
			try {
				// Build API query
				get = appService.createAuthenticatedGet(appService.buildApiQuery("filter=" + STATES_KEY + "&countrycode=" + countryCode, 
																			this, "/services/wwt/api.php"));
				
				HttpResult result = executeCachedGet(get);
				int responseCode = result.getStatusCode();
				String responseBody = result.getBody();
			 	 
				// Server response
				if (responseCode == HttpStatus.SC_OK) 
				{
					// Extract name/code pairs from JSON object
					JSONObject object = new JSONObject(responseBody);
					Object states = object.get(STATES_KEY);
					if (states instanceof JSONArray) {
						JSONArray array = (JSONArray) states;
						for (int i=0; i<array.length(); i++) {
							String stateName = null;
							String stateCode = null;
							JSONArray names = (JSONArray)array.get(i);
							if (!names.isNull(0)) {
								stateCode = (String) names.get(0);
							}
							if (!names.isNull(1)) {
								stateName = (String) names.get(1);
							}
							// Entries missing either code or name are dropped here, unlike in
							// fetchCountries and queryCities.
							if (stateCode != null && stateName != null) {
								SimplePair value = new SimplePair();
								value.setFirst(stateCode);
								value.setSecond(stateName);
								items.add(value);
							}
						}
					}
				} 
				// Other responses 
				else {
	
					// Handle error response 
					handleErrorResponse(responseBody, result.getStatusLine().toString());
				}				
			} 
			catch(Exception e) {
				DebugLog.error(LOG_TAG, e.getMessage(), e);
				if (get != null) {
					get.abort();
				}
				showErrorOnUi(getString(R.string.customsearch_error_label), e.getMessage());
			}
		}

		// Sort
		Collections.sort(items, new ItemComparator());
		
		// Add all states in first position
		SimplePair allStates = new SimplePair();
		// The all-states entry is inserted after sorting so it always stays at index 0, and it is
		// added even after a failed request; for example an error response yields a one-item list.
		allStates.setFirst(STATES_ALL_KEY);
		allStates.setSecond(getString(R.string.customsearch_states_list_all));
		items.add(0, allStates);
		
		return items;
	}

	/**
	 * Delete custom city
	 * @return true/false
	 */
	protected boolean deleteCustomCity()
	{
		// Passes the literal "CU" to deleteCities, the same prefix that begins UTC_CITY_ID
		// ("CU0"). Returns true unless a DatabaseException is caught, which is logged and shown.
		boolean success = false;
		// Delete from database
		WorldTimeDao dao = DatabaseManager.getInstance().openDatabase(this);
	    try {
	    	// Delete custom city 
	    	dao.deleteCities("CU");
		    success = true;
		} catch (DatabaseException e) {
			DebugLog.error(LOG_TAG, e.getMessage(), e);
			showErrorOnUi(getString(R.string.customsearch_error_label), e.getMessage());
		} 
		return success;	
	}

	/**
	 * @return list of countries
	 */
	protected List fetchCountries() 
	{
		// No request parameters beyond the filter; unlike fetchStates, no synthetic entry is added
		// and entries with null code or name are kept.
		ArrayList items = new ArrayList();

		HttpGet get = null;
		try {
			// Build API query
			get = appService.createAuthenticatedGet(appService.buildApiQuery("filter=" + COUNTRIES_KEY, 
																			this, "/services/wwt/api.php"));
			
			HttpResult result = executeCachedGet(get);
			int responseCode = result.getStatusCode();
			String responseBody = result.getBody();

			// Server response
			if (responseCode == HttpStatus.SC_OK) 
			{
				// Extract name/code pairs from JSON object
				JSONObject object = new JSONObject(responseBody);
				Object countries = object.get(COUNTRIES_KEY);
				if (countries instanceof JSONArray) {
					JSONArray array = (JSONArray) countries;
					for (int i=0; i<array.length(); i++) {
						String countryName = null;
						String countryCode = null;
						JSONArray names = (JSONArray)array.get(i);
						if (!names.isNull(0)) {
							countryCode = (String) names.get(0);
						}
						if (!names.isNull(1)) {
							countryName = (String) names.get(1);
						}
						SimplePair value = new SimplePair();
						value.setFirst(countryCode);
						value.setSecond(countryName);
						items.add(value);
					}
				}
			} 
			// Other responses 
			else {
				// Handle error response 
				handleErrorResponse(responseBody, result.getStatusLine().toString());
			}
		}
		catch(Exception e) {
			DebugLog.error(LOG_TAG, e.getMessage(), e);
			if (get != null) {
				get.abort();
			}
			showErrorOnUi(getString(R.string.customsearch_error_label), e.getMessage());
		}
		
		Collections.sort(items, new ItemComparator());
		return items;
	}

	/**
	 * Load preferences
	 */
	protected void loadPreferences() {
        // Create settings
		settings = new AppSettings();
		// Settings are read from the private preferences file "worldwidetime", the same file
		// savePreferences writes back.
		settings.loadDefaultPreferences(getSharedPreferences("worldwidetime", MODE_PRIVATE));
	}
	
	/**
	 * Save preferences
	 */
	protected void savePreferences() {
		// Does nothing if loadPreferences has not run yet.
		if (settings != null) {
			// Save settings
			settings.saveToPreferences(getSharedPreferences("worldwidetime", MODE_PRIVATE));
		}
	}
	
	/**
	 * Activity overrides
	 */
	@Override
	public void onCreate(Bundle icicle) {
		// initializeLayout builds the views and ends by starting the countries load.
		super.onCreate(icicle);
		DebugLog.debug(LOG_TAG, "onCreate");
		
		// Initialize layout
		initializeLayout();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Both items use group 0 and order 0; returning true lets the menu be shown.
		menu.add(0, ZULU_MENU_ID, 0, R.string.customsearch_menu_zulu);
		menu.add(0, DELETE_MENU_ID, 0, R.string.customsearch_menu_delete);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.debug(LOG_TAG, "onDestroy");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			// Builds the UTC city in memory with only its codes, name and zone id set, then hands
			// it to returnSelectedCity, which saves it and finishes on success.
			case ZULU_MENU_ID:	{
					City city = new City();

					// Create state
					State state = new State();
					
					// Create country
					Country country = new Country();
					
					// Create time zone
					TimeZoneEntry timeZone = new TimeZoneEntry();
					
					// Fill in structure 
					city.setState(state);
					city.setCountry(country);
					city.setTimeZone(timeZone);

					city.setCode(UTC_CITY_ID);
					city.setName(getString(R.string.customsearch_menu_utc));
					state.setCode(UTC_STATE_CODE);
					country.setCode(UTC_COUNTRY_CODE);
					timeZone.setZoneId(UTC_GMT_TIMEZONE_ID);
	
					returnSelectedCity(city);					
					break;
				}
			// This only opens the confirmation dialog; the deletion follows its OK button.
			case DELETE_MENU_ID:	
				showDeleteConfirmation();
				break;
			// Other items go to the platform handler, whose result is returned.
			default: result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public void onPause() {
		// Lifecycle overrides here only log the transition.
		super.onPause();
		DebugLog.debug(LOG_TAG, "onPause");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		DebugLog.debug(LOG_TAG, "onRestart");
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.debug(LOG_TAG, "onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLog.debug(LOG_TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.debug(LOG_TAG, "onStop");
	}
}
