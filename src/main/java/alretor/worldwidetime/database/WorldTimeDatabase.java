/*
 * Stores and reads cities, states, countries, time zones and home-screen widget settings in the
 * SQLite database managed by the parent open-helper class, whose inherited fields supply every
 * table and column name. Each public method opens the database with getReadableDatabase or
 * getWritableDatabase, does its work through raw SQL, a query, or one of the private save helpers,
 * logs any SQLException, rethrows it as DatabaseException, and then closes the cursor and database
 * in a finally block. Each save helper takes a replace flag. The batch and single-row inserts pass
 * false, so a duplicate key fails, while insertCity passes true and overwrites. Many methods are
 * synchronized on the instance, but insertCity, insertCities, insertWidgets, listWidgets,
 * saveWidget and deleteWidget are not.
 */
package alretor.worldwidetime.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import alretor.worldwidetime.data.City;
import alretor.worldwidetime.data.Country;
import alretor.worldwidetime.data.DatabaseException;
import alretor.worldwidetime.data.State;
import alretor.worldwidetime.data.TimeZoneEntry;
import alretor.worldwidetime.data.TimeZoneInfo;
import alretor.worldwidetime.data.WorldTimeDao;
import alretor.worldwidetime.model.CountryRecord;
import alretor.worldwidetime.model.Keyed;
import alretor.worldwidetime.model.Placemark;
import alretor.worldwidetime.model.WidgetInfo;
import alretor.worldwidetime.model.Zone;
import alretor.worldwidetime.support.DebugLog;

/**
 * This class handles the read and write database operations
 * for the timezones and cities from the local SQLite database.
 */
public class WorldTimeDatabase extends WorldTimeOpenHelper implements WorldTimeDao {
	
	/** Debug tag */
	private static final String TAG = WorldTimeDatabase.class.getName();
	
	/**
	 * Initialize the database.
	 * @param c Context
	 * @param name Database name
	 * @param factory CursorFactory
	 * @param version Database version
	 */
	public WorldTimeDatabase(Context c, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// Only forwards its arguments to the open helper, which owns the database file, the schema
		// and the table and column names used below.
		super(c, name, factory, version);
	}

	/** {@inheritDoc} */
	@Override
	public synchronized Placemark findCityByCode(String code) throws DatabaseException {
		// The code lookup matches the key exactly against cityIdColumn.
		return loadCity(code, true);
	}

	/** {@inheritDoc} */
	@Override
	public synchronized Placemark findCityByName(String name) throws DatabaseException {
		// The name lookup is an exact match on cityNameColumn. When several cities share a name,
		// only the first row the cursor returns is used.
		return loadCity(name, false);
	}

