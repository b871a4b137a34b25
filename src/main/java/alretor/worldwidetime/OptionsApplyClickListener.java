/*
 * On click, clears the stored preferences when a settings object exists, then calls updateStatus
 * in every case.
 */
package alretor.worldwidetime;

import android.content.Context;
import android.view.View;

class OptionsApplyClickListener implements View.OnClickListener {

	private final OptionsActivity activity;

	OptionsApplyClickListener(final OptionsActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View view) {
		if (this.activity.settings != null) {
			// Works on the private preferences file named worldwidetime. The clear only reaches
			// values saved under that same name.
			this.activity.settings.clearPreferences(this.activity
					.getSharedPreferences("worldwidetime",
							Context.MODE_PRIVATE));
		}
		this.activity.updateStatus();
	}
}
