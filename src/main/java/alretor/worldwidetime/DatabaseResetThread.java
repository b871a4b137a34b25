/*
 * Background thread that resets the database through a DatabaseLoader. On a DatabaseException it
 * logs the error and builds an error alert. It then dismisses the progress dialog and refreshes
 * the activity's clear labels.
 */
package alretor.worldwidetime;

import android.app.ProgressDialog;

import alretor.worldwidetime.data.DatabaseException;
import alretor.worldwidetime.data.DatabaseLoader;
import alretor.worldwidetime.support.DebugLog;
import alretor.worldwidetime.support.DialogFactory;

class DatabaseResetThread extends Thread {

	private final DatabaseResetClickListener owner;
	private final ProgressDialog dialog;

	DatabaseResetThread(final DatabaseResetClickListener owner,
			final ProgressDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void run() {
		try {
			final DatabaseLoader loader = new DatabaseLoader(this.owner.activity);
			loader.resetDatabase();
		} catch (DatabaseException e) {
			DebugLog.error(OptionsActivity.TAG, e.getMessage(), e);
			DialogFactory.alertDialog(
					this.owner.activity
							.getString(R.string.options_database_reset_error_label),
					e.getMessage(), this.owner.activity);
		} finally {
			// The finally block dismisses the dialog on success, on a caught DatabaseException,
			// and on any other exception from the loader.
			this.dialog.dismiss();
		}
		// Runs after the finally block, so it is skipped when an unchecked exception escapes the
		// try.
		this.owner.activity.refreshClearLabels();
	}
}
