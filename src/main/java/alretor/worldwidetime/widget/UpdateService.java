/*
 * Redraws the home-screen clock widgets on the IntentService worker thread while the
 * WakefulIntentService wake lock is held. performWork reads an optional list of widget ids from
 * the intent. updateWidgetsFromIds turns that list into widget records, or loads all stored
 * widgets when it is missing or empty, and updateWidgetList builds and pushes RemoteViews for each
 * configured widget. buildWidgetViews fills the layout from a CityWidgetFormatter and links it to
 * the settings screen.
 */
package alretor.worldwidetime.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import alretor.worldwidetime.R;
import alretor.worldwidetime.SettingsActivity;
import alretor.worldwidetime.data.DatabaseException;
import alretor.worldwidetime.data.DatabaseManager;
import alretor.worldwidetime.data.WorldTimeDao;
import alretor.worldwidetime.model.Placemark;
import alretor.worldwidetime.model.WidgetInfo;
import alretor.worldwidetime.support.ApiClient;
import alretor.worldwidetime.support.DebugLog;

/**
 * Service class to load the widgets menu.
 */
public class UpdateService extends WakefulIntentService {

	private static final String TAG = UpdateService.class.getName();

	public UpdateService() {
		super(TAG);
	}

	/**
	 * Synchronized on the service instance. Ids with no database row are skipped, and a database
	 * error on one id is logged without stopping the others.
	 */
	protected synchronized int updateWidgetsFromIds(Context context, ArrayList<Integer> appWidgetIds) {
		List<WidgetInfo> widgets = null;

		WorldTimeDao dao = DatabaseManager.getInstance().openDatabase(this);

		// Null or empty ids mean refresh everything; alarm and time-change intents take this path
		// because they carry no id list.
		if (appWidgetIds == null || appWidgetIds.size() == 0) {
			DebugLog.debug(TAG, "updateUI from database identifiers");
			try {
				// On a database error, widgets stays null and updateWidgetList returns 0.
				widgets = dao.listWidgets();
			} catch (DatabaseException e) {
				DebugLog.error(TAG, e.getMessage(), e);
			}
		} else {
			DebugLog.debug(TAG, "updateUI from Intent identifiers: " + appWidgetIds);

			widgets = new ArrayList<WidgetInfo>();

			Iterator<Integer> i = appWidgetIds.iterator();
			while (i.hasNext()) {
				// Widget ids arrive as Integer but the DAO looks them up as long, so each one is
				// widened.
				long widgetId = i.next().intValue();

				try {
					WidgetInfo widget = dao.findWidget(widgetId);
					if (widget != null) {
						widgets.add(widget);
					}
				} catch (DatabaseException e) {
					DebugLog.error(TAG, e.getMessage(), e);
				}
			}
		}
		return updateWidgetList(context, widgets);
	}

	/**
	 * Returns how many widgets were pushed to the launcher; null or empty input gives 0.
	 */
	protected int updateWidgetList(Context context, List<WidgetInfo> widgets) {
		if (widgets != null && widgets.size() > 0) {
			WorldTimeDao dao = DatabaseManager.getInstance().openDatabase(this);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			int count = 0;
			Iterator<WidgetInfo> iter = widgets.iterator();
			while (iter.hasNext()) {
				WidgetInfo widget = iter.next();
				DebugLog.debug(TAG, "Loading widget with id: " + widget.getId());
				// Only widgets whose config is 1 are drawn; the others are left untouched and not
				// counted, so configs 1, 0, 1 give a count of 2 when both lookups succeed.
				if (widget.getConfig() == 1) {
					try {
						Placemark placemark = dao.findCityByCode(widget.getCityId());
						RemoteViews views = buildWidgetViews(context, placemark, widget);
						// The widget id is stored as a long but AppWidgetManager takes an int,
						// hence the cast.
						appWidgetManager.updateAppWidget((int) widget.getId(), views);
						DebugLog.debug(TAG, "Updating widget with id: " + widget.getId());
						count++;
					} catch (DatabaseException e) {
						DebugLog.error(TAG, e.getMessage(), e);
					}
				}
			}
			return count;
		}
		return 0;
	}

