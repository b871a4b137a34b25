/*
 * Gives tests one place for the Robolectric application context, pumping the main looper, reading
 * asset CSVs, reading and writing the "worldwidetime" preferences, loading the database, setting
 * package signatures and starting a shared API server. store builds on stored, so a change starts
 * from the saved values and only the fields the consumer touches differ. The server field is
 * static, so one server serves every test in the JVM, and startApiServer has to run before code
 * sends requests to ApiClient.BASE_URL.
 */
package alretor.worldwidetime;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import alretor.worldwidetime.data.DatabaseLoader;
import alretor.worldwidetime.model.AppSettings;
import alretor.worldwidetime.support.ApiClient;
import vendorapi.VendorApiServer;

/** Shared steps of the tests: the app context, the database, the pro package and the API stand-in. */
public final class TestSupport {

	/**
	 * Never stopped once started; only read and written inside the synchronized startApiServer.
	 */
	private static VendorApiServer server;

	private TestSupport() {
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (advancing its clock) until the condition holds, while worker threads go on. */
	public static void waitUntil(BooleanSupplier condition) {
		// The 20-second deadline is wall time. Each pass also moves the looper's fake clock 100
		// ms, so the looper clock can run far ahead of real time.
		long end = System.nanoTime() + 20_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				// Yields so background threads can post results for the next check of the
				// condition.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs whatever is due now without moving the clock further.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The data rows of an asset CSV, split at commas. */
	public static List<String[]> csv(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		// The path is relative to the working directory, so tests must run from the module root. A
		// limit of -1 keeps trailing empty fields, so "a,b," gives three columns, not two.
		for (String line : Files.readAllLines(Paths.get("src/main/assets", file))) {
			rows.add(line.split(",", -1));
		}
		// Drops the header row; the result is a view over rows, and a file with no lines throws
		// because fromIndex 1 exceeds size 0.
		return rows.subList(1, rows.size());
	}

	/** The settings as stored in the app's preferences. */
	public static AppSettings stored() {
		AppSettings settings = new AppSettings();
		// Mode 0 is MODE_PRIVATE; the same file name as in store, so stored sees what store wrote.
		settings.loadDefaultPreferences(app().getSharedPreferences("worldwidetime", 0));
		return settings;
	}

	/** Changes the stored settings, as a screen that saves them does. */
	public static void store(Consumer<AppSettings> change) {
		SharedPreferences prefs = app().getSharedPreferences("worldwidetime", 0);
		AppSettings settings = stored();
		change.accept(settings);
		settings.saveToPreferences(prefs);
	}

	/** Loads the 72-city database from the CSV assets, as a first start does. */
	public static void loadDatabase() throws Exception {
		new DatabaseLoader(app()).resetDatabase();
	}

	/** Signs the app and, when installed is true, installs the pro package with the same signature. */
	public static void setProInstalled(boolean installed) {
		ShadowPackageManager packages = shadowOf(app().getPackageManager());
		// The app and the pro package get the same signature so the two match; when installed is
		// false only the app's own signature is set.
		Signature signature = new Signature("0a1b2c3d");
		packages.getInternalMutablePackageInfo(ApiClient.PACKAGE_NAME).signatures = new Signature[] { signature };
		if (installed) {
			PackageInfo pro = new PackageInfo();
			pro.packageName = ApiClient.PRO_PACKAGE_NAME;
			pro.applicationInfo = new ApplicationInfo();
			pro.applicationInfo.packageName = ApiClient.PRO_PACKAGE_NAME;
			pro.signatures = new Signature[] { signature };
			packages.installPackage(pro);
		} else {
			packages.removePackage(ApiClient.PRO_PACKAGE_NAME);
		}
		// Runs the signature check again on the changed package list; its return value is not used
		// here.
		ApiClient.getInstance().hasMatchingSignatures(app(), true);
	}

	/** Starts the vendor API stand-in once, on the port of the worldwidetime.base_url setting. */
	public static synchronized void startApiServer() throws IOException {
		if (server == null) {
			// The port is taken from the base URL; a URL with no explicit port gives -1.
			int port = URI.create(ApiClient.BASE_URL).getPort();
			// Serves files from the same assets directory that csv reads.
			server = VendorApiServer.start(port, new File("src/main/assets"));
		}
	}
}