	/**
	 * Find city details by name or code
	 * 
	 * @param key Name or code
	 * @param byCode True for code and false for name
	 * @return City
	 * @throws DatabaseException on error
	 */
	private Placemark loadCity(Object key, boolean byCode) throws DatabaseException {
		// The city and its state, country and time zone are always created and linked. Callers
		// therefore get a non-null City with non-null parts even for a null key or no match; only
		// the fields stay unset.
		City city = new City();
		Country country = new Country();
		State state = new State();
		TimeZoneEntry timeZone = new TimeZoneEntry();
		city.setState(state);
		city.setCountry(country);
		city.setTimeZone(timeZone);
		// A null key skips the query entirely and returns the empty linked City.
		if (key != null) {
			SQLiteDatabase sqlitedatabase = null;
			Cursor cursor = null;
			try {
				sqlitedatabase = getReadableDatabase();
				// The query is an implicit inner join of four tables. A city whose state, country
				// or time zone row is missing matches nothing and comes back empty, even though
				// its own row exists.
				String where;
				where = "SELECT " + cityTable + "." + cityIdColumn + " , " 
						+ cityTable + "." + cityNameColumn + ", " 
						+ cityTable + "." + latitudeColumn + ", " 
						+ cityTable + "." + longitudeColumn + ", " 
						+ cityTable + "." + populationColumn + ", " 
						+ stateTable + "." + stateNameColumn + ", "
						+ countryTable + "." + countryCodeColumn + ", " 
						+ countryTable + "." + countryNameColumn + ", " 
						+ countryTable + "." + capitalColumn + ", " 
						+ countryTable + "." + areaColumn + ", " 
						+ countryTable + "." + currencyNameColumn + ", " 
						+ countryTable + "." + currencyCodeColumn + ", " 
						+ countryTable + "." + phoneColumn + ", " 
						+ timeZoneTable + "." + timeZoneIdColumn + ", " 
						+ timeZoneTable + "." + gmtOffsetColumn + ", " 
						+ timeZoneTable + "." + dstOffsetColumn + ", " 
						+ timeZoneTable + "." + dstStartColumn + ", " 
						+ timeZoneTable + "." + dstEndColumn + " " 
						+ " FROM " + cityTable + "," + stateTable + "," + countryTable + "," + timeZoneTable + 
						" WHERE " + cityTable + "." + cityCountryCodeColumn + "=" + countryTable + "." + countryCodeColumn + 
						" AND " + cityTable + "." + cityStateCodeColumn + "=" + stateTable + "." + stateCodeColumn + 
						" AND " + cityTable + "." + cityTimeZoneColumn + "=" + timeZoneTable + "." + timeZoneIdColumn + 
						" AND ";
				// sqlEscapeString wraps the key in single quotes and doubles any inner quote, so a
				// name like O'Fallon becomes 'O''Fallon'. The cast means the key must be a String.
				if(byCode) {
					where += cityTable + "." + cityIdColumn + "=" + DatabaseUtils.sqlEscapeString((String) key);
				} else {
					where += cityTable + "." + cityNameColumn + "=" + DatabaseUtils.sqlEscapeString((String) key);
				}
				// No selection arguments are passed because the key is already inlined into the
				// SQL text.
				cursor = sqlitedatabase.rawQuery(where, null);
				if (cursor != null && cursor.getCount() > 0) {
					// Only the first row is read, and any further matches are ignored.
					cursor.moveToFirst();
					// Indexes are looked up by bare column name, so the names listed in the SELECT
					// must stay unique across the joined tables.
					int code = cursor.getColumnIndex(cityIdColumn);
					int name = cursor.getColumnIndex(cityNameColumn);
					int population = cursor.getColumnIndex(populationColumn);
					int latitude = cursor.getColumnIndex(latitudeColumn);
					int longitude = cursor.getColumnIndex(longitudeColumn);
	
					city.setCode(cursor.getString(code));
					city.setLatitude(cursor.getDouble(latitude));
					city.setLongitude(cursor.getDouble(longitude));
					city.setName(cursor.getString(name));
					city.setPopulation(cursor.getLong(population));
					
					state.setName(cursor.getString(cursor.getColumnIndex(stateNameColumn)));
					
					// The column pairing mirrors how saveCountry is called from insertCity and
					// insertCountries. The currency name is written into capitalColumn, the capital
					// into currencyNameColumn, the currency code into currencyCodeColumn and the area
					// into areaColumn, so each value read back lands in the field it came from. Change
					// both sides together.
					country.setCode(cursor.getString(cursor.getColumnIndex(countryCodeColumn)));
					country.setName(cursor.getString(cursor.getColumnIndex(countryNameColumn)));
					country.setCurrencyName(cursor.getString(cursor.getColumnIndex(capitalColumn)));
					country.setCapital(cursor.getString(cursor.getColumnIndex(currencyNameColumn)));
					country.setCurrencyCode(cursor.getString(cursor.getColumnIndex(currencyCodeColumn)));
					country.setPhoneCode(cursor.getString(cursor.getColumnIndex(phoneColumn)));
					country.setArea(cursor.getLong(cursor.getColumnIndex(areaColumn)));
					
					// The zone id read here is the key that cityTimeZoneColumn points at in the
					// join.
					timeZone.setZoneId(cursor.getString(cursor.getColumnIndex(timeZoneIdColumn)));
					timeZone.setGmtOffset(cursor.getFloat(cursor.getColumnIndex(gmtOffsetColumn)));
					timeZone.setDstOffset(cursor.getFloat(cursor.getColumnIndex(dstOffsetColumn)));
					timeZone.setDstStart(cursor.getString(cursor.getColumnIndex(dstStartColumn)));
					timeZone.setDstEnd(cursor.getString(cursor.getColumnIndex(dstEndColumn)));
				}
			} catch (SQLException sqlexception) {
				// The exception is logged and then wrapped. The finally block still runs, so the
				// cursor and database are closed before the DatabaseException reaches the caller.
				DebugLog.error(TAG, sqlexception.getMessage(), sqlexception);
				throw new DatabaseException(sqlexception);
			} finally {
				// The cursor is closed before its database.
				closeCursor(cursor);
				closeDatabase(sqlitedatabase);
			}
		}
		return city;
	}

