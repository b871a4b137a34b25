/*
 * Runs on each alarm set by ApiClient.setRepeatingAlarm: it installs the crash reporter, takes the
 * shared wake lock and starts UpdateService. The service's base class releases that lock once the
 * refresh is done, and because this intent carries no widget ids, every stored widget is
 * refreshed.
 */
package alretor.worldwidetime.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import alretor.worldwidetime.support.CrashReporter;
import alretor.worldwidetime.support.DebugLog;

/**
 * Receiver class to load the alarm events.
 */
public class OnAlarmReceiver extends BroadcastReceiver {

	private static final String TAG = OnAlarmReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		CrashReporter.getInstance().install(context);
		DebugLog.info(TAG, "Alarm received (" + this + ") (" + Thread.currentThread() + ") (" + intent + ")");

		// Keep the device awake until the update service has run.
		WakefulIntentService.acquireWakeLock(context);
		context.startService(new Intent(context, UpdateService.class));
	}
}
