/*
 * Robolectric tests of the About screen. One reaches it from the Settings menu and checks the help
 * HTML loaded into its WebView and that Back finishes the screen. The other starts it directly and
 * checks that a long press on Back flips the static DebugLog.enabled flag. That flag is shared by
 * all tests in the JVM, so restoreDebugLog resets it to false after each test.
 */
package alretor.worldwidetime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

import alretor.worldwidetime.support.DebugLog;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@After
	public void restoreDebugLog() {
		DebugLog.enabled = false;
	}

	/** The Settings menu About opens the help page filled with name, site, OS and VM; Back closes. */
	@Test
	public void settingsMenuAboutShowsHelpAndBackCloses() throws Exception {
		TestSupport.loadDatabase();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Fires the About menu entry. The started intent is then used to build AboutActivity, so
		// the test checks the screen exactly as Settings launched it.
		shadowOf(settings).clickMenuItem(SettingsActivity.MENU_ABOUT);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

		WebView help = about.findViewById(R.id.about_help_id);
		// The shadow records the HTML most recently passed to loadDataWithBaseURL.
		LoadDataWithBaseURL page = shadowOf(help).getLastLoadDataWithBaseURL();
		assertTrue(page.data.contains("<h3>WorldWideTime 1.7</h3>"));
		assertTrue(page.data.contains("<a href=\"http://www.vendor.example\">"));
		// Expected values come from the test JVM's own system properties, so the check holds on
		// any machine.
		assertTrue(page.data.contains("System: " + System.getProperty("os.version")));
		assertTrue(page.data.contains("VM: " + System.getProperty("java.vm.name")));
		assertTrue(page.data.contains("city's local time"));
		// No '{' may remain in the page, which checks that every fill-in was substituted.
		assertFalse(page.data.contains("{"));

		about.findViewById(R.id.about_button_back_id).performClick();
		assertTrue(about.isFinishing());
		// A plain click must leave debug logging off.
		assertFalse(DebugLog.enabled);
	}

	/** A long press on Back toggles debug logging, tells the new value and closes. */
	@Test
	public void longPressOnBackTogglesDebugLogging() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// performLongClick returns true only when the long-click listener consumed the event.
		assertTrue(about.findViewById(R.id.about_button_back_id).performLongClick());
		assertTrue(DebugLog.enabled);
		assertEquals("Debug mode: true", ShadowToast.getTextOfLatestToast());
		assertTrue(about.isFinishing());

		// A fresh activity is used for the second press to show that the flag is a toggle and not
		// a one-way switch.
		AboutActivity again = Robolectric.buildActivity(AboutActivity.class).setup().get();
		again.findViewById(R.id.about_button_back_id).performLongClick();
		assertFalse(DebugLog.enabled);
		assertEquals("Debug mode: false", ShadowToast.getTextOfLatestToast());
		assertTrue(again.isFinishing());
	}
}
