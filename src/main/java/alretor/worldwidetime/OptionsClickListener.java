/*
 * Asks the activity to show its activate dialog on every click.
 */
package alretor.worldwidetime;

import android.view.View;

class OptionsClickListener implements View.OnClickListener {

	private final OptionsActivity activity;

	OptionsClickListener(final OptionsActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View view) {
		this.activity.showActivateDialog();
	}
}
