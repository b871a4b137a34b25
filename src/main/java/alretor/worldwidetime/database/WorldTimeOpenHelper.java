/*
 * SQLiteOpenHelper for the app's five tables: cities, states, countries, time zones and app
 * widgets. It builds every query and CREATE statement from the public static table and column
 * names. onCreate creates all five tables empty. onUpgrade keeps only the widget rows:
 * queryWidgets and readWidget read them into memory, city ids without a prefix are rewritten,
 * every table is dropped and recreated, and writeWidgets and writeWidget insert the rows again.
 * closeCursor and closeDatabase do nothing on null, so callers can pass handles that were never
 * opened.
 */
package alretor.worldwidetime.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import alretor.worldwidetime.data.DatabaseException;
import alretor.worldwidetime.data.TimeZoneInfo;
import alretor.worldwidetime.model.Placemark;
import alretor.worldwidetime.model.WidgetInfo;
import alretor.worldwidetime.support.DebugLog;

/**
 * World time database
 */

public class WorldTimeOpenHelper extends SQLiteOpenHelper {
	
	/**
	 * Fully qualified class name, used as the log tag for every DebugLog call in this class.
	 */
	private static final String tag = WorldTimeOpenHelper.class.getName();

	// Cities
	public static String cityTable = "WTCity";
	/**
	 * TEXT primary key of the city table. Ids are strings such as "CU59" or "MA1", and onUpgrade
	 * rewrites the widgets' references to them.
	 */
	public static String cityIdColumn = "id";
	public static String cityNameColumn = "city_name";
	public static String latitudeColumn = "latitude";
	public static String longitudeColumn = "longitude";
	/**
	 * Named "country_code" in the city table, while the country table's own key column is named
	 * "code".
	 */
	public static String cityCountryCodeColumn = "country_code";
	/**
	 * Has the same column name as stateCodeColumn in the state table.
	 */
	public static String cityStateCodeColumn = "state_code";
	public static String populationColumn = "population";
	public static String cityTimeZoneColumn = "time_zone";

	// States
	public static String stateTable = "WTState";
	public static String stateCodeColumn = "state_code";
	public static String stateNameColumn = "state_name";

	// Countries
	public static String countryTable = "WTCountry";
	public static String countryCodeColumn = "code";
	public static String countryNameColumn = "country_name";
	public static String capitalColumn = "capital";
	public static String currencyNameColumn = "currency_name";
	public static String currencyCodeColumn = "currency_code";
	public static String phoneColumn = "phone";
	public static String areaColumn = "area_in_sq_km";

	// Time zones
	public static String timeZoneTable = "WTTimeZone";
	/**
	 * TEXT primary key of the time zone table; the city table stores its zone as text in
	 * cityTimeZoneColumn.
	 */
	public static String timeZoneIdColumn = "time_zone_id";
	public static String gmtOffsetColumn = "gmt_offset";
	public static String dstOffsetColumn = "dst_offset";
	public static String dstStartColumn = "dst_start";
	public static String dstEndColumn = "dst_end";

	// App widgets
	public static String widgetTable = "WTAppWidget";
	/**
	 * Declared INTEGER PRIMARY KEY, so no two widget rows can share an id.
	 */
	public static String widgetIdColumn = "widget_id";
	public static String widgetCityIdColumn = "widget_city_id";
	public static String widgetConfigColumn = "widget_config";
	/**
	 * Holds the 24-hour flag as an integer: 1 for true and 0 for false.
	 */
	public static String widgetHourColumn = "widget_hour";
	public static String widgetLineOneColumn = "widget_lineone";
	public static String widgetLineTwoColumn = "widget_linetwo";

	private Context context = null;

	/**
	 * SQLiteOpenHelper calls onCreate when the database file does not exist yet. It calls
	 * onUpgrade when the stored version is lower than the version passed here.
	 */
	public WorldTimeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * Query database for app widget records
	 * @param db
	 * @return
	 * @throws DatabaseException
	 */
	protected List queryWidgets(SQLiteDatabase db) throws DatabaseException {
		// Always returns a list, empty when db is null or the widget table has no rows. Any read
		// failure is logged and rethrown as DatabaseException.
		List tmp = new ArrayList();
		// A null db skips the query, so the caller gets an empty list rather than an exception.
		if (db != null) {
			Cursor c = null;
			try {
                                // readWidget looks the columns up by name, not by position.
                                String queryString =
                                "SELECT " +
                                        widgetTable + "." + widgetIdColumn + "," +
                                        widgetTable + "." + widgetCityIdColumn + "," +
                                        widgetTable + "." + widgetConfigColumn + "," +
                                        widgetTable + "." + widgetHourColumn + "," +
                                        widgetTable + "." + widgetLineOneColumn + "," +
                                        widgetTable + "." + widgetLineTwoColumn + " " +
                                "FROM " + widgetTable;

				// The SQL is built only from the static names, so no selection arguments are
				// needed.
				c = db.rawQuery(queryString, null);
				// The count check is needed because the do/while reads the first row before
				// calling moveToNext, which would fail on an empty cursor.
				if (c != null && c.getCount() > 0) {
					// Loop on records
					c.moveToFirst();
					// Each pass maps the row the cursor sits on, then moves on until moveToNext
					// reports the end.
					do {
						WidgetInfo item = readWidget(c);
						// readWidget returns null only for a null cursor, and the cursor here is
						// never null, so every row is added.
						if (item != null) {
							tmp.add(item);
						}
					}
					while (c.moveToNext());
				}
			} catch (Exception e) {
				// The original exception becomes the cause of the DatabaseException, so callers
				// keep the real stack trace.
				DebugLog.error(tag, e.getMessage(), e);
				throw new DatabaseException(e);
			} finally {
				// Runs on success and failure alike, so the cursor is closed even when the
				// DatabaseException propagates.
				closeCursor(c);
			}
		}
		return tmp;
	}
	
