/*
 * Base for IntentService subclasses whose work must finish while the CPU stays awake. A receiver
 * calls acquireWakeLock before starting the service, and onHandleIntent then runs performWork on
 * the worker thread. Whether the work succeeds or fails, onHandleIntent releases one hold on the
 * process-wide lock.
 */
package alretor.worldwidetime.widget;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import alretor.worldwidetime.support.CrashReporter;
import alretor.worldwidetime.support.DebugLog;

/**
 * Abstract base class for implementing services that need to use wake locks.
 */
public abstract class WakefulIntentService extends IntentService {

	public static final String WAKE_LOCK_TAG = "alretor.worldwidetime.Service.Static";

	/**
	 * A single static partial wake lock shared by every subclass and receiver in the process,
	 * created on first use.
	 */
	private static PowerManager.WakeLock wakeLock = null;

	private static final String TAG = WakefulIntentService.class.getName();

	/**
	 * Acquires the shared wake lock.
	 */
	public static void acquireWakeLock(Context context) {
		try {
			// Failures, such as a missing wake-lock permission, are logged rather than thrown, so
			// the caller still goes on to start the service.
			getWakeLock(context).acquire();
			DebugLog.info(TAG, "Wake lock acquired");
		} catch (Throwable ex) {
			DebugLog.error(TAG, "Cannot acquire wake lock", ex);
		}
	}

	/**
	 * Synchronized so concurrent first calls create only one lock. Because the lock is reference
	 * counted, two acquires need two releases before the CPU may sleep again.
	 */
	private static synchronized PowerManager.WakeLock getWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

			wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG);
			wakeLock.setReferenceCounted(true);
		}

		return wakeLock;
	}

	/**
	 * Subclasses implement to put the service logic performed during wake lock here.
	 * 
	 * @param intent
	 */
	public abstract void performWork(Intent intent);

	/**
	 * Constructor.
	 * 
	 * @param name
	 */
	public WakefulIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		CrashReporter.getInstance().install(this);
		DebugLog.info(TAG, "Service onHandleIntent started (" + this + ") (" + Thread.currentThread() + ") (" + intent + ")");		
		try {
			performWork(intent);
		} catch (Throwable ex) {
			DebugLog.error(TAG, "Service Cannot perform onHandleIntent", ex);
		} finally {
			try {
				/**
				 * Release the wake lock even if the work failed.
				 */
				if (getWakeLock(this).isHeld()) {
					getWakeLock(this).release();
					DebugLog.info(TAG, "Wake lock released");
				}
			} catch (Throwable ex) {
				DebugLog.error(TAG, "Cannot release wake lock", ex);
			}
			DebugLog.info(TAG, "Service onHandleIntent completed (" + this + ") (" + Thread.currentThread() + ") ");
		}
	}
}