	/**
	 * Returns null when either the city or the widget record is missing.
	 */
	protected RemoteViews buildWidgetViews(Context context, Placemark placemark, WidgetInfo widget) {
		RemoteViews updateViews = null;
		if (placemark != null && widget != null) {
			updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_wt_medium);

			CityWidgetFormatter formatter = new CityWidgetFormatter(context);
			formatter.update(placemark, widget);

			Intent configIntent = new Intent(context, SettingsActivity.class);
			configIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			configIntent.putExtra(ApiClient.APPWIDGETID_EXTRA, (int) widget.getId());
			// Using the widget id as the request code keeps a separate PendingIntent per widget;
			// with a shared code, FLAG_UPDATE_CURRENT would overwrite the id extra, and every
			// widget would open the settings of the last one drawn.
			PendingIntent configPendingIntent = PendingIntent.getActivity(context, (int) widget.getId(), configIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Clock link:
			updateViews.setOnClickPendingIntent(R.id.widget_wt_medium_configure_id, configPendingIntent);
			// Both the configure control and the clock and date area open the same settings
			// screen.
			updateViews.setOnClickPendingIntent(R.id.widget_wt_medium_clock_date_section_id, configPendingIntent);

			// City:
			updateViews.setTextViewText(R.id.widget_wt_medium_city_id, formatter.getCityName());

			// Time:
			updateViews.setImageViewResource(R.id.widget_wt_medium_clock_H1_id, formatter.getHourTens());
			updateViews.setImageViewResource(R.id.widget_wt_medium_clock_H2_id, formatter.getHourOnes());
			updateViews.setImageViewResource(R.id.widget_wt_medium_clock_M1_id, formatter.getMinuteTens());
			updateViews.setImageViewResource(R.id.widget_wt_medium_clock_M2_id, formatter.getMinuteOnes());
			// In 24-hour mode the AM/PM image is removed from the layout; otherwise it is set and
			// shown again, since a widget can switch modes between updates.
			if (formatter.isIs24Hour()) {
				updateViews.setViewVisibility(R.id.widget_wt_medium_clock_M_id, View.GONE);
			} else {
				updateViews.setImageViewResource(R.id.widget_wt_medium_clock_M_id, formatter.getAmPmRes());
				updateViews.setViewVisibility(R.id.widget_wt_medium_clock_M_id, View.VISIBLE);
			}

			// Date:
			updateViews.setTextViewText(R.id.widget_wt_medium_clock_date_id, formatter.getDateText());
			updateViews.setTextViewText(R.id.widget_wt_medium_clock_week_id, formatter.getWeekText());

			// Info line 1:
			String line1 = formatter.getInfoLine1();
			if (line1 != null) {
				updateViews.setTextViewText(R.id.widget_wt_medium_info_line1_id, line1);
				updateViews.setViewVisibility(R.id.widget_wt_medium_info_line1_id, View.VISIBLE);
			} else {
				updateViews.setViewVisibility(R.id.widget_wt_medium_info_line1_id, View.GONE);
			}

			// Info line 2:
			String line2 = formatter.getInfoLine2();
			if (line2 != null) {
				updateViews.setTextViewText(R.id.widget_wt_medium_info_line2_id, line2);
				updateViews.setViewVisibility(R.id.widget_wt_medium_info_line2_id, View.VISIBLE);
			} else {
				updateViews.setViewVisibility(R.id.widget_wt_medium_info_line2_id, View.GONE);
			}
		}
		return updateViews;
	}

	/**
	 * Main method that performs repetitive tasks.
	 * 
	 * @see alretor.worldwidetime.widget.WakefulIntentService#performWork(android.content.Intent)
	 */
	@Override
	public void performWork(Intent intent) {
		// The base class releases the wake lock after this returns or throws.
		int count = this.updateWidgetsFromIds(this, intent.getIntegerArrayListExtra(ApiClient.APPWIDGETIDS_EXTRA));
		DebugLog.debug(TAG, "Widgets updated: " + count);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// These lifecycle overrides only add logging and keep the framework behaviour by calling
		// super.
		DebugLog.info(TAG, "Service onBind (" + this + ") (" + intent + ")");
		return super.onBind(intent);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate() {
		DebugLog.info(TAG, "Service onCreate (" + this + ")");
		super.onCreate();
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		DebugLog.info(TAG, "Service onDestroy (" + this + ")");
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onRebind(android.content.Intent)
	 */
	@Override
	public void onRebind(Intent intent) {
		DebugLog.info(TAG, "Service onRebind (" + this + ") (" + intent + ")");
		super.onRebind(intent);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onStart(android.content.Intent, int)
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		DebugLog.info(TAG, "Service onStart (" + this + ") (" + startId + ")");
		super.onStart(intent, startId);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onUnbind(android.content.Intent)
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		DebugLog.info(TAG, "Service onUnbind (" + this + ") (" + intent + ")");
		return super.onUnbind(intent);
	}
}
