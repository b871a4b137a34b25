/*
 * Background thread that clears the widgets through the activity. On a DatabaseException it logs
 * the error and builds an error alert. In either case it then refreshes the clear labels.
 */
package alretor.worldwidetime;

import alretor.worldwidetime.data.DatabaseException;
import alretor.worldwidetime.support.DebugLog;
import alretor.worldwidetime.support.DialogFactory;

class WidgetClearThread extends Thread {

	private final RetryClickListener owner;

	WidgetClearThread(final RetryClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			this.owner.owner.activity.clearWidgets();
		} catch (DatabaseException e) {
			DebugLog.error(OptionsActivity.TAG, e.getMessage(), e);
			DialogFactory.alertDialog(this.owner.owner.activity
					.getString(R.string.options_widgets_clear_error_label), e
					.getMessage(), this.owner.owner.activity);
		}
		// Reached after success or a caught DatabaseException, but not when another exception
		// escapes clearWidgets.
		this.owner.owner.activity.refreshClearLabels();
	}
}