	/**
	 * Maps one widget row onto a TimeZoneInfo: widget id, city id, config, 24-hour flag and the
	 * types of line one and line two. The cursor must
	 * sit on a row that holds all six columns. Returns null only for a null cursor.
	 */
	protected WidgetInfo readWidget(Cursor c) {
		WidgetInfo item = null;
		if (c != null) {
			// onUpgrade casts each list element to TimeZoneInfo, which holds only because the
			// object is built here.
			TimeZoneInfo widget = new TimeZoneInfo();
                        int columnWidgetId = c.getColumnIndex(widgetIdColumn);
                        int columnWidgetCityId = c.getColumnIndex(widgetCityIdColumn);
                        int columnWidgetConfig = c.getColumnIndex(widgetConfigColumn);
                        int columnWidgetHour = c.getColumnIndex(widgetHourColumn);
                        int columnWidgetLineOne = c.getColumnIndex(widgetLineOneColumn);
                        int columnWidgetLineTwo = c.getColumnIndex(widgetLineTwoColumn);
			// The column index is looked up once per row by name, then used to read the value with
			// its stored type.
			widget.setId(c.getLong(columnWidgetId));
			widget.setCityId(c.getString(columnWidgetCityId));
			widget.setConfig(c.getInt(columnWidgetConfig));
			// Only a stored 1 reads as true, matching writeWidget, which stores true as 1 and false
			// as 0.
			widget.set24Hour( (c.getInt(columnWidgetHour) == 1));
			widget.setLine1(c.getInt(columnWidgetLineOne));
			widget.setLine2(c.getInt(columnWidgetLineTwo));
			item = widget;
		}
		return item;
	}
	
	/**
	 * Does nothing when db is null. With replace, a row holding the same widget id (the primary
	 * key) is overwritten; without it, a duplicate id makes insertOrThrow throw.
	 */
	protected void writeWidget(SQLiteDatabase db, long widgetId, String id,
			int config, boolean hour, int lineone, int linetwo, boolean replace) {
        if (db != null) {
        	ContentValues values = new ContentValues();
            values.put(widgetIdColumn, widgetId);
            values.put(widgetCityIdColumn, id);
            values.put(widgetConfigColumn, config);
            // Encodes the boolean as 1 or 0; readWidget treats only 1 as true.
            values.put(widgetHourColumn, hour?1:0);
            values.put(widgetLineOneColumn, lineone);
            values.put(widgetLineTwoColumn, linetwo);
        	// replaceOrThrow maps to SQLite's INSERT OR REPLACE, while insertOrThrow fails on a
        	// duplicate key. Both throw instead of returning -1.
        	if (replace) {
                db.replaceOrThrow(widgetTable, null, values);        		
        	}
        	else {
                db.insertOrThrow(widgetTable, null, values);
        	}
        }	
	}
	
	/**
	 * Each element must be a WidgetInfo or the cast throws. Rows are inserted without replace, so a
	 * duplicate widget id throws and stops the loop. A null list writes nothing.
	 */
	protected void writeWidgets(SQLiteDatabase db, List tmp) {
		if (db != null && tmp != null) {
			Iterator iter = tmp.iterator();
			while (iter.hasNext()) {
				// The list is untyped, so a wrong element type only fails here, at the cast.
				WidgetInfo item = (WidgetInfo) iter.next();
        		// Uses insert without replace. In onUpgrade the table is freshly created and the
        		// ids come from a primary-key column, so duplicates cannot occur there.
        		writeWidget(db, item.getId(), 
        				item.getCityId(), 
        				item.getConfig(), 
        				item.is24Hour(), 
        				item.getLine1(), 
        				item.getLine2(), false);
			}
		}
	}

	/**
	 * Null-safe, so it can run in a finally block even when the query never produced a cursor.
	 */
	public void closeCursor(Cursor c) {
		if (c != null) {
			c.close();
		}
	}
	
	/**
	 * Closes SQLite database connection
	 * @param db
	 */
	public void closeDatabase(SQLiteDatabase db) {
    	// Null-safe close for callers that may not have opened the database.
    	if (db!=null) {
            db.close();
    	}	
	}

