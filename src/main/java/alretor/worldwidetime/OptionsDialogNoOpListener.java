/*
 * Dialog button handler whose onClick does nothing. Pressing the button only lets the dialog close
 * by its default behavior.
 */
package alretor.worldwidetime;

import android.content.DialogInterface;

class OptionsDialogNoOpListener implements android.content.DialogInterface.OnClickListener {

	private final OptionsActivity activity;

	OptionsDialogNoOpListener(final OptionsActivity activity) {
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		// no op
	}
}