	/**
	 * Save a timezone into the database.
	 * 
	 * @param db SQLiteDatabase
	 * @param code Timezone id
	 * @param gmtOffset GMT offset
	 * @param dstOffset DST offset
	 * @param dstStart DST start dates
	 * @param dstEnd DST end dates
	 * @param replace True to replace an existing row or false to insert
	 */
	private synchronized void saveTimeZone(SQLiteDatabase db, String code, float gmtOffset, float dstOffset, String dstStart, String dstEnd, boolean replace) {
		// A null database makes this a silent no-op, and the same holds for the other save
		// helpers.
		if(db != null) {
			ContentValues c = new ContentValues();
			c.put(timeZoneIdColumn, code);
			c.put(gmtOffsetColumn, new Float(gmtOffset));
			c.put(dstOffsetColumn, new Float(dstOffset));
			c.put(dstStartColumn, dstStart);
			c.put(dstEndColumn, dstEnd);
			// replaceOrThrow issues INSERT OR REPLACE, so a row with the same unique key is
			// deleted and rewritten. insertOrThrow throws SQLException on a constraint conflict
			// instead.
			if(replace) {
				db.replaceOrThrow(timeZoneTable, null, c);
			} else {
				db.insertOrThrow(timeZoneTable, null, c);
			}
		}
	}
	
	
	/** {@inheritDoc} */
	@Override
	public void insertCity(Placemark city) throws DatabaseException {
		// The database is opened outside the try, so a failure to open escapes without being
		// wrapped in DatabaseException.
		SQLiteDatabase db = getWritableDatabase();
		if(db != null) {
			try {
				if (city != null) {
					Keyed state = city.getState();
					CountryRecord country = city.getCountry();
					Zone tz = city.getTimeZone();
					// The city is saved only when the state, country and time zone objects are all
					// present. Otherwise nothing is written and no error is raised.
					if(state != null && country != null && tz != null) {
						// The transaction makes the city and its related rows all-or-nothing. If
						// any save throws, setTransactionSuccessful is never reached and
						// endTransaction rolls every write back.
						db.beginTransaction();
						// The city row is written even when some related keys are null. Those
						// related rows are then simply skipped below, so the city may point at
						// keys with no row.
						saveCity(db, city.getCode(), city.getName(), country.getCode(), state.getKey(), city.getLatitude(), city.getLongitude(), tz.getName(), city.getPopulation(), true);
						// A null state key would give a row without a code, so the state is
						// written only when its key exists. The country and zone checks below
						// follow the same rule.
						if(state.getKey() != null) {
							saveRegion(db, state.getKey(), state.getValue(), true);
						}
						if(country.getCode() != null) {
							saveCountry(db, country.getCode(), country.getName(), country.getCurrencyName(), country.getCapital(), country.getCurrencyCode(), country.getPhoneCode(), country.getArea(), true);
						}
						if(tz.getName() != null) {
							saveTimeZone(db, tz.getName(), tz.getGmtOffset(), tz.getDstOffset(), tz.getDstStart(), tz.getDstEnd(), true);
						}
						db.setTransactionSuccessful();
					}
				}
			} catch (SQLException sqlexception) {
				DebugLog.error(TAG, sqlexception.getMessage(), sqlexception);
				throw new DatabaseException(sqlexception);
			} finally {
				// The transaction is only started when the city is complete
				if (db.inTransaction()) {
					// endTransaction commits only if setTransactionSuccessful was called, and
					// otherwise rolls back.
					db.endTransaction();
				}
				closeDatabase(db);
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public synchronized int deleteWidgets() throws DatabaseException {
		// The condition "1" matches every row, so the returned count covers the whole table.
		return deleteRows(widgetTable, "1");
	}

	/** {@inheritDoc} */
	@Override
	public void insertWidgets(List widgets) throws DatabaseException {
		// Not synchronized, unlike most writers here. The widget rows are written by the inherited
		// writeWidgets without a transaction started in this method.
		SQLiteDatabase db = getWritableDatabase();
		try {
			// A null list writes nothing, but the database is still opened and closed.
			if (widgets != null) {
				writeWidgets(db, widgets);
			}
		} catch (SQLException e) {
			DebugLog.error(TAG, e.getMessage(), e);
			throw new DatabaseException(e);
		} finally {
			closeDatabase(db);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void insertCities(List list) throws DatabaseException {
		// Only city rows are written, not their states, countries or time zones.
		SQLiteDatabase db = getWritableDatabase();
		if (db != null) {
			try {
				if (list != null) {
					// Every element must be a Placemark with non-null country, state and time
					// zone, because each getter chain is dereferenced without a check.
					Iterator cities = list.iterator();
					while (cities.hasNext()) {
						Placemark city = (Placemark) cities.next();
						// Rows use plain insert with no transaction. A duplicate code throws
						// partway through, and the rows already inserted stay in the table.
						saveCity(db, city.getCode(), city.getName(), city.getCountry().getCode(), city.getState().getKey(), city.getLatitude(), city.getLongitude(), city.getTimeZone().getName(), city.getPopulation(), false);
					}
				}
			} catch (SQLException sqlexception) {
				DebugLog.error(TAG, sqlexception.getMessage(), sqlexception);
				throw new DatabaseException(sqlexception);
			} finally {
				closeDatabase(db);
			}
		}
	}

	/**
	 * Save a region or state into the database.
	 * 
	 * @param db SQLiteDatabase
	 * @param code State code
	 * @param name State name
	 * @param replace True to replace an existing row or false to insert
	 */
	private synchronized void saveRegion(SQLiteDatabase db, String code, String name, boolean replace) {
		// Has the same shape as saveTimeZone. With replace set to false, a duplicate state code
		// throws SQLException.
		if(db != null) {
			ContentValues c = new ContentValues();
			c.put(stateCodeColumn, code);
			c.put(stateNameColumn, name);
			if(replace) {
				db.replaceOrThrow(stateTable, null, c);
			} else {
				db.insertOrThrow(stateTable, null, c);
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public synchronized List findCities(String name) throws DatabaseException {
		// Returns only city names, sorted by name, for the cities whose code starts with the given
		// text. For example, "US" becomes a LIKE 'US%' filter on cityIdColumn, and a null argument
		// returns every city.
		List cities = new ArrayList();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {		
			db = getReadableDatabase();
			String guiColumn = cityNameColumn;
			String selection = null;
			if(name != null) {
				// Only quotes are escaped here, so a % or _ inside the input still acts as a LIKE
				// wildcard.
				selection = cityIdColumn + " like " + DatabaseUtils.sqlEscapeString(name + "%");
			}
			// The projection and the ORDER BY both use the name column.
			cursor = db.query(cityTable, new String[] { guiColumn }, selection, null, null, null, guiColumn);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// A do-while is used because moveToFirst has already placed the cursor on the
				// first row.
				do {
					int guiCode = cursor.getColumnIndex(guiColumn);
					cities.add(cursor.getString(guiCode));
				} while (cursor.moveToNext());
			}
		} catch (Exception exception) {
			DebugLog.error(TAG, exception.getMessage(), exception);
			throw new DatabaseException(exception);
		} finally {
			closeCursor(cursor);
			closeDatabase(db);
		}
		return cities;
	}

	/** {@inheritDoc} */
	@Override
	public List listWidgets() throws DatabaseException {
		// The empty list is only a placeholder. The result comes from the inherited queryWidgets.
		List list = new ArrayList();
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			list = queryWidgets(db);
		} catch (Exception exception) {
			DebugLog.error(TAG, exception.getMessage(), exception);
			throw new DatabaseException(exception);
		} finally {
			closeDatabase(db);
		}
		return list;
	}

	/** {@inheritDoc} */
	@Override
	public synchronized WidgetInfo findWidget(long widgetId) throws DatabaseException {
		// The result is never null. A fresh TimeZoneInfo is returned when no row matches widgetId
		// or readWidget yields null.
		WidgetInfo widget = new TimeZoneInfo();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// The long widget id is inlined as a quoted literal. A long holds only digits and a
			// sign, so it cannot break the quoting.
			String query = "SELECT " + widgetTable + "." + widgetIdColumn + " , " 
					+ widgetTable + "." + widgetCityIdColumn + ", " 
					+ widgetTable + "." + widgetConfigColumn + ", " 
					+ widgetTable + "." + widgetHourColumn + ", " 
					+ widgetTable + "." + widgetLineOneColumn + ", " 
					+ widgetTable + "." + widgetLineTwoColumn + " " 
					+ " FROM " + widgetTable +  
					" WHERE " + widgetTable + "." + widgetIdColumn + "=\'"+widgetId+"\'";
			cursor = db.rawQuery(query, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Row decoding is delegated to the inherited readWidget. A null from it keeps the
				// fresh TimeZoneInfo.
				WidgetInfo widgetData = readWidget(cursor);
				if(widgetData != null) {
					widget = widgetData;
				}
			}
		} catch (Exception exception) {
			DebugLog.error(TAG, exception.getMessage(), exception);
			throw new DatabaseException(exception);
		} finally {
			closeCursor(cursor);
			closeDatabase(db);
		}
		return widget;
	}

	/** {@inheritDoc} */
	@Override
	public void saveWidget(long widgetId, String cityId, int config, boolean hour24, int line1, int line2) throws DatabaseException {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// The row is built and written by the inherited writeWidget, with true as the final
			// argument.
			writeWidget(db, widgetId, cityId, config, hour24, line1, line2, true);
		} catch (SQLException sqlexception) {
			DebugLog.error(TAG, sqlexception.getMessage(), sqlexception);
			throw new DatabaseException(sqlexception);
		} finally {
			closeDatabase(db);
		}
	}

	/** {@inheritDoc} */
	@Override
	public synchronized int deleteTimezones() throws DatabaseException {
		return deleteRows(timeZoneTable, "1");
	}

	/** {@inheritDoc} */
	@Override
	public synchronized int deleteCountries() throws DatabaseException {
		return deleteRows(countryTable, "1");
	}

	/**
	 * Execute a delete statement
	 * 
	 * @param table Table to delete from
	 * @param condition Where clause
	 * @return Deleted rows
	 * @throws DatabaseException on error
	 */
	private int deleteRows(String table, String condition) throws DatabaseException {
		// Stays at 0 when no database is available, so callers cannot tell that apart from an
		// empty table.
		int result = 0;
		SQLiteDatabase db = getWritableDatabase();
		if(db != null) {
			try {
				// No selection arguments are used, so the condition must already be complete,
				// escaped SQL.
				result = db.delete(table, condition, null);
			} catch (SQLException sqlexception) {
				DebugLog.error(TAG, sqlexception.getMessage(), sqlexception);
				throw new DatabaseException(sqlexception);
			} finally {
				closeDatabase(db);
			}
		}
		return result;
	}

	/** {@inheritDoc} */
	@Override
	public synchronized int deleteCities(String filter) throws DatabaseException {
		// The filter is a prefix of the city code. For example, "GB" deletes codes matching LIKE
		// 'GB%', and null falls back to "1" to delete all cities.
		String where = null;
		if(filter != null) {
			where = cityIdColumn + " like " + DatabaseUtils.sqlEscapeString(filter + "%");
		} else {
			where = "1";
		}
		return deleteRows(cityTable, where);
	}

	/** {@inheritDoc} */
	@Override
	public synchronized int deleteStates() throws DatabaseException {
		return deleteRows(stateTable, "1");
	}

	/** {@inheritDoc} */
	@Override
	public synchronized int countWidgets() throws DatabaseException {
		return countRows(widgetTable, null);
	}

	/** {@inheritDoc} */
	@Override
	public synchronized int countCountries() throws DatabaseException {
		return countRows(countryTable, null);
	}

	/** {@inheritDoc} */
	@Override
	public synchronized int countCitiesByCountry(String countryCode) throws DatabaseException {
		// Builds a full COUNT statement that countRows runs in place of its default. The table
		// argument is then unused. For example, "FR" counts rows whose city code matches LIKE
		// 'FR%'.
		String query = "SELECT COUNT(*) from " + cityTable;
		if(countryCode != null) {
			query = query + " where " + cityIdColumn + " like " + DatabaseUtils.sqlEscapeString(countryCode + "%");
		}
		return countRows(cityTable, query);
	}
	
	/** {@inheritDoc} */
	@Override
	public synchronized int countStates() throws DatabaseException {
		return countRows(stateTable, null);
	}

	/** {@inheritDoc} */
	@Override
	public synchronized int countTimezones() throws DatabaseException {
		return countRows(timeZoneTable, null);
	}

	/** {@inheritDoc} */
	@Override
	public int deleteWidget(long widgetId) throws DatabaseException {
		int result = 0;
		SQLiteDatabase db = getWritableDatabase();
		if(db != null) {
			try {
				try {
					// The numeric id is concatenated directly into the clause. The inner try wraps
					// the SQLException, and the outer finally closes the database on both the
					// success and the error path.
					result = db.delete(widgetTable, widgetIdColumn + "=" + widgetId, null);
				} catch (SQLException sqlexception) {
					DebugLog.error(TAG, sqlexception.getMessage(), sqlexception);
					throw new DatabaseException(sqlexception);
				}
			} finally {
				closeDatabase(db);
			}
		}
		return result;
	}

	/**
	 * Count rows in a table or from a query
	 * 
	 * @param table Table to count
	 * @param query Select statement
	 * @return Row count
	 * @throws DatabaseException on error
	 */
	public synchronized int countRows(String table, String query) throws DatabaseException {
		int count = 0;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			String sql = (query == null) ? "SELECT COUNT(*) from " + table : query;
			cursor = db.rawQuery(sql, null);
			// An empty cursor leaves the count at 0.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				count = cursor.getInt(0);
			}
		} catch (SQLException sqlexception) {
			DebugLog.error(TAG, sqlexception.getMessage(), sqlexception);
			throw new DatabaseException(sqlexception);
		} finally {
			closeCursor(cursor);
			closeDatabase(db);
		}
		return count;
	}

	/** {@inheritDoc} */
	@Override
	public synchronized void insertState(String code, String name) throws DatabaseException {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// The row is inserted with no replacement, so an existing state code makes this throw
			// a DatabaseException.
			saveRegion(db, code, name, false);
		} catch (SQLException sqlexception) {
			DebugLog.error(TAG, sqlexception.getMessage(), sqlexception);
			throw new DatabaseException(sqlexception);
		} finally {
			closeDatabase(db);
		}
	}

	/** {@inheritDoc} */
	@Override
	public synchronized void insertCityRow(String code, String name, String countryCode, String stateCode, double latitude, double longitude, String timezone, long population) throws DatabaseException {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// A plain insert, so a duplicate city code throws, unlike insertCity, which replaces
			// the row.
			saveCity(db, code, name, countryCode, stateCode, latitude, longitude, timezone, population, false);
		} catch (SQLException sqlexception) {
			DebugLog.error(TAG, sqlexception.getMessage(), sqlexception);
			throw new DatabaseException(sqlexception);
		} finally {
			closeDatabase(db);
		}
	}

