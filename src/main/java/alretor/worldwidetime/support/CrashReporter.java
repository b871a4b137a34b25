/*
 * Records crashes for later retrieval. install() remembers the previous default uncaught-exception
 * handler, registers this object in its place, snapshots package and Build details and keeps the
 * context. uncaughtException() then builds a text report from a timestamp, that snapshot, storage
 * figures, the stack trace, the thread and each cause. It writes the report to a private app file
 * and hands the exception on to the remembered handler. loadReport() is static and meant for a
 * later run: it reads the file back and deletes it. install() must run before a crash, since
 * saveReport() writes through the context it stores.
 */
package alretor.worldwidetime.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;

public class CrashReporter implements UncaughtExceptionHandler {
	private static final String TAG = CrashReporter.class.getName();

	/**
	 * File name for saved reports.
	 */
	public static String CRASH_FILE = "crashfile-wwt.log";

	/**
	 * Handler that was the process default before install(); uncaughtException passes each crash
	 * on to it after saving the report.
	 */
	private UncaughtExceptionHandler defaultHandler;
	private Context context;

	/**
	 * Snapshot fields filled by loadDeviceInfo and printed by buildDeviceInfo. Until then they
	 * hold null, which string concatenation prints as the text null, and buildTime holds -1.
	 */
	private String appVersion;
	private String packageName;
	private String filesDir;
	private String phoneModel;
	private String androidRelease;
	private String board;
	private String brand;
	private String device;
	private String display;
	private String fingerprint;
	private String host;
	private String buildId;
	private String modelName;
	private String product;
	private String tags;
	private long buildTime;
	private String buildType;
	private String user;

	private static CrashReporter instance = null;

	/**
	 * Gets the unique instance of crash reporter.
	 * 
	 * @return unique instance of crash reporter
	 */
	public synchronized static CrashReporter getInstance() {
		// Created lazily under the class lock, so concurrent first calls get the same object.
		if (instance == null) {
			instance = new CrashReporter();
		}
		return instance;
	}

	/**
	 * Constructor.
	 */
	public CrashReporter() {
		defaultHandler = null;
		context = null;
		appVersion = null;
		packageName = null;
		filesDir = null;
		phoneModel = null;
		androidRelease = null;

		board = null;
		brand = null;
		device = null;
		display = null;
		fingerprint = null;
		host = null;
		buildId = null;
		modelName = null;
		product = null;
		tags = null;
		buildTime = -1;
		buildType = null;
		user = null;
	}

	/**
	 * Saves crash report to file.
	 * 
	 * @param crashReport
	 *            crash information to save
	 */
	private synchronized void saveReport(String crashReport) {
		FileOutputStream trace = null;
		// MODE_PRIVATE replaces any earlier report with this one, and getBytes uses the platform
		// default charset. Failures are only logged, never rethrown, so uncaughtException still
		// reaches the previous handler; the stream is closed in finally even when the write fails.
		try {
			// Saves crash report
			trace = context.openFileOutput(CRASH_FILE, Context.MODE_PRIVATE);
			trace.write(crashReport.getBytes());
			trace.flush();
		} catch (Exception exc) {
			DebugLog.error(TAG, exc.getMessage(), exc);
		} finally {
			if (trace != null) {
				try {
					trace.close();
				} catch (IOException exc) {
					DebugLog.error(TAG, exc.getMessage(), exc);
				}
			}
		}
	}

