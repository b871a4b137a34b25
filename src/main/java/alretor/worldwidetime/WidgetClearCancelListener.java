/*
 * Negative-button handler for the widget clear dialog. Its empty onClick means cancelling only
 * closes the dialog.
 */
package alretor.worldwidetime;

import android.content.DialogInterface;

class WidgetClearCancelListener implements DialogInterface.OnClickListener {

	private final WidgetClearClickListener owner;

	WidgetClearCancelListener(final WidgetClearClickListener owner) {
		this.owner = owner;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		// no op here
	}
}