	/**
	 * Save a city in the database
	 * 
	 * @param db SQLiteDatabase
	 * @param code City code
	 * @param name City name
	 * @param countryCode Country code
	 * @param stateCode State code
	 * @param latitude Lat
	 * @param longitude Long
	 * @param timezone Timezone
	 * @param population Population
	 * @param replace True to replace an existing row or false to insert
	 */
	private synchronized void saveCity(SQLiteDatabase db, String code, String name, String countryCode, String stateCode, double latitude, double longitude, String timezone, long population, boolean replace) {
		if(db != null) {
			ContentValues c = new ContentValues();
			c.put(cityIdColumn, code);
			c.put(cityNameColumn, name);
			c.put(cityCountryCodeColumn, countryCode);
			c.put(cityStateCodeColumn, stateCode);
			// ContentValues stores boxed values, so the primitives are wrapped before they are
			// put.
			c.put(latitudeColumn, new Double(latitude));
			c.put(longitudeColumn, new Double(longitude));
			c.put(cityTimeZoneColumn, timezone);
			c.put(populationColumn, new Long(population));
			if(replace) {
				db.replaceOrThrow(cityTable, null, c);
			} else {
				db.insertOrThrow(cityTable, null, c);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public synchronized void insertCountry(String countryCode, String name, String capital, String currencyName, String currencyCode, String phone, long area) throws DatabaseException {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// A single plain insert, so an existing country code makes this throw a
			// DatabaseException.
			saveCountry(db, countryCode, name, capital, currencyName, currencyCode, phone, area, false);
		} catch (SQLException sqlexception) {
			DebugLog.error(TAG, sqlexception.getMessage(), sqlexception);
			throw new DatabaseException(sqlexception);
		} finally {
			closeDatabase(db);
		}
	}
	
	/**
	 * Save a country in the database
	 * 
	 * @param db SQLiteDatabase
	 * @param code Country code
	 * @param name Country name
	 * @param capital Capital city
	 * @param currencyName Currency name
	 * @param currencyCode Currency code
	 * @param phone Phone code
	 * @param area Area
	 * @param replace True to replace an existing row or false to insert
	 */
	private synchronized void saveCountry(SQLiteDatabase db, String code, String name, String capital, String currencyName, String currencyCode, String phone, long area, boolean replace) {
		if(db != null) {
			ContentValues c = new ContentValues();
			c.put(countryCodeColumn, code);
			c.put(countryNameColumn, name);
			c.put(capitalColumn, capital);
			c.put(currencyNameColumn, currencyName);
			c.put(currencyCodeColumn, currencyCode);
			c.put(phoneColumn, phone);
			c.put(areaColumn, new Long(area));
			if(replace) {
				db.replaceOrThrow(countryTable, null, c);
			} else {
				db.insertOrThrow(countryTable, null, c);
			}
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public synchronized void insertCountries(List list) throws DatabaseException {
		SQLiteDatabase db = getWritableDatabase();
		try {
			if(list != null) {
				Iterator countries = list.iterator();
				// No transaction is used. A failure midway leaves the countries already inserted
				// in place.
				while (countries.hasNext()) {
					CountryRecord country = (CountryRecord) countries.next();
					saveCountry(db, country.getCode(), country.getName(), country.getCurrencyName(), country.getCapital(), country.getCurrencyCode(), country.getPhoneCode(), country.getArea(), false);
				}
			}
		} catch (SQLException sqlexception) {
			DebugLog.error(TAG, sqlexception.getMessage(), sqlexception);
			throw new DatabaseException(sqlexception);
		} finally {
			closeDatabase(db);
		}
	}

	/** {@inheritDoc} */
	@Override
	public synchronized void insertStates(List list) throws DatabaseException {
		SQLiteDatabase db = getWritableDatabase();
		if (db != null) {
			try {
				if (list != null) {
					// Each element must be a Keyed. Its key becomes the state code and its value
					// the state name.
					Iterator regions = list.iterator();
					while (regions.hasNext()) {
						Keyed region = (Keyed) regions.next();
						// A duplicate key throws and ends the loop, but the earlier inserts are
						// kept.
						saveRegion(db, region.getKey(), region.getValue(), false);
					}
				}
			} catch (SQLException sqlexception) {
				DebugLog.error(TAG, sqlexception.getMessage(), sqlexception);
				throw new DatabaseException(sqlexception);
			} finally {
				closeDatabase(db);
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public synchronized void insertTimeZoneEntry(String code, float gmtOffset, float dstOffset, String dstStart, String dstEnd) throws DatabaseException {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// A plain insert, so the zone id must not already exist.
			saveTimeZone(db, code, gmtOffset, dstOffset, dstStart, dstEnd, false);
		} catch (SQLException sqlexception) {
			DebugLog.error(TAG, sqlexception.getMessage(), sqlexception);
			throw new DatabaseException(sqlexception);
		} finally {
			closeDatabase(db);
		}
	}

	/** {@inheritDoc} */
	@Override
	public synchronized void insertTimeZoneEntries(List list) throws DatabaseException {
		SQLiteDatabase db = getWritableDatabase();
		try {
			if(list != null) {
				Iterator timezones = list.iterator();
				while (timezones.hasNext()) {
					// Each element must be a Zone, and its name is stored as the zone id. As with
					// the other batch inserts, there is no transaction, so a duplicate stops the
					// loop and leaves the earlier rows in place.
					Zone zone = (Zone) timezones.next();
					saveTimeZone(db, zone.getName(), zone.getGmtOffset(), zone.getDstOffset(), zone.getDstStart(), zone.getDstEnd(), false);
				}
			}
		} catch (SQLException sqlexception) {
			DebugLog.error(TAG, sqlexception.getMessage(), sqlexception);
			throw new DatabaseException(sqlexception);
		} finally {
			closeDatabase(db);
		}
	}
}
