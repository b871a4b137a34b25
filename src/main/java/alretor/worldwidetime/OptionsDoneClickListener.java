/*
 * Saves the options, sets RESULT_OK and then closes, so the OK result is set only after
 * saveOptions has returned.
 */
package alretor.worldwidetime;

import android.app.Activity;
import android.view.View;

class OptionsDoneClickListener implements View.OnClickListener {

	private final OptionsActivity activity;

	OptionsDoneClickListener(final OptionsActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View view) {
		this.activity.saveOptions();
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.closeOptions();
	}
}
