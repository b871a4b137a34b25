/*
 * Shows a splash screen, then moves on to settings. showSplash sets the title icon and label, and
 * starts SplashDelayThread with a Handler made on the UI thread and a SplashFinishRunnable.
 * openSettings forwards the launch extras to SettingsActivity and closes the splash.
 * prepareDatabase rebuilds the database when it is invalid. It reports status and progress through
 * runnables posted to the splash text, but only when the progress feature was granted.
 */
package alretor.worldwidetime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import java.text.MessageFormat;

import alretor.worldwidetime.data.DatabaseException;
import alretor.worldwidetime.data.DatabaseLoader;
import alretor.worldwidetime.support.ApiClient;
import alretor.worldwidetime.support.DebugLog;

public class SplashActivity extends Activity {

	private static final String TAG = SplashActivity.class.getName();

	private TextView splashText = null;
	private boolean progressEnabled = false;

	// =============== Functions ===============

	private void postStatus(String status) {
		// Posting through the text view runs the status runnable on the UI thread, since callers
		// may be on another thread.
		if (progressEnabled) {
			splashText.post(new SplashToastRunnable(this, status));
		}
	}

	private void postProgress(boolean visible) {
		if (progressEnabled) {
			splashText.post(new ProgressVisibilityRunnable(this, visible));
		}
	}

	final void prepareDatabase() {
		DatabaseLoader dbLoader = new DatabaseLoader(this);
		try {
			// A valid database needs no work; otherwise progress and status are shown before the
			// reset.
			if (!dbLoader.isDatabaseValid()) {
				postProgress(true);
				postStatus(getString(R.string.splash_database));
				dbLoader.resetDatabase();
			}
		} catch (DatabaseException e) {
			// A failure is reported as a status message instead of being thrown.
			postStatus(e.getMessage());
		} finally {
			// Progress is hidden in every outcome, including a failed check or reset.
			postProgress(false);
		}
	}

	public void showSplash() {
		// Title icon
		boolean hasTitle = getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
		// Icon wait :)
		progressEnabled = requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// Both window features are requested above before setContentView, as the window requires;
		// progressEnabled remembers whether progress can be shown.
		setContentView(R.layout.splash);
		if (hasTitle) {
			getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, ApiClient.ICON_16_RES);
		}
		splashText = (TextView) findViewById(R.id.splash_text);
		if (splashText != null) {
			String labelSplash = MessageFormat.format(getResources().getString(R.string.splash_label), "WorldWideTime 1.7");
			splashText.setText(labelSplash);
		}
		// Switch to settings
		Runnable runnable = new SplashFinishRunnable(this);
		Handler handler = new Handler();
		Thread t = new SplashDelayThread(this, handler, runnable);
		t.start();
	}

	public void openSettings() {
		Intent request = new Intent();
		request.setClass(this, SettingsActivity.class);
		// Set parameters
		Bundle extras = getIntent().getExtras();
		// Forwarding the extras lets a widget id passed to the splash reach SettingsActivity.
		if (extras != null) {
			request.putExtras(extras);
		}
		startActivity(request);
		// Finishing removes the splash from the back stack, so back does not return to it.
		finish();
	}

	// =============== Main Activity ===============

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.debug(TAG, "onCreate");
		DebugLog.info(TAG, "Loading " + "WorldWideTime 1.7 ");
		// BEGIN
		showSplash();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.debug(TAG, "onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.debug(TAG, "onPause");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		DebugLog.debug(TAG, "onRestart");
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.debug(TAG, "onResume");
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLog.debug(TAG, "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.debug(TAG, "onStop");
	}

}
