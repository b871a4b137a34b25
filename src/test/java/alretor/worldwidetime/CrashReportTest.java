/*
 * Tests both ends of the crash report. CrashReporter.install replaces the default
 * uncaught-exception handler with one that writes the stack trace to CRASH_FILE and then passes
 * the exception to the previous handler. On a later SettingsActivity start, the stored file is
 * read and deleted, and with the crash report option "true" CrashReportActivity opens with its
 * text. On that screen, OK starts an ACTION_SEND mail with the report as body and leaves the
 * screen open; Cancel finishes it.
 */
package alretor.worldwidetime;

import static alretor.worldwidetime.TestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import alretor.worldwidetime.support.CrashReporter;

/** The crash report, written by CrashReporter and shown by the next settings start. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	/** A stored report waits while the option is off; with it on, the settings start shows it once; Send mails it, Cancel closes. */
	@Test
	public void storedReportIsShownMailedOrDismissed() throws Exception {
		TestSupport.loadDatabase();
		String report = "java.lang.IllegalStateException: boom\n\tat Foo.bar(Foo.java:1)\n";
		// Writes the report straight into the app's private file, so the first test needs no real
		// crash.
		try (OutputStream out = app().openFileOutput(CrashReporter.CRASH_FILE, Context.MODE_PRIVATE)) {
			out.write(report.getBytes("UTF-8"));
		}
		// With both options "false", opening Settings must start no activity at all.
		TestSupport.store(s -> { s.setTip("false"); s.setCrashReport("false"); });
		assertNull(shadowOf(SettingsActivityTest.open(null)).getNextStartedActivity());
		// The report file survives while the option is off, so it waits for a later start.
		assertTrue(app().getFileStreamPath(CrashReporter.CRASH_FILE).exists());

		TestSupport.store(s -> s.setCrashReport("true"));
		Intent shown = shadowOf(SettingsActivityTest.open(null)).getNextStartedActivity();
		assertEquals(CrashReportActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals(report, shown.getStringExtra("report_details"));
		// The file is deleted once read, so the same report is not shown twice.
		assertFalse(app().getFileStreamPath(CrashReporter.CRASH_FILE).exists());

		CrashReportActivity crash = Robolectric.buildActivity(CrashReportActivity.class, shown).setup().get();
		assertEquals(report, ((TextView) crash.findViewById(R.id.crashreport_details_id)).getText().toString());
		// OK sends the mail; the next assertions check its recipient array and that the body
		// equals the report.
		crash.findViewById(R.id.crashreport_button_ok_id).performClick();
		Intent mail = shadowOf(crash).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "support@vendor.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(report, mail.getStringExtra(Intent.EXTRA_TEXT));
		// Sending mail leaves the screen open; only Cancel finishes it.
		assertFalse(crash.isFinishing());
		crash.findViewById(R.id.crashreport_button_cancel_id).performClick();
		assertTrue(crash.isFinishing());
	}

	/** An uncaught exception is written to the report file, then passed to the handler installed before. */
	@Test
	public void uncaughtExceptionIsSavedAndPassedOn() {
		// Saves the JVM's handler so the finally block can restore it for later tests.
		Thread.UncaughtExceptionHandler real = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> passedOn = new ArrayList<>();
		// A recording handler stands in as the "previous" one that install must chain to.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
		try {
			// install runs after the recording handler is set, so that is the handler it wraps.
			CrashReporter.getInstance().install(app());
			IllegalStateException boom = new IllegalStateException("boom", new ArithmeticException("root"));
			// Calls the installed handler directly instead of throwing on a thread, so the test
			// stays on one thread.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

			// The same exception object must be passed on exactly once.
			assertEquals(Arrays.asList(boom), passedOn);
			String report = CrashReporter.loadReport(app());
			assertTrue(report, report.contains("java.lang.IllegalStateException: boom"));
			// The cause's line must appear too, so the report holds the whole chain and not just
			// the top exception.
			assertTrue(report, report.contains("java.lang.ArithmeticException: root"));
			assertNull(CrashReporter.loadReport(app())); // read once
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(real);
		}
	}
}
