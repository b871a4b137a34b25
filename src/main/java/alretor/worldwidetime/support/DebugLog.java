/*
 * Thin static wrappers over android.util.Log. Each method forwards to the matching Log level only
 * while the shared enabled flag is true and the message is non-null; otherwise it does nothing.
 * With the default false, every call is a no-op. Because CrashReporter and others pass
 * exc.getMessage(), exceptions without a message are dropped even when logging is on.
 */
package alretor.worldwidetime.support;

import android.util.Log;

public class DebugLog {
	/**
	 * Debug flag.
	 */
	public static boolean enabled = false;

	public DebugLog() {
		super();
	}

	public static void debug(String tag, String msg) {
		if (enabled && (msg != null)) {
			Log.d(tag, msg);
		}
	}

	public static void debug(String tag, String msg, Throwable tr) {
		if (enabled && (msg != null)) {
			Log.d(tag, msg, tr);
		}
	}

	public static void error(String tag, String msg) {
		if (enabled && (msg != null)) {
			Log.e(tag, msg);
		}
	}

	public static void error(String tag, String msg, Throwable tr) {
		if (enabled && (msg != null)) {
			Log.e(tag, msg, tr);
		}
	}

	public static void warn(String tag, String msg) {
		if (enabled && (msg != null)) {
			Log.w(tag, msg);
		}
	}

	public static void warn(String tag, String msg, Throwable tr) {
		if (enabled && (msg != null)) {
			Log.w(tag, msg, tr);
		}
	}

	public static void info(String tag, String msg) {
		if (enabled && (msg != null)) {
			Log.i(tag, msg);
		}
	}

	public static void info(String tag, String msg, Throwable tr) {
		if (enabled && (msg != null)) {
			Log.i(tag, msg, tr);
		}
	}

	public static void verbose(String tag, String msg) {
		if (enabled && (msg != null)) {
			Log.v(tag, msg);
		}
	}

	public static void verbose(String tag, String msg, Throwable tr) {
		if (enabled && (msg != null)) {
			Log.v(tag, msg, tr);
		}
	}

}
