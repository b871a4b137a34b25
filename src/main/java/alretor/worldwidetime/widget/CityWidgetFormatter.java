/*
 * Builds what a city clock widget shows. update takes a Placemark and WidgetInfo and shifts the
 * current UTC time by the place's GMT offset. It adds the DST shift when that time falls between
 * the current year's DST start and end entries. It then stores the clock digits and AM/PM as
 * drawable ids, plus localized date, week, city name and two info lines, in fields that the
 * getters read. formatInfoLine turns an integer type code into one info text with help from
 * findYearEntry, formatDate and formatGmtOffset, and it receives the offsets and DST flag that
 * update computed. Each update call with non-null arguments first clears every output through
 * reset, so the getters reflect only the latest update.
 */
package alretor.worldwidetime.widget;

import android.content.Context;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import alretor.worldwidetime.R;
import alretor.worldwidetime.model.Placemark;
import alretor.worldwidetime.model.WidgetInfo;
import alretor.worldwidetime.support.ApiClient;
import alretor.worldwidetime.support.DebugLog;

public class CityWidgetFormatter {
	private static final String TAG = CityWidgetFormatter.class.getName();
	
	/**
	 * Shared by update and formatInfoLine: a parsed 10-character entry becomes midnight UTC of
	 * that day, and the callers then add fixed hours to it.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	// DST dates are wall-clock dates, compared with and shown as UTC-based local times.
	static {
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	private Context context = null;

	private int backgroundRes = 0;
	/**
	 * Holds the hour's tens digit only briefly during update, then the matching drawable id from
	 * the digits table; the other three digit fields work the same way.
	 */
	private int hourTens = 0;
	private int hourOnes = 0;
	private int minuteTens = 0;
	private int minuteOnes = 0;
	private String weekText = null;
	private int amPmRes = 0;
	private boolean is24Hour = false;
	private String dateText = null;
	private String cityName = null;
	private String infoLine1 = null;
	private String infoLine2 = null;

	/**
	 * Placeholder used by formatInfoLine when a state, country, capital or currency value is null.
	 */
	private String noneText = "";
	

	public CityWidgetFormatter(Context context) {
		super();
		this.context = context;
		// Loaded once here, so the context must be non-null at construction.
		this.noneText = this.context.getString(R.string.widget_city_none);

	}
	
	// Returns the entry starting with the given year, either from a single value or from a "(a;b;...)" list
	private String findYearEntry(String dateString, int year) {
		String ret = null;
		// A non-positive year or a null input returns null.
		if (year > 0 && dateString != null) {
			// Example for year 2020 with a list whose segments start with 2019 and 2020: the
			// trailing semicolon is added, the 2019 segment fails the prefix test and the 2020
			// segment is returned. A value without parentheses is returned whole when it starts
			// with the year.
			if (dateString.startsWith("(") && dateString.endsWith(")")) {
				String value = dateString.substring(1, dateString.length() - 1);
				if(!value.endsWith(";")) {
					value += ";";
				}
		
				while (true) {
					int pos = value.indexOf(";");
					// A missing semicolon or an empty segment (pos 0) ends the scan, so entries
					// after an empty segment are never checked and null is returned.
					if(pos > 0) {
						String se = value.substring(0,pos);
						if(se.startsWith(String.valueOf(year))) {
							return se;
						}
					} else {
						break;
					}
					value = value.substring(pos + 1, value.length());
				}
				
			} else if (dateString.startsWith(String.valueOf(year))){
				ret = dateString;
			}
		}
		return ret;
	}	
	
	
	protected String formatGmtOffset(long gmtOffset) {
		String gmtOffsetString = "";
		// Integer division to seconds happens before abs, then minutes and hours: -19800000 ms
		// gives 19800 s, 330 min, 5 h 30 min and "-05:30"; zero gives "+00:00" because the sign
		// comes from the original value.
		long gmtUtcOffset = Math.abs(gmtOffset / 1000);
		if (gmtUtcOffset >= 0) {
			int gmtUtc = (int) gmtUtcOffset / 60;
			int hours = gmtUtc / 60;
			int minutes = gmtUtc - (hours * 60);
			gmtOffsetString = gmtOffset >= 0 ? "+" : "-";
			gmtOffsetString = hours < 10 ? gmtOffsetString + "0" : gmtOffsetString;
			gmtOffsetString += hours;
			gmtOffsetString += ":";
			gmtOffsetString = minutes < 10 ? gmtOffsetString + "0" : gmtOffsetString;
			gmtOffsetString += minutes;
		}
		return gmtOffsetString;
	}
	
