/*
 * On each click, passes the report text to the activity's sendReport. The text is fixed when the
 * listener is constructed.
 */
package alretor.worldwidetime;

import android.view.View;

class CrashReportSendClickListener implements View.OnClickListener {

	private final CrashReportActivity activity;
	private final String text;

	CrashReportSendClickListener(final CrashReportActivity activity,
			final String text) {
		this.activity = activity;
		this.text = text;
	}

	public void onClick(final View v) {
		this.activity.sendReport(this.text);
	}
}
