package alretor.worldwidetime;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import alretor.worldwidetime.data.DatabaseLoader;
import alretor.worldwidetime.support.ApiClient;
import vendorapi.VendorApiServer;

/** Shared steps of the tests: the app context, the database, the pro package and the API stand-in. */
public final class TestSupport {

	private static VendorApiServer server;

	private TestSupport() {
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (advancing its clock) until the condition holds, while worker threads go on. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.nanoTime() + 20_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.nanoTime() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Loads the 72-city database from the CSV assets, as a first start does. */
	public static void loadDatabase() throws Exception {
		new DatabaseLoader(app()).resetDatabase();
	}

	/** Signs the app and, when installed is true, installs the pro package with the same signature. */
	public static void setProInstalled(boolean installed) {
		ShadowPackageManager packages = shadowOf(app().getPackageManager());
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
		ApiClient.getInstance().hasMatchingSignatures(app(), true);
	}

	/** Starts the vendor API stand-in once, on the port of the worldwidetime.base_url setting. */
	public static synchronized void startApiServer() throws IOException {
		if (server == null) {
			int port = URI.create(ApiClient.BASE_URL).getPort();
			server = VendorApiServer.start(port, new File("src/main/assets"));
		}
	}
}
