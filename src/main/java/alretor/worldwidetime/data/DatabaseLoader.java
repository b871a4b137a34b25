/*
 * Rebuilds the four lookup tables from CSV assets, and checks a loaded database by counting its
 * cities. Each load method opens a DAO from DatabaseManager and deletes its own table before it
 * opens the asset file. It then skips the first line and splits every other line into a fixed
 * number of comma-separated fields. The parsed beans are collected in a list and handed to the DAO
 * in a single insert call. resetDatabase runs the four loads in a fixed order and stops at the
 * first DatabaseException, and every failure is logged and rethrown wrapped in DatabaseException.
 */
package alretor.worldwidetime.data;

import android.content.Context;

import alretor.worldwidetime.support.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Load CSV database
 * 
 *
 */
public class DatabaseLoader {

	/**
	 * Fields are cut at every comma found by indexOf, so a comma inside a quoted value still ends
	 * the field; quotes are only stripped afterwards, by unquote.
	 */
	public static final String SEPARATOR=",";
	public static final String QUOTE="\"";
	public static final String CITIES_FILE="cities.csv";
	public static final String COUNTRIES_FILE="countries.csv";
	public static final String STATES_FILE="states.csv";
	public static final String TIMEZONES_FILE="timezones.csv";
	
	private static final String TAG=DatabaseLoader.class.getName();
	
	/**
	 * Used both to open the CSV files through the asset manager and to open the DAO.
	 */
	private Context context=null;
	
	/**
	 * Constructor
	 * @param ctx
	 */
	public DatabaseLoader(Context ctx) {
		this.context=ctx;
	}
	
	/**
	 * Strips one quote from each end only when both ends have one, so a field written as "Rabat"
	 * with its quotes becomes Rabat. A value quoted on one side only, or an empty string, comes
	 * back unchanged.
	 */
	private String unquote(String input) {
		String ret=input;
		if(ret.startsWith(QUOTE) && ret.endsWith(QUOTE)) {
			ret=ret.substring(1, ret.length()-1);
		}
		return ret;
	}

	/**
	 * Returns -1 for null input and for text that Double.parseDouble rejects, logging the error,
	 * so a bad number never stops a load.
	 */
	private double parseDoubleOrDefault(String input) {
		double ret=-1;
		if(input!=null) {
			try {
				ret=Double.parseDouble(input);
			} catch (NumberFormatException e) {
				// Ignore
				DebugLog.error(TAG, e.getMessage(), e);
			}
		}
		return ret;
	}
	
	/**
	 * Same rule for longs as parseDoubleOrDefault: "12a" logs a NumberFormatException and yields
	 * -1.
	 */
	private long parseLongOrDefault(String input) {
		long ret=-1;
		if(input!=null) {
			try {
				ret=Long.parseLong(input);
			} catch (NumberFormatException e) {
				// Ignore
				DebugLog.error(TAG, e.getMessage(), e);
			}
		}
		return ret;
	}
	
	/**
	 * Check if database is valid, using known records (ex: Morocco cities)
	 * @return
	 * @throws DatabaseException 
	 */
	public boolean isDatabaseValid() throws DatabaseException {
		long starttime=System.currentTimeMillis();
		boolean ret=false;
		DebugLog.info(TAG,"Checking database ...");
		
		WorldTimeDao dao=DatabaseManager.getInstance().openDatabase(context);
		 // Check number of cities in Morocco
		try {
			// The result is true only when exactly 72 cities have country code MA; any other
			// count, including 0 after a failed load, gives false.
			int count=dao.countCitiesByCountry("MA");
			if(count==72) {
				ret=true;
			} else {
				ret=false;
			}
		} catch (DatabaseException e) {
			DebugLog.error(TAG,"Database checking error "+e.getMessage(),e);
			// The DAO error is wrapped again, so the caller's DatabaseException has the original
			// DatabaseException as its cause.
			throw new DatabaseException(e);
		}
		
		long millis=System.currentTimeMillis()-starttime;
		DebugLog.info(TAG,"Database checked in "+millis+" ms");
	
		return ret;
	}
	
	/**
	 * Reset database and load CSV data
	 * @throws DatabaseException 
	 */
	public void resetDatabase() throws DatabaseException {
		long starttime=System.currentTimeMillis();
		DebugLog.info(TAG,"Reseting database ...");
		// Each load empties and refills only its own table with its own DAO. The order decides
		// which tables are already rebuilt when a later load throws and stops the rest.
		loadCities();
		loadTimezones();
		loadStates();
		loadCountries();
		long millis=System.currentTimeMillis()-starttime;
		DebugLog.info(TAG,"Database reseted in "+millis+" ms");
	}
	
