/*
 * Checks the clock digits, AM/PM drawable, info lines and pro check of CityWidgetFormatter against
 * one hand-built Kathmandu city whose time-zone entry each test rewrites. update sets gmtOffset
 * and dstOffset from a function of the current UTC minute and retries if the minute turns during
 * the call, so the expected time can be worked out from the minute it returns. clock turns the
 * four digit drawables back into an "HHmm" string through DIGITS. setUp pins the default zone to
 * Asia/Tokyo and tearDown restores it.
 */
package alretor.worldwidetime.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.TimeZone;
import java.util.function.ToDoubleFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import alretor.worldwidetime.R;
import alretor.worldwidetime.TestSupport;
import alretor.worldwidetime.data.City;
import alretor.worldwidetime.data.Country;
import alretor.worldwidetime.data.State;
import alretor.worldwidetime.data.TimeZoneEntry;
import alretor.worldwidetime.data.TimeZoneInfo;

@RunWith(RobolectricTestRunner.class)
public class CityWidgetFormatterTest {

	/**
	 * The index of each drawable is its digit value; digit depends on this order.
	 */
	private static final int[] DIGITS = { R.drawable.black_digit0, R.drawable.black_digit1, R.drawable.black_digit2,
			R.drawable.black_digit3, R.drawable.black_digit4, R.drawable.black_digit5, R.drawable.black_digit6,
			R.drawable.black_digit7, R.drawable.black_digit8, R.drawable.black_digit9 };

	/**
	 * Captured when the instance is built, before setUp changes it, so tearDown can restore it.
	 */
	private final TimeZone defaultZone = TimeZone.getDefault();
	private CityWidgetFormatter formatter;
	private City city;
	private TimeZoneEntry zone;
	private TimeZoneInfo widget;

	@Before
	public void setUp() {
		// The device's own zone must not move the DST dates: run in one far from UTC.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		formatter = new CityWidgetFormatter(TestSupport.app());
		Country country = new Country();
		country.setName("Nepal");
		country.setCapital("Kathmandu");
		country.setCurrencyName("Rupee");
		country.setCurrencyCode("NPR");
		country.setPhoneCode("977");
		country.setArea(147516);
		State state = new State();
		state.setName("Bagmati");
		zone = new TimeZoneEntry();
		zone.setZoneId("Asia/Kathmandu");
		city = new City();
		city.setCode("MA41");
		city.setName("Kathmandu");
		city.setPopulation(862000);
		city.setCountry(country);
		city.setState(state);
		city.setTimeZone(zone);
		widget = new TimeZoneInfo();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(defaultZone);
	}

	@Test
	public void localTimeIsUtcPlusFractionalOffset() {
		widget.set24Hour(true);
		// Example: at 10:00 UTC, 5.75 hours is 345 minutes, so "1545" is expected; -3.5 at 02:00
		// UTC gives "2230" on the previous day, and only HHmm is compared.
		for (double hours : new double[] { 5.5, 5.75, -3.5 }) {
			// A dstShift of 0 makes the DST offset equal the zone offset, so DST dates cannot
			// change the result.
			LocalDateTime utc = update(now -> hours, 0);
			assertEquals(utc.plusMinutes(Math.round(hours * 60)).format(DateTimeFormatter.ofPattern("HHmm")), clock());
		}
	}

	/** The clock is set to noon on a day with two days of this year either side; DST adds an hour only inside this year's range. */
	@Test
	public void dstAppliesOnlyBetweenThisYearsDates() {
		widget.set24Hour(true);
		widget.setLine1(8);
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		// Clamps the day of year to between 2 and length minus 2, so day minus 1 and day plus 2
		// stay in this year; on 1 January day becomes 2 January, and in a 365-day year 31 December
		// becomes day 363.
		LocalDate day = today.withDayOfYear(Math.max(2, Math.min(today.getDayOfYear(), today.lengthOfYear() - 2)));
		int year = day.getYear();
		// The whole-hour offset that puts local time at noon on day: at 15:37 UTC on day it gives
		// -3, so local time is 12:37; if day was clamped away from today, the offset can be near
		// ±24.
		ToDoubleFunction<LocalDateTime> noon = now -> Duration.between(now.truncatedTo(ChronoUnit.HOURS), day.atTime(12, 0)).toHours();
		// Case 1 gives lists for last, this and next year, and only this year's start (day-1) and
		// end (day+1) apply, so DST is on. Case 2 starts tomorrow, so it is off. Case 3 only names
		// other years, so it is off. In the reversed cases DST is on outside the span from end to
		// start: case 4 is on because day is before the end, and case 5 is off because day lies
		// between end and start.
		Object[][] cases = {
				// start dates, end dates, DST on
				{ "(" + (year - 1) + "-03-29;" + day.minusDays(1) + ";" + (year + 1) + "-03-26)",
						"(" + (year - 1) + "-10-25;" + day.plusDays(1) + ")", true },
				{ day.plusDays(1), day.plusDays(2), false },
				{ (year - 1) + "-01-01", (year + 1) + "-12-31", false },
				// southern hemisphere: the end comes before the start in the year
				{ day.plusDays(2), day.plusDays(1), true },
				{ day.plusDays(1), day.minusDays(1), false } };
		for (Object[] dst : cases) {
			zone.setDstStart(dst[0].toString());
			zone.setDstEnd(dst[1].toString());
			boolean on = (Boolean) dst[2];
			// A dstShift of 1 means DST adds exactly one hour, so local noon shows as 13 when it
			// is on.
			LocalDateTime utc = update(noon, 1);
			long hours = (long) noon.applyAsDouble(utc);
			String name = dst[0] + " " + dst[1];
			// The offsets are whole hours, so the minute shown equals the UTC minute returned.
			assertEquals(name, (on ? "13" : "12") + String.format("%02d", utc.getMinute()), clock());
			// Uses the whole-hour zone offset: -3 gives "GMT -03:00".
			String gmt = String.format("GMT %s%02d:00", hours < 0 ? "-" : "+", Math.abs(hours));
			assertEquals(name, on ? gmt + " (DST +01:00)" : gmt, formatter.getInfoLine1());
		}
		// DST starting at 02:00 tomorrow is still off at 22:00 today, whatever the device's zone.
		zone.setDstStart(day.plusDays(1).toString());
		zone.setDstEnd(day.plusDays(2).toString());
		LocalDateTime utc = update(now -> Duration.between(now.truncatedTo(ChronoUnit.HOURS), day.atTime(22, 0)).toHours(), 1);
		assertEquals(String.format("22%02d", utc.getMinute()), clock());
	}