	/**
	 * The widget id is declared INTEGER PRIMARY KEY, so SQLite uses it as the row id and keeps it
	 * unique.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The database path and version go to the log only when a table set is created from
		// nothing.
		DebugLog.info(tag, "Create database " + db.getPath() + " version " + db.getVersion());

		// Create cities table
		String request = "CREATE TABLE " + cityTable + " (" + cityIdColumn
				+ " TEXT PRIMARY KEY," + cityNameColumn + " TEXT," + latitudeColumn
				+ " REAL," + longitudeColumn + " REAL," + cityCountryCodeColumn
				+ " TEXT," + cityStateCodeColumn + " TEXT," + populationColumn
				+ " INTEGER," + cityTimeZoneColumn + " TEXT);";
        // execSQL runs one statement per call, so each table is created with its own call.
        db.execSQL(request);

		// Create states table
		request = "CREATE TABLE " + stateTable + " (" + stateCodeColumn
				+ " TEXT PRIMARY KEY," + stateNameColumn + " TEXT);";
        db.execSQL(request);

		// Create countries table
		request = "CREATE TABLE " + countryTable + " (" + countryCodeColumn
				+ " TEXT PRIMARY KEY," + countryNameColumn + " TEXT,"
				+ capitalColumn + " TEXT," + currencyNameColumn + " TEXT,"
				+ currencyCodeColumn + " TEXT," + phoneColumn + " TEXT,"
				+ areaColumn + " INTEGER);";
        db.execSQL(request);

		// Create time zones table
		request = "CREATE TABLE " + timeZoneTable + " (" + timeZoneIdColumn
				+ " TEXT PRIMARY KEY," + gmtOffsetColumn + " REAL,"
				+ dstOffsetColumn + " REAL," + dstStartColumn + " TEXT,"
				+ dstEndColumn + " TEXT);";
        db.execSQL(request);

        // Create app widgets table
		request = "CREATE TABLE " + widgetTable + " (" + widgetIdColumn
				+ " INTEGER PRIMARY KEY," + widgetCityIdColumn + " TEXT,"
				+ widgetConfigColumn + " INTEGER,"
				+ widgetHourColumn + " INTEGER,"
				+ widgetLineOneColumn + " INTEGER,"
				+ widgetLineTwoColumn + " INTEGER);";
        // The widget table is created last and with the same six columns that queryWidgets
        // selects, so upgrades from this schema can read it back.
        db.execSQL(request);
	}

	/**
	 * Widget rows are read into memory before the tables are dropped and written back after
	 * onCreate; reversing that order loses them. All other tables come back empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The message warns that every table is dropped; only widget rows are carried over.
		DebugLog.info(tag, "Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		
		// Migrate data
		List widgets = null;
		// Read
		try {
			// Reads with the old schema, so it needs the old widget table to have all six columns.
			// If one is missing, the DatabaseException is caught below.
			widgets = queryWidgets(db);
			// queryWidgets always returns a list when it does not throw, so size() is safe here.
			DebugLog.info(tag, "Saving WTWidget records: " + widgets.size());

			Iterator iter = widgets.iterator();
			while(iter.hasNext()) {
				// The cast holds because readWidget always builds a TimeZoneInfo.
				TimeZoneInfo widget = (TimeZoneInfo) iter.next();

				// A null city id fails the first test below and is written back unchanged.
				String cityId = widget.getCityId();
				// Ids that already carry either prefix are skipped, so repeated upgrades never
				// prefix twice. For example "123" becomes "MA123", while "CU5" and "MA123" stay as
				// they are.
				if (cityId!=null && (!cityId.startsWith(Placemark.PREFIX_CUSTOM)) && (!cityId.startsWith(Placemark.PREFIX_MIGRATED))) {
					String migratedCityId = Placemark.PREFIX_MIGRATED + cityId;
					DebugLog.info(tag, "Migrating widget "+widget.getId()+" with "+migratedCityId);
					// The object is changed in place inside the same list, so writeWidgets later
					// stores the prefixed id.
					widget.setCityId(migratedCityId);
				}
			}
		}
		catch (DatabaseException e) {
			// On a read failure widgets stays null, so the save step writes nothing and every
			// widget row is lost.
			DebugLog.error(tag, e.getMessage(), e);
		}
		
		// Schema change
		db.execSQL("DROP TABLE IF EXISTS " + cityTable);
		// DROP TABLE IF EXISTS does not fail when a table was never created in the old version.
		db.execSQL("DROP TABLE IF EXISTS " + stateTable);
		db.execSQL("DROP TABLE IF EXISTS " + countryTable);
		db.execSQL("DROP TABLE IF EXISTS " + timeZoneTable);
		db.execSQL("DROP TABLE IF EXISTS " + widgetTable);

		// Recreates all five tables with the current columns. Only the widget table is refilled
		// afterwards.
		onCreate(db);
		
		// Save
		try {
			// A null list, left by a failed read, writes nothing.
			writeWidgets(db, widgets);
		}
		catch (Exception e) {
			// Catching here lets onUpgrade return normally even if an insert fails, so the
			// recreated schema is kept.
			DebugLog.error(tag, e.getMessage(), e);
		}
	}

}
