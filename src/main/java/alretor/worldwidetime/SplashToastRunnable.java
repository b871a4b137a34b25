/*
 * Each time it is run, shows the text given at construction as a long toast on the splash
 * activity.
 */
package alretor.worldwidetime;

import android.widget.Toast;

class SplashToastRunnable implements Runnable {

	private final String text;
	private final SplashActivity activity;

	SplashToastRunnable(final SplashActivity activity, final String text) {
		this.activity = activity;
		this.text = text;
	}

	public void run() {
		Toast.makeText(this.activity, this.text,
				Toast.LENGTH_LONG).show();
	}
}
