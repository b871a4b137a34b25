/*
 * Dialog button handler with an empty onClick. A press has no effect beyond the dialog's default
 * dismissal.
 */
package alretor.worldwidetime;

import android.content.DialogInterface;

class SettingsNoOpListener implements android.content.DialogInterface.OnClickListener {

	private final SettingsActivity activity;

	SettingsNoOpListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		// no op
	}
}
