/*
 * Dialog button handler whose onClick does nothing, leaving only the dialog's default dismissal on
 * a press.
 */
package alretor.worldwidetime;

import android.content.DialogInterface;

class TipDialogNoOpListener implements android.content.DialogInterface.OnClickListener {

	private final AlertDialogRunnable owner;

	TipDialogNoOpListener(final AlertDialogRunnable owner) {
		this.owner = owner;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		// no op
	}
}
