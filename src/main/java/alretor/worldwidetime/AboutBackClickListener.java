/*
 * Forwards every click to the activity's closeAbout method, whichever view was tapped.
 */
package alretor.worldwidetime;

import android.view.View;

class AboutBackClickListener implements View.OnClickListener {

	private final AboutActivity activity;

	AboutBackClickListener(final AboutActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View view) {
		this.activity.closeAbout();
	}
}
