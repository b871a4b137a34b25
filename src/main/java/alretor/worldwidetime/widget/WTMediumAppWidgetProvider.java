/*
 * Receives launcher and system broadcasts for the medium clock widget and keeps the widget table
 * and the minute alarm in step with them. onUpdate arms the repeating alarm and hands the updated
 * ids to UpdateService, and onDeleted removes each id from the database. onDisabled, which comes
 * when the last widget is gone, clears the table and cancels the alarm. onReceive also restarts
 * UpdateService for every stored widget when the clock, time zone or date changes, or when the
 * screen turns on.
 */
package alretor.worldwidetime.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import alretor.worldwidetime.data.DatabaseException;
import alretor.worldwidetime.data.DatabaseManager;
import alretor.worldwidetime.data.WorldTimeDao;
import alretor.worldwidetime.support.ApiClient;
import alretor.worldwidetime.support.DebugLog;

/**
 * Main class for the widget.
 */
public class WTMediumAppWidgetProvider extends AppWidgetProvider {

	private static final String TAG = WTMediumAppWidgetProvider.class.getName();

	private String getWidgetIdText(Intent intent) {
		return String.valueOf(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
	}

	/**
	 * Joins ids into a bracketed, space-separated string for logging: {3, 7} builds "[3 7 " and
	 * then the trailing separator is replaced, giving "[3 7]". An empty array gives "[]" and null
	 * gives null.
	 */
	private String formatIdArray(int[] ids) {
		if (ids != null) {
			String sep = " ";
			String result = "[";
			for (int i = 0; i < ids.length; i++) {
				result += String.valueOf(ids[i]) + sep;
			}
			if (result.endsWith(sep)) {
				result = result.substring(0, result.length() - sep.length()) + "]";
			} else {
				result += "]";
			}
			return result;
		}
		return null;
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		DebugLog.debug(TAG, "onDeleted: " + formatIdArray(appWidgetIds));

		super.onDeleted(context, appWidgetIds);

		if (appWidgetIds != null && appWidgetIds.length > 0) {

			WorldTimeDao dao = DatabaseManager.getInstance().openDatabase(context);

			for (int i = 0; i < appWidgetIds.length; i++) {
				try {
					// Each id should match exactly one row; any other count is logged as an error,
					// and a database error on one id does not stop the rest.
					int count = dao.deleteWidget(appWidgetIds[i]);
					if (count == 1) {
						DebugLog.debug(TAG, "Widget deleted from database: " + appWidgetIds[i]);
					} else {
						DebugLog.error(TAG, "Cannot delete widget from database: " + appWidgetIds[i]);
					}
				} catch (DatabaseException ex) {
					DebugLog.error(TAG, ex.getMessage(), ex);
				}
			}
		}
	}

	@Override
	public void onDisabled(Context context) {
		DebugLog.debug(TAG, "onDisabled");

		super.onDisabled(context);

		WorldTimeDao dao = DatabaseManager.getInstance().openDatabase(context);

		try {
			// Expected to delete nothing because onDeleted has already removed each widget; a
			// nonzero count is only logged.
			int count = dao.deleteWidgets();
			DebugLog.debug(TAG, "Widgets deleted from database: " + count + " (should be zero)");
			/**
			 * We arrive here because there is no more widget placed on the
			 * desktop. Then we can stop the repeating alarm efficiently.
			 */
			ApiClient.setRepeatingAlarm(context, true);
		} catch (DatabaseException ex) {
			DebugLog.error(TAG, ex.getMessage(), ex);
		}
	}

	@Override
	public void onEnabled(Context context) {
		DebugLog.debug(TAG, "onEnabled");

		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		String action = intent.getAction();

		DebugLog.debug(TAG, "onReceive: " + action + " Extra AppWidgetId: " + this.getWidgetIdText(intent));

		// A delete broadcast carrying a valid single id is routed to onDeleted; an invalid id is
		// ignored.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
			final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				onDeleted(context, new int[] { appWidgetId });
			}
		}


		/**
		 * The time and date has changed. Call the update mechanism.
		 */
		if (Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
			// No id list is attached, so the service redraws all stored widgets.
			Intent refresh = new Intent(context, UpdateService.class);
			context.startService(refresh);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		DebugLog.debug(TAG, "onUpdate: " + formatIdArray(appWidgetIds));

		// Rearming on every update replaces the existing alarm, because ApiClient builds an equal
		// PendingIntent each time.
		ApiClient.setRepeatingAlarm(context, false);

		Intent refresh = new Intent(context, UpdateService.class);
		/**
		 * Pass the updated widget identifiers to the service.
		 */
		if (appWidgetIds != null && appWidgetIds.length > 0) {
			// UpdateService reads the ids as an integer list, so the array is copied into one.
			ArrayList<Integer> appwidgetIdsList = new ArrayList<Integer>();
			for (int i = 0; i < appWidgetIds.length; i++) {
				appwidgetIdsList.add(new Integer(appWidgetIds[i]));
			}
			refresh.putIntegerArrayListExtra(ApiClient.APPWIDGETIDS_EXTRA, appwidgetIdsList);
		}
		context.startService(refresh);
	}
}
