/*
 * Dialog button handler that starts a ReloadThread, with itself as owner, only when succeeded is
 * false. When succeeded is true, the click does nothing.
 */
package alretor.worldwidetime;

import android.content.DialogInterface;

class ResetConfirmDialogListener implements DialogInterface.OnClickListener {

	final ActivateKeyClickListener owner;
	final boolean succeeded;

	ResetConfirmDialogListener(final ActivateKeyClickListener owner,
			final boolean succeeded) {
		this.owner = owner;
		this.succeeded = succeeded;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		if (!this.succeeded) {
			new ReloadThread(this).start();
		}
	}
}
