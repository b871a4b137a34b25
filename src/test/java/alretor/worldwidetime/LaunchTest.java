/*
 * Follows the launcher intent through SplashActivity and checks the hand-off to SettingsActivity.
 * It verifies that an extra given to the splash is passed along and that the city table was built
 * on the way.
 */
package alretor.worldwidetime;

import static alretor.worldwidetime.TestSupport.app;
import static alretor.worldwidetime.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import alretor.worldwidetime.data.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/** The launcher starts the splash, which builds the database and opens the settings. */
	@Test
	public void launcherShowsSplashBuildsDatabaseAndOpensSettings() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		// This extra is checked below to arrive unchanged on the settings intent.
		launch.putExtra("wt.uid", "user-1");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

		TextView text = splash.findViewById(R.id.splash_text);
		assertTrue(text.getText().toString().contains("WorldWideTime 1.7"));

		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("user-1", next.getStringExtra("wt.uid"));
		// The splash finishes itself, so going back from settings does not return to it.
		assertTrue(splash.isFinishing());
		// 72 cities in list MA shows that the database was built by the time the next screen was
		// started.
		assertEquals(72, DatabaseManager.getInstance().openDatabase(app()).countCitiesByCountry("MA"));
	}
}
