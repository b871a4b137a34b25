/*
 * Builds a spinner-style progress dialog with the reset title and message. It then starts a
 * DatabaseResetThread holding this listener and that dialog, and shows the dialog.
 */
package alretor.worldwidetime;

import android.app.ProgressDialog;
import android.view.View;

import alretor.worldwidetime.support.DialogFactory;

class DatabaseResetClickListener implements View.OnClickListener {

	/**
	 * Package-private so DatabaseResetThread can reach the activity through its owner.
	 */
	final OptionsActivity activity;

	DatabaseResetClickListener(final OptionsActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View view) {
		final ProgressDialog dialog = DialogFactory.progressDialog(
				this.activity.getString(R.string.options_database_reset_title_label),
				this.activity.getString(R.string.options_database_reset_label),
				ProgressDialog.STYLE_SPINNER, this.activity);
		new DatabaseResetThread(this, dialog).start();
		dialog.show();
	}
}
