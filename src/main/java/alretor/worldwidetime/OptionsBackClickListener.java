/*
 * Calls the activity's closeOptions on any click without setting a result, unlike the done
 * handler.
 */
package alretor.worldwidetime;

import android.view.View;

class OptionsBackClickListener implements View.OnClickListener {

	private final OptionsActivity activity;

	OptionsBackClickListener(final OptionsActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View view) {
		this.activity.closeOptions();
	}
}