	/**
	 * Loads crash report, if exists.
	 * 
	 * @param appcontext
	 *            application context
	 * @return error report, if exists
	 */
	public static synchronized String loadReport(Context appcontext) {

		// Stays null until a line is read, so a missing or empty file yields null rather than an
		// empty string.
		StringBuffer crashReport = null;
		BufferedReader reader = null;
		// Reads crash report
		try {
			reader = new BufferedReader(new InputStreamReader(
					appcontext.openFileInput(CRASH_FILE)));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (crashReport == null) {
					crashReport = new StringBuffer();
				}
				// readLine strips line endings and each line gets a single \n back, so CRLF
				// endings come back as LF.
				crashReport.append(line).append("\n");
			}
		} catch (Exception exc) {
			DebugLog.error(TAG, exc.getMessage(), exc);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException exc) {
					DebugLog.error(TAG, exc.getMessage(), exc);
				}
			}
			try {
				// Runs in finally whether or not reading succeeded, so the report is consumed by
				// this call.
				appcontext.deleteFile(CRASH_FILE);
			} catch (Exception exc) {
				DebugLog.error(TAG, exc.getMessage(), exc);
			}
		}

		String msgCrashRep = null;
		if (crashReport != null) {
			msgCrashRep = crashReport.toString();
		}
		return msgCrashRep;
	}

	/**
	 * Installs crash reporter.
	 * 
	 * @param context
	 *            application context
	 */
	public void install(Context context) {
		UncaughtExceptionHandler currentHandler = Thread
				.getDefaultUncaughtExceptionHandler();
		// On a repeat install, the remembered handler is replaced only when the current default is
		// absent or is not a CrashReporter. This keeps a reinstall from recording this class as
		// its own predecessor, which would make uncaughtException call itself.
		if (defaultHandler != null) {
			// Already installed.
			// Current handler must be set to default handler.
			if (currentHandler == null
					|| !currentHandler.getClass().getName()
							.equals(CrashReporter.class.getName())) {
				defaultHandler = currentHandler;
			}
		} else {
			defaultHandler = currentHandler;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);

		// Loads device information
		loadDeviceInfo(context);

		// saveReport writes the report file through this context.
		this.context = context;
	}

	/**
	 * Gets available memory.
	 * 
	 * @return available memory in bytes.
	 */
	protected long getAvailableMemory() {
		// Measures free space on the file system holding the data directory, not RAM: available
		// blocks times block size, both held as long. For example, 1,000 blocks of 4,096 bytes
		// give 4,096,000 bytes.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Gets total memory size in bytes.
	 * 
	 * @return total memory
	 */
	protected long getTotalMemory() {
		// Same computation with the total block count, so it gives the file system's size; for
		// example, 2,000 blocks of 4,096 bytes give 8,192,000.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * Loads appliance information.
	 * 
	 * @param context
	 *            application context
	 */
	protected void loadDeviceInfo(Context context) {
		PackageManager pm = context.getPackageManager();
		// All fields share one try. If getPackageInfo fails, none of the later values are set,
		// Build ones included, and they keep their constructor defaults.
		try {
			// Collects app version
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			appVersion = pi.versionName;
			packageName = pi.packageName;
			filesDir = context.getFilesDir().getAbsolutePath();

			// Phone model
			phoneModel = Build.MODEL;
			// Android version
			androidRelease = Build.VERSION.RELEASE;

			board = Build.BOARD;
			brand = Build.BRAND;
			device = Build.DEVICE;
			display = Build.DISPLAY;
			fingerprint = Build.FINGERPRINT;
			host = Build.HOST;
			buildId = Build.ID;
			// Same value as phoneModel; the report prints it under two labels.
			modelName = Build.MODEL;
			product = Build.PRODUCT;
			tags = Build.TAGS;
			buildTime = Build.TIME;
			buildType = Build.TYPE;
			user = Build.USER;
		} catch (Exception exc) {
			DebugLog.error(TAG, exc.getMessage(), exc);
		}
	}

	/**
	 * Builds device information.
	 * 
	 * @return device information
	 */
	protected String buildDeviceInfo() {
		// Main information
		String entry = "Package: " + packageName;
		entry += "\n";
		entry += "Version: " + appVersion;
		entry += "\n";
		entry += "FilePath: " + filesDir;
		entry += "\n";
		entry += "Phone model: " + phoneModel;
		entry += "\n";
		entry += "Android Version: " + androidRelease;
		entry += "\n";
		entry += "Board: " + board;
		entry += "\n";
		entry += "Brand: " + brand;
		entry += "\n";
		entry += "Device: " + device;
		entry += "\n";
		entry += "Display: " + display;
		entry += "\n";
		entry += "FingerPrint: " + fingerprint;
		entry += "\n";
		entry += "Host: " + host;
		entry += "\n";
		entry += "ID: " + buildId;
		entry += "\n";
		entry += "Model: " + modelName;
		entry += "\n";
		entry += "Product: " + product;
		entry += "\n";
		entry += "Tags: " + tags;
		entry += "\n";
		entry += "Time: " + buildTime;
		entry += "\n";
		entry += "Type: " + buildType;
		entry += "\n";
		entry += "User: " + user;
		entry += "\n";

		// Storage figures are read when the report is built, unlike the fields above, which come
		// from install().
		entry += "Total internal memory : " + getTotalMemory();
		entry += "\n";
		entry += "Available internal memory : " + getAvailableMemory();
		entry += "\n";

		return entry;
	}

	/**
	 * Saves crash report to file.
	 * 
	 * @param thread
	 *            thread
	 * @param exception
	 *            exception
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable exception) {

		// Generation of complete report:
		String crashReport = "Error report collected on : "
				+ new Date().toString();
		crashReport += "\n";
		crashReport += "\n";
		crashReport += "Device: \n";
		crashReport += "======  \n";
		crashReport += "\n";
		crashReport += buildDeviceInfo();
		crashReport += "\n\n";
		crashReport += "Stack: \n";
		crashReport += "=====  \n";
		// One writer over one buffer serves the main trace and every cause below.
		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		exception.printStackTrace(printWriter);
		crashReport += result.toString();
		crashReport += "\n";
		crashReport += "Thread: \n";
		crashReport += "======  \n";
		crashReport += thread;
		crashReport += "\n\n";
		crashReport += "Cause: \n";
		crashReport += "=====  \n";
		Throwable cause = exception.getCause();

		while (cause != null) {
			// Clears the buffer before each cause, so only that cause's trace is appended and not
			// the text already added.
			result.getBuffer().setLength(0);
			cause.printStackTrace(printWriter);
			crashReport += result.toString();
			cause = cause.getCause();
		}
		printWriter.close();
		crashReport += "****  End of current Report ***";

		// Saving comes before delegation because the platform's default handler typically ends the
		// process.
		saveReport(crashReport);

		// Call original handler
		defaultHandler.uncaughtException(thread, exception);

	}
}