	@Test
	public void twelveHourClockShowsTwelveAtMidnightAndNoon() {
		for (int hour : new int[] { 0, 12 }) {
			widget.set24Hour(false);
			// Subtracting the current UTC hour puts local time at hour 0 or 12: at 17:xx UTC with
			// hour 0 the offset is -17.
			LocalDateTime utc = update(now -> hour - now.getHour(), 0);
			// Midnight and noon both show 12 on the 12-hour clock; only the AM/PM drawable tells
			// them apart.
			assertEquals(String.format("12%02d", utc.getMinute()), clock());
			assertEquals(hour == 0 ? R.drawable.black_am : R.drawable.black_pm, formatter.getAmPmRes());
			widget.set24Hour(true);
			utc = update(now -> hour - now.getHour(), 0);
			assertEquals(String.format("%02d%02d", hour, utc.getMinute()), clock());
			assertTrue(formatter.isIs24Hour());
		}
	}

	@Test
	public void infoLinesShowEachPartOfTheCity() {
		zone.setDstStart("(2026-03-29;2027-03-28;2028-03-26)");
		zone.setDstEnd("(2026-10-25;2027-10-31;2028-10-29)");
		// The index is the info line type, and type 0 gives null. 20700000 ms is 5 h 45 min,
		// giving "GMT +05:45", and year 2027 picks the middle entry of each list: 28 March and 31
		// October. The country line keeps a trailing space.
		String[] lines = { null, "State: Bagmati", "Nepal ", "Capital: Kathmandu", "Area: 147516 km²", "Currency: Rupee (NPR)",
				"Phone: +977", "Population: 862000", "GMT +05:45", "DST start: Sunday 28 March", "DST end: Sunday 31 October",
				"Asia/Kathmandu" };
		for (int type = 0; type < lines.length; type++) {
			assertEquals("type " + type, lines[type], formatter.formatInfoLine(city, type, 20700000, 0, false, 2027));
		}
		// -12600000 ms is -3.5 hours; the 3600000 ms DST offset with the flag true adds the "(DST
		// +01:00)" suffix.
		assertEquals("GMT -03:30 (DST +01:00)", formatter.formatInfoLine(city, 8, -12600000, 3600000, true, 2027));
		// A null start and an empty end both lead to the no-DST text for type 9 and type 10.
		zone.setDstStart(null);
		zone.setDstEnd("");
		assertEquals("No daylight saving time", formatter.formatInfoLine(city, 9, 0, 0, false, 2027));
		assertEquals("No daylight saving time", formatter.formatInfoLine(city, 10, 0, 0, false, 2027));
	}

	@Test
	public void customCityNeedsTheProPackage() {
		// With this code the name is shown only while the pro package is installed with a matching
		// signature; without it the name is replaced and the date text is null.
		city.setCode("CU7");
		TestSupport.setProInstalled(true);
		formatter.update(city, widget);
		assertEquals("Kathmandu", formatter.getCityName());
		TestSupport.setProInstalled(false);
		formatter.update(city, widget);
		assertEquals("Requires WorldWideTimePro", formatter.getCityName());
		assertNull(formatter.getDateText());
	}

	/**
	 * Runs update with the zone offset (hours) given for the current UTC minute, the DST offset
	 * dstShift hours above it, again if the minute turned meanwhile; returns that UTC minute.
	 */
	private LocalDateTime update(ToDoubleFunction<LocalDateTime> offset, double dstShift) {
		LocalDateTime now;
		do {
			now = LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MINUTES);
			double hours = offset.applyAsDouble(now);
			// Offsets are stored as float hours; 5.5, 5.75 and -3.5 are exact in binary.
			zone.setGmtOffset((float) hours);
			zone.setDstOffset((float) (hours + dstShift));
			formatter.update(city, widget);
		} while (!now.equals(LocalDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MINUTES)));
		return now;
	}

	/** The clock digits shown, as HHmm. */
	private String clock() {
		// The leading "" makes this string concatenation instead of integer addition.
		return "" + digit(formatter.getHourTens()) + digit(formatter.getHourOnes()) + digit(formatter.getMinuteTens())
				+ digit(formatter.getMinuteOnes());
	}

	private static int digit(int drawable) {
		for (int i = 0; i < DIGITS.length; i++) {
			if (DIGITS[i] == drawable) {
				return i;
			}
		}
		// Any drawable not in DIGITS fails the test.
		throw new AssertionError("not a digit: " + drawable);
	}
}