	/**
	 * Load cities database
	 * @throws DatabaseException 
	 */
	public void loadCities() throws DatabaseException {
		WorldTimeDao dao=DatabaseManager.getInstance().openDatabase(context);
		
		BufferedReader reader=null;
		try {
			// The delete runs before the asset is opened, so any read, parse or insert failure is
			// thrown after the old rows were already deleted.
			int deleted=dao.deleteCities(null);
			DebugLog.info(TAG,deleted+" records deleted for cities");
			reader=new BufferedReader(new InputStreamReader(context.getAssets().open(CITIES_FILE)), 8*1024);
			// The first line is read and discarded as a header row; line is then reset before the
			// loop reads data lines.
			String line=reader.readLine();
			line=null;
			
			List<City> list=new ArrayList<City>();
			while((line=reader.readLine())!=null) {
				int start=0;
				int index=0;
				int count=0;
				String cityname=null;
				double latitude=-1;
				double longitude=-1;
				String countrycode=null;
				String statecode=null;
				long population=-1;
				String timezone=null;
				String citycode=null;
				// Exactly eight fields are taken from each line, and any text after them is
				// ignored. When no comma is left, the field runs to the end of the line and start
				// moves past it. A line with fewer than seven commas then makes substring throw on
				// the next field, which aborts the whole load.
				while(count<8) {
					index=line.indexOf(SEPARATOR, start);
					if(index==-1) {
						index=line.length();
					}
					String sub=unquote(line.substring(start,index));
					if(count==0) {
						citycode=sub;
					} else if(count==1) {
						cityname=sub;
					} else if(count==2) {
						latitude=parseDoubleOrDefault(sub);
					} else if(count==3) {
						longitude=parseDoubleOrDefault(sub);
					} else if(count==4) {
						countrycode=sub;
					} else if(count==5) {
						statecode=sub;
					} else if(count==6) {
						population=parseLongOrDefault(sub);
					} else if(count==7) {
						timezone=sub;
					}
					start=index+1;
					count++;
				}
				
				// The city CSV supplies only keys for state, country and zone, so these beans
				// carry nothing but a code or zone id.
				City bean=new City();
				bean.setName(cityname);
				bean.setLatitude(latitude);
				bean.setLongitude(longitude);
				bean.setPopulation(population);
				bean.setCode(citycode);
				State statebean=new State();
				statebean.setCode(statecode);
				bean.setState(statebean);
				Country countrybean=new Country();
				countrybean.setCode(countrycode);
				bean.setCountry(countrybean);
				TimeZoneEntry tzbean=new TimeZoneEntry();
				tzbean.setZoneId(timezone);
				bean.setTimeZone(tzbean);
				list.add(bean);
			}
			// Nothing reaches the DAO until the whole file has been parsed, so one bad line means
			// no city from this file is inserted.
			dao.insertCities(list);
			DebugLog.info(TAG,list.size()+" records inserted for cities");
		} catch (Exception e) {
			DebugLog.error(TAG, e.getMessage(), e);
			throw new DatabaseException(e);
		} finally {
			if(reader!=null) {
				try {
					reader.close();
				} catch (IOException e) {
					DebugLog.error(TAG, e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Load states
	 * @throws DatabaseException 
	 */
	public void loadStates() throws DatabaseException {
		WorldTimeDao dao=DatabaseManager.getInstance().openDatabase(context);
		
		BufferedReader reader=null;
		try {
			int deleted=dao.deleteStates();
			DebugLog.info(TAG,deleted+" records deleted for states");
			reader=new BufferedReader(new InputStreamReader(context.getAssets().open(STATES_FILE)), 8*1024);
			String line=reader.readLine();
			line=null;
			
			List<State> list=new ArrayList<State>();
			while((line=reader.readLine())!=null) {
				int start=0;
				int index=0;
				int count=0;
				String code=null;
				String name=null;
				
				// Two fields per line, code then name. A line with no comma starts the second
				// substring past the end and throws.
				while(count<2) {
					index=line.indexOf(SEPARATOR, start);
					if(index==-1) {
						index=line.length();
					}
					String sub=unquote(line.substring(start,index));
					if(count==0) {
						code=sub;
					} else if(count==1) {
						name=sub;
					}
					start=index+1;
					count++;
				}
				
				State bean=new State();
				bean.setCode(code);
				bean.setName(name);
				list.add(bean);
			}
			dao.insertStates(list);
			DebugLog.info(TAG,list.size()+" records inserted for states");
		} catch (Exception e) {
			DebugLog.error(TAG, e.getMessage(), e);
			throw new DatabaseException(e);
		} finally {
			if(reader!=null) {
				try {
					reader.close();
				} catch (IOException e) {
					DebugLog.error(TAG, e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Load timezones records
	 * @throws DatabaseException 
	 */
	public void loadTimezones() throws DatabaseException {
		WorldTimeDao dao=DatabaseManager.getInstance().openDatabase(context);
		
		BufferedReader reader=null;
		try {
			int deleted=dao.deleteTimezones();
			DebugLog.info(TAG,deleted+" records deleted for timezones");
			reader=new BufferedReader(new InputStreamReader(context.getAssets().open(TIMEZONES_FILE)), 8*1024);
			String line=reader.readLine();
			line=null;
			
			List<TimeZoneEntry> list=new ArrayList<TimeZoneEntry>();
			while((line=reader.readLine())!=null) {
				int start=0;
				int index=0;
				int count=0;
				String timezone=null;
				float gmtoffset=0;
				float dstoffset=0;
				String dstEnd=null;
				String dstStart=null;
				// Five fields in order: zone id, GMT offset, DST offset, DST start dates, DST end
				// dates.
				while(count<5) {
					index=line.indexOf(SEPARATOR, start);
					if(index==-1) {
						index=line.length();
					}
					String sub=unquote(line.substring(start,index));
					if(count==0) {
						timezone=sub;
					} else if(count==1) {
						// An unparsable offset becomes -1.0f rather than staying 0, because
						// parseDoubleOrDefault's result always replaces the initial value.
						gmtoffset=(float) parseDoubleOrDefault(sub);
					} else if(count==2) {
						dstoffset=(float) parseDoubleOrDefault(sub);
					} else if(count==3) {
						dstStart=sub;
					} else if(count==4) {
						dstEnd=sub;
					} 
					start=index+1;
					count++;
				}
				
				TimeZoneEntry bean=new TimeZoneEntry();
				bean.setZoneId(timezone);
				bean.setDstOffset(dstoffset);
				bean.setGmtOffset(gmtoffset);
				bean.setDstStart(dstStart);
				bean.setDstEnd(dstEnd);
				list.add(bean);
			}
			dao.insertTimeZoneEntries(list);
			DebugLog.info(TAG,list.size()+" records inserted for timezones");
		} catch (Exception e) {
			DebugLog.error(TAG, e.getMessage(), e);
			throw new DatabaseException(e);
		} finally {
			if(reader!=null) {
				try {
					reader.close();
				} catch (IOException e) {
					DebugLog.error(TAG, e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Load countries records
	 * @throws DatabaseException 
	 */
	public void loadCountries() throws DatabaseException {
		WorldTimeDao dao=DatabaseManager.getInstance().openDatabase(context);
		
		BufferedReader reader=null;
		try {
			
			int deleted=dao.deleteCountries();
			DebugLog.info(TAG,deleted+" records deleted for countries");
			reader=new BufferedReader(new InputStreamReader(context.getAssets().open(COUNTRIES_FILE)), 8*1024);
			String line=reader.readLine();
			line=null;
			
			List<Country> list=new ArrayList<Country>();
			while((line=reader.readLine())!=null) {
				int start=0;
				int index=0;
				int count=0;
				String currencyName=null;
				String name=null;
				String currencyCode=null;
				String capital=null;
				String code=null;
				String phoneCode=null;
				long area=-1;
				
				// Seven fields in order: code, name, currency name, capital, currency code, phone
				// code, area.
				while(count<7) {
					index=line.indexOf(SEPARATOR, start);
					if(index==-1) {
						index=line.length();
					}
					String sub=unquote(line.substring(start,index));
					if(count==0) {
						code=sub;
					} else if(count==1) {
						name=sub;
					} else if(count==2) {
						currencyName=sub;
					} else if(count==3) {
						capital=sub;
					} else if(count==4) {
						currencyCode=sub;
					} else if(count==5) {
						phoneCode=sub;
					} else if(count==6) {
						// The area is parsed as a double and rounded to the nearest long, so
						// 446550.4 becomes 446550 and 2.5 becomes 3. A bad value gives
						// Math.round(-1.0), which is -1.
						area=Math.round(parseDoubleOrDefault(sub));
					}
					start=index+1;
					count++;
				}
				
				Country bean=new Country();
				bean.setCode(code);
				bean.setName(name);
				bean.setCurrencyName(currencyName);
				bean.setCapital(capital);
				bean.setCurrencyCode(currencyCode);
				bean.setPhoneCode(phoneCode);
				bean.setArea(area);
				list.add(bean);
			}
			
			dao.insertCountries(list);
			DebugLog.info(TAG,list.size()+" records inserted for countries");
		} catch (Exception e) {
			DebugLog.error(TAG, e.getMessage(), e);
			throw new DatabaseException(e);
		} finally {
			if(reader!=null) {
				try {
					reader.close();
				} catch (IOException e) {
					DebugLog.error(TAG, e.getMessage(), e);
				}
			}
		}
	}
	
}
