/*
 * Runs the app's launch path under Robolectric and prints what it shows instead of asserting
 * anything. It prints the splash text, then the settings title, the city count and selection, and
 * the preview's text fields.
 */
package alretor.worldwidetime;

import static alretor.worldwidetime.TestSupport.app;
import static alretor.worldwidetime.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): plays the launcher under Robolectric, lets the splash pass into the
 * settings screen and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() {
		// The launcher intent comes from the package manager, so the splash receives the same
		// intent a home screen would send.
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		print("Splash", ((TextView) splash.findViewById(R.id.splash_text)).getText());
		// peek leaves the started intent queued, so getNextStartedActivity below can still take it
		// and hand it to the settings activity.
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		// The city is filled after setup; printing before its name is set would show an empty
		// preview.
		waitUntil(() -> settings.city != null && settings.city.getName() != null);
		print("Title", settings.getTitle());
		print("Cities", ((Spinner) settings.findViewById(R.id.settings_cities_list)).getCount());
		print("Selected city", ((Spinner) settings.findViewById(R.id.settings_cities_list)).getSelectedItem());
		// Each id is printed under its resource entry name, so every output line labels itself.
		for (int id : new int[] { R.id.widget_wt_medium_city_id, R.id.widget_wt_medium_clock_date_id,
				R.id.widget_wt_medium_clock_week_id, R.id.widget_wt_medium_info_line1_id,
				R.id.widget_wt_medium_info_line2_id }) {
			print(settings.getResources().getResourceEntryName(id), ((TextView) settings.findViewById(id)).getText());
		}
	}

	private static void print(String label, Object value) {
		System.out.println(label + ": " + value);
	}
}