	protected String formatDate(Calendar calendar, String completePattern) {
		String dayText = "";
		// Both lookups leave their text empty if the field matches none of the constants.
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		if(day == Calendar.MONDAY) {
			dayText =  this.context.getString(R.string.widget_date_day_monday);
		}
		else if(day == Calendar.TUESDAY) {
			dayText =  this.context.getString(R.string.widget_date_day_tuesday);
		} 
		else if(day == Calendar.WEDNESDAY) {
			dayText =  this.context.getString(R.string.widget_date_day_wednesday);
		} 
		else if(day == Calendar.THURSDAY) {
			dayText =  this.context.getString(R.string.widget_date_day_thursday);
		} 
		else if(day == Calendar.FRIDAY) {
			dayText =  this.context.getString(R.string.widget_date_day_friday);
		} 
		else if(day == Calendar.SATURDAY) {
			dayText =  this.context.getString(R.string.widget_date_day_saturday);
		} 
		else if(day == Calendar.SUNDAY) {
			dayText =  this.context.getString(R.string.widget_date_day_sunday);
		}
		int month = calendar.get(Calendar.MONTH);
		String monthText = "";
		if(month == Calendar.JANUARY) {
			monthText =  this.context.getString(R.string.widget_date_month_january);
		} 
		else if(month == Calendar.FEBRUARY) {
			monthText =  this.context.getString(R.string.widget_date_month_february);
		} 
		else if(month == Calendar.MARCH) {
			monthText =  this.context.getString(R.string.widget_date_month_march);
		} 
		else if(month == Calendar.APRIL) {
			monthText =  this.context.getString(R.string.widget_date_month_april);
		} 
		else if(month == Calendar.MAY) {
			monthText =  this.context.getString(R.string.widget_date_month_may);
		} 
		else if(month == Calendar.JUNE) {
			monthText =  this.context.getString(R.string.widget_date_month_june);
		} 
		else if(month == Calendar.JULY) {
			monthText =  this.context.getString(R.string.widget_date_month_july);
		} 
		else if(month == Calendar.AUGUST) {
			monthText =  this.context.getString(R.string.widget_date_month_august);
		} 
		else if(month == Calendar.SEPTEMBER) {
			monthText =  this.context.getString(R.string.widget_date_month_september);
		} 
		else if(month == Calendar.OCTOBER) {
			monthText =  this.context.getString(R.string.widget_date_month_october);
		}
		else if(month == Calendar.NOVEMBER) {
			monthText =  this.context.getString(R.string.widget_date_month_november);
		} 		
		else if(month == Calendar.DECEMBER) {
			monthText =  this.context.getString(R.string.widget_date_month_december);
		} 
		// Pattern arguments are {0} weekday name, {1} day of month and {2} month name. The day is
		// passed as a string, so MessageFormat inserts it as plain text instead of applying its
		// own number formatting.
		return MessageFormat.format(completePattern, dayText, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), monthText);
	}

	public String formatInfoLine(Placemark placemark, int type, long gmtOffset, long dstOffset, boolean dstActive, int currentYear) {
		// Stays empty for an unrecognized type code, and for types 9 and 10 when the date fails to
		// parse; type 0 returns null instead. The placemark's country, state and time zone objects
		// are dereferenced without checks.
		String infoLine = "";
		if (0 == type) {
			infoLine = null;
		} else if (2 == type) {
			String countryValue = (placemark.getCountry().getName() != null ? placemark.getCountry().getName() : this.noneText);
			String continentValue = (placemark.getCountry().getContinent() != null ? placemark.getCountry().getContinent() : "");
			infoLine = MessageFormat.format(this.context.getString(R.string.widget_country), countryValue, continentValue);
		} else if (1 == type) {
			String stateValue = (placemark.getState().getValue() != null ? placemark.getState().getValue() : this.noneText);
			infoLine = MessageFormat.format(this.context.getString(R.string.widget_city_state), stateValue);
		} else if (3 == type) {
			String capital = (placemark.getCountry().getCapital() != null ? placemark.getCountry().getCapital() : this.noneText);
			infoLine = MessageFormat.format(this.context.getString(R.string.widget_country_capital), capital);			
		} else if (5 == type) {
			String currencyName = (placemark.getCountry().getCurrencyName() != null ? placemark.getCountry().getCurrencyName() : this.noneText);
			String currencyCode  = (placemark.getCountry().getCurrencyCode() != null ? placemark.getCountry().getCurrencyCode() : this.noneText);
			infoLine = MessageFormat.format(this.context.getString(R.string.widget_country_currency), currencyName, currencyCode);			
		} else if (6 == type) {
			infoLine = MessageFormat.format(this.context.getString(R.string.widget_country_phone), String.valueOf(placemark.getCountry().getPhoneCode()));
		} else if (4 == type) {
			infoLine = MessageFormat.format(this.context.getString(R.string.widget_country_area), String.valueOf(placemark.getCountry().getArea()));
		} else if (7 == type) {
			infoLine = MessageFormat.format(this.context.getString(R.string.widget_city_population), String.valueOf(placemark.getPopulation()));
		} else if (8 == type) {
			String gmtOffsetValue = formatGmtOffset(gmtOffset);
			if (dstActive) {
				// dstOffset is only the DST shift (DST offset minus GMT offset), so a zone at
				// +01:00 with DST at +02:00 shows +01:00 as the second value.
				String dstOffsetValue = formatGmtOffset(dstOffset);
				infoLine = MessageFormat.format(this.context.getString(R.string.widget_city_timezone_gmt_dst), gmtOffsetValue, dstOffsetValue);
			} else {
				infoLine = MessageFormat.format(this.context.getString(R.string.widget_city_timezone_gmt), gmtOffsetValue);
			}
		} else if (9 == type) {
			String dstDateStart = findYearEntry(placemark.getTimeZone().getDstStart(), currentYear);
			// Only a 10-character yyyy-MM-dd entry for currentYear is used; anything else shows
			// the not-available text.
			if(dstDateStart != null && dstDateStart.length() == 10) {
				try {
					Date date = DATE_FORMAT.parse(dstDateStart);
					// Uses the same 02:00 start hour as update's DST test; read back in a UTC
					// calendar, the shown date stays the entry's own day.
					date.setTime(date.getTime() + 2 * 3600 * 1000);
					Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
					cal.setTime(date);							
					infoLine = formatDate(cal, this.context.getString(R.string.widget_city_timezone_dst_start));											
				} 
				catch (ParseException e) {
					DebugLog.error(TAG, e.getMessage(), e);
				}			
			} else {
				infoLine = this.context.getString(R.string.widget_city_timezone_dst_range_na);
			}
		}  else if (10 == type) {
			String dstDateEnd = findYearEntry(placemark.getTimeZone().getDstEnd(), currentYear);
			if(dstDateEnd != null && dstDateEnd.length() == 10) {
				try {
					Date date = DATE_FORMAT.parse(dstDateEnd);
					// Uses 03:00, the end hour update uses; only the date part is shown.
					date.setTime(date.getTime() + 3 * 3600 * 1000);
					Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
					cal.setTime(date);					
					infoLine = formatDate(cal, this.context.getString(R.string.widget_city_timezone_dst_end));
				} 
				catch (ParseException e) {
					DebugLog.error(TAG, e.getMessage(), e);
				}			
			} else {
				infoLine = this.context.getString(R.string.widget_city_timezone_dst_range_na);
			}
		}  else if (11 == type) {
			infoLine = placemark.getTimeZone().getName();
		}
		return infoLine;
	}

	/**
	 * Returns every output to its initial value. update relies on this, so a locked placemark
	 * leaves only cityName set.
	 */
	public void reset() {
		this.backgroundRes = 0;
		this.hourTens = 0;
		this.hourOnes = 0;
		this.minuteTens = 0;
		this.minuteOnes = 0;
		this.weekText = null;
		this.amPmRes = 0;
		this.is24Hour = false;
		this.dateText = null;
		this.cityName = null;
		this.infoLine1 = null;
		this.infoLine2 = null;
	}

	/**
	 * Does nothing, and keeps the previous outputs, when placemark or widget is null. Otherwise the
	 * getters return drawable resource ids, not digit values.
	 */
	public void update(Placemark placemark, WidgetInfo widget) {
		if (placemark != null && widget != null) {
			reset();
			
			 
			// For a code starting with "CU" that fails the signature check, only the unlock error
			// label is set, and time, date and info fields keep the values reset gave them.
			if(placemark.getCode() != null && placemark.getCode().startsWith("CU") && !ApiClient.getInstance().hasMatchingSignatures(this.context, false)) {
				this.cityName = this.context.getString(R.string.widget_city_unlock_error_label);
			}
			else {
				
				this.cityName = placemark.getName();
				
				// A null name shows the delete error label, but the clock and info lines are still
				// computed.
				if(this.cityName == null) {
					this.cityName = this.context.getString(R.string.widget_city_delete_error_label);
				}
				
	
				
				// The calendar stays in UTC throughout. Later it is fed a shifted millisecond
				// value, so its fields read as the city's wall clock.
				Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
				cal.setTime(new Date());
	
				// UTC offset
				long utcTime = cal.getTimeInMillis();
				// The GMT offset is in hours and may be fractional: 5.5 gives 19800000 ms. gmtTime
				// is not a real instant but UTC millis moved by that offset.
				long gmtOffset = (long) (placemark.getTimeZone().getGmtOffset() * 3600 * 1000);
				long gmtTime = utcTime + gmtOffset;
	
				// DST Start/end offset in ms
				long dstOffset = (long) ((placemark.getTimeZone().getDstOffset() - placemark.getTimeZone().getGmtOffset()) * 3600 * 1000);
				
	
				boolean dstActive = false;	
				// Get year 
				int currentYear = cal.get(Calendar.YEAR);
				
				
				// Find matching year in data
				String dstDateStartString = findYearEntry(placemark.getTimeZone().getDstStart(), currentYear);
				String dstDateEndString = findYearEntry(placemark.getTimeZone().getDstEnd(), currentYear);
				 
				// DST is tested only when both current-year entries exist in yyyy-MM-dd form;
				// otherwise dstActive stays false.
				if (dstDateStartString != null && dstDateEndString != null && dstDateStartString.length() == 10 && dstDateEndString.length() == 10) {
					try {					
						Date date = DATE_FORMAT.parse(dstDateStartString);
						// Start is 02:00 of the entry's date, on the same shifted scale as
						// gmtTime.
						date.setTime(date.getTime() + 2 * 3600 * 1000);
	
						long dstTimeStart = date.getTime();
	
						date = DATE_FORMAT.parse(dstDateEndString);
						date.setTime(date.getTime() + 3 * 3600 * 1000);
						// End is 03:00 on the DST clock, moved back by the shift to standard time
						// so it compares with gmtTime: with a one-hour shift it becomes 02:00.
						long dstTimeEnd = date.getTime() - dstOffset;
	
						// An end later than the start is a span inside the year. Otherwise the
						// span wraps the new year: a start in October and an end in April make DST
						// active from the October start on or before the April end.
						if (dstTimeEnd > dstTimeStart) {
							if (gmtTime >= dstTimeStart && gmtTime < dstTimeEnd) {
								dstActive = true;
							}
						} else {
							if (gmtTime >= dstTimeStart || gmtTime < dstTimeEnd) {
								dstActive = true;
							}
						}
	
						if (dstActive) {
							// Only the displayed time gets the shift; the info lines still receive
							// the unshifted gmtOffset.
							gmtTime = gmtTime + dstOffset;
						}
	
					} catch (ParseException e) {
						DebugLog.error(TAG, e.getMessage(), e);
					}
				}
	
				// Fields read from the UTC calendar now give the city's local date and time.
				cal.setTimeInMillis(gmtTime);
				
				this.dateText = formatDate(cal, this.context.getString(R.string.widget_date));
				
				// Week numbering follows the default locale's rules, since the calendar was
				// created with only a time zone.
				int actualWeekNumber = cal.get(Calendar.WEEK_OF_YEAR);
				this.weekText = MessageFormat.format(this.context.getString(R.string.widget_week), String.valueOf(actualWeekNumber));
				this.is24Hour = widget.is24Hour();
				int hour = 0;
				if (this.is24Hour) {
					hour = cal.get(Calendar.HOUR_OF_DAY);
				} else {
					// HOUR runs from 0 to 11; 0 is shown as 12, so noon and midnight both read 12,
					// with AM/PM telling them apart.
					hour = cal.get(Calendar.HOUR);
					if (hour == 0) {
						hour = 12;
					}
				}
				int minute = cal.get(Calendar.MINUTE);
	
				// Computed in both modes, so amPmRes is set even for a 24-hour widget.
				boolean is_am = (cal.get(Calendar.AM_PM) == Calendar.AM);
	
				int[] bgs = { R.drawable.black_background_alpha_h24
				};
				int[] digits = { R.drawable.black_digit0, R.drawable.black_digit1, R.drawable.black_digit2, R.drawable.black_digit3, R.drawable.black_digit4, R.drawable.black_digit5, R.drawable.black_digit6, R.drawable.black_digit7, R.drawable.black_digit8, R.drawable.black_digit9
				};
				int[] am_pm = { R.drawable.black_am, R.drawable.black_pm
				};
	
				// Example: 17:05 splits into 1, 7, 0 and 5.
				if (hour < 10) {
					this.hourTens = 0;
					this.hourOnes = hour;
				} else {
					this.hourTens = hour / 10;
					this.hourOnes = hour - (this.hourTens * 10);
				}
				if (minute < 10) {
					this.minuteTens = 0;
					this.minuteOnes = minute;
				} else {
					this.minuteTens = minute / 10;
					this.minuteOnes = minute - (this.minuteTens * 10);
				}
				// The digit values are replaced by drawable ids. An hour of at most 23 and a
				// minute of at most 59 keep every index within 0 to 9.
				this.hourTens = digits[this.hourTens];
				this.hourOnes = digits[this.hourOnes];
				this.minuteTens = digits[this.minuteTens];
				this.minuteOnes = digits[this.minuteOnes];
				// Index 0 is the AM drawable and index 1 the PM drawable.
				this.amPmRes = am_pm[is_am ? 0 : 1];
	
				// Only one background exists, so every computed widget gets the same one.
				this.backgroundRes = bgs[0];
							
				// widget.getLine1() and widget.getLine2() are passed on as the type codes for the
				// two info lines.
				this.infoLine1 = formatInfoLine(placemark, widget.getLine1(), gmtOffset, dstOffset, dstActive, currentYear);
				this.infoLine2 = formatInfoLine(placemark, widget.getLine2(), gmtOffset, dstOffset, dstActive, currentYear);
	
				
			}
		}
	}

	/**
	 * 0 after reset, and it stays 0 when the unlock error branch runs; the same holds for the
	 * digit and AM/PM getters.
	 */
	public int getBackgroundRes() {
		return backgroundRes;
	}

	public int getHourTens() {
		return hourTens;
	}

	public int getHourOnes() {
		return hourOnes;
	}

	public int getMinuteTens() {
		return minuteTens;
	}

	public int getMinuteOnes() {
		return minuteOnes;
	}

	public String getWeekText() {
		return weekText;
	}

	/**
	 * False after reset or the unlock error branch, whatever the widget setting.
	 */
	public boolean isIs24Hour() {
		return is24Hour;
	}

	public int getAmPmRes() {
		return amPmRes;
	}

	public String getDateText() {
		return dateText;
	}

	public String getCityName() {
		return cityName;
	}

	/**
	 * Null for line type 0 or before any update, and empty text for an unknown type code;
	 * getInfoLine2 behaves the same.
	 */
	public String getInfoLine1() {
		return infoLine1;
	}

	public String getInfoLine2() {
		return infoLine2;
	}

}
