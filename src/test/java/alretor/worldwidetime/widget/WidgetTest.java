/*
 * Drives the medium widget end to end through Robolectric: broadcasts to
 * WTMediumAppWidgetProvider, the shadow alarm manager, the recorded UpdateService start intent and
 * the views the shadow widget manager renders. setUp loads the database fresh, binds widget ids 1
 * and 2 to the provider and saves a row for each, with only the first at config 1, so each test
 * can check that only installed widgets are drawn. Started services are only recorded, so
 * nextService takes the start intent and runService creates the service and handles that intent by
 * hand.
 */
package alretor.worldwidetime.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;

import alretor.worldwidetime.R;
import alretor.worldwidetime.SettingsActivity;
import alretor.worldwidetime.TestSupport;
import alretor.worldwidetime.data.DatabaseManager;
import alretor.worldwidetime.data.WorldTimeDao;
import alretor.worldwidetime.support.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private Application app;
	private WorldTimeDao dao;
	private ShadowAlarmManager alarms;
	private ShadowAppWidgetManager widgets;
	private ComponentName provider;

	@Before
	public void setUp() throws Exception {
		app = (Application) TestSupport.app();
		TestSupport.loadDatabase();
		dao = DatabaseManager.getInstance().openDatabase(app);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		provider = new ComponentName(app, WTMediumAppWidgetProvider.class);
		// Binding registers the ids with the shadow manager; getViewFor returns null for an id
		// that nothing was drawn for.
		widgets.bindAppWidgetId(1, provider);
		widgets.bindAppWidgetId(2, provider);
		// Widget 1 is installed (config 1): Kathmandu, 12-hour clock, country and zone lines.
		dao.saveWidget(1, "MA41", 1, false, 2, 11);
		// Widget 2 is still being configured (config 0).
		dao.saveWidget(2, "MA1", 0, true, 2, 11);
	}

	/** The update broadcast sets the alarm and starts the service, which draws the installed widget. */
	@Test
	public void updateBroadcastStartsServiceThatDrawsInstalledWidget() throws Exception {
		send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 1, 2 }));

		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm repeats every ApiClient.REPEAT_INTERVAL_MS and wakes the device.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(ApiClient.REPEAT_INTERVAL_MS, alarm.interval);
		Intent start = nextService();
		// Both bound ids are passed to the service, even though it draws only the installed one.
		assertEquals(Arrays.asList(1, 2), start.getIntegerArrayListExtra(ApiClient.APPWIDGETIDS_EXTRA));

		// The date is read before and after the run, so a date change in Kathmandu during the
		// service still passes.
		String before = kathmanduDate();
		runService(start);
		View view = widgets.getViewFor(1);
		assertEquals("Kathmandu", text(view, R.id.widget_wt_medium_city_id));
		String date = text(view, R.id.widget_wt_medium_clock_date_id);
		assertTrue(date, date.equals(before) || date.equals(kathmanduDate()));
		assertTrue(text(view, R.id.widget_wt_medium_clock_week_id).matches("Week \\d+"));
		// Widget 1 uses a 12-hour clock, so this view is expected to be visible.
		assertEquals(View.VISIBLE, view.findViewById(R.id.widget_wt_medium_clock_M_id).getVisibility());
		assertEquals("Nepal ", text(view, R.id.widget_wt_medium_info_line1_id));
		assertEquals("Asia/Kathmandu", text(view, R.id.widget_wt_medium_info_line2_id));
		// Widget 2 is at config 0, so the service skips it and no view is rendered.
		assertNull(widgets.getViewFor(2));

		// The click fires the configure view's intent, and the shadow application records the
		// activity it starts.
		view.findViewById(R.id.widget_wt_medium_configure_id).performClick();
		Intent configure = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), configure.getComponent().getClassName());
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.getAction());
		assertEquals(1, configure.getIntExtra(ApiClient.APPWIDGETID_EXTRA, 0));
	}

	/** The alarm and a time change start the service, which then draws every installed widget. */
	@Test
	public void alarmAndTimeChangeStartTheService() throws Exception {
		// Schedules the alarm directly instead of through an update broadcast.
		ApiClient.setRepeatingAlarm(app, false);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Delivers the broadcast that firing the alarm sent, so the service start is recorded
		// before nextService reads it.
		shadowOf(Looper.getMainLooper()).idle();
		runService(nextService());
		assertEquals("Kathmandu", text(widgets.getViewFor(1), R.id.widget_wt_medium_city_id));
		assertNull(widgets.getViewFor(2));

		send(new Intent(Intent.ACTION_TIME_CHANGED));
		// nextService asserts the component is UpdateService, so this passes only if the time
		// change started the service.
		nextService();
	}

	/** A deleted widget loses its row; disabling the last one removes all rows and cancels the alarm. */
	@Test
	public void deleteRemovesRowAndDisableRemovesAllAndCancelsAlarm() throws Exception {
		ApiClient.setRepeatingAlarm(app, false);

		send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));
		// Deleting clears widget 1's city, while widget 2 keeps its row and the single alarm
		// remains.
		assertNull(dao.findWidget(1).getCityId());
		assertEquals("MA1", dao.findWidget(2).getCityId());
		assertEquals(1, alarms.getScheduledAlarms().size());

		send(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(provider));
		assertEquals(0, dao.countWidgets());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	private void send(Intent broadcast) {
		app.sendBroadcast(broadcast);
		// The broadcast reaches receivers only when the main looper runs; without idle the
		// assertions would run before onReceive.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextService() {
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		return start;
	}

	/** Runs the service as the system does for a start: created, then the intent handled. */
	private static void runService(Intent start) {
		// onHandleIntent is called straight after create on the test thread, so the views are
		// drawn when this returns.
		Robolectric.buildService(UpdateService.class, start).create().get().onHandleIntent(start);
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private static String kathmanduDate() {
		// Kathmandu's fixed UTC+05:45 offset and an English pattern give the date text the widget
		// is expected to show.
		return ZonedDateTime.now(ZoneOffset.ofHoursMinutes(5, 45)).format(DateTimeFormatter.ofPattern("EEEE d MMMM", Locale.ENGLISH));
	}
}
