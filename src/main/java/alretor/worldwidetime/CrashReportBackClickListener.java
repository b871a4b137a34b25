/*
 * Calls the activity's closeCrashReport on every click, ignoring which view was clicked.
 */
package alretor.worldwidetime;

import android.view.View;

class CrashReportBackClickListener implements View.OnClickListener {

	private final CrashReportActivity activity;

	CrashReportBackClickListener(final CrashReportActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View view) {
		this.activity.closeCrashReport();
	}
}
