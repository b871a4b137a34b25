/*
 * Dialog button handler that deletes the custom city, sets RESULT_OK and closes the activity. The
 * result is set before closeActivity runs.
 */
package alretor.worldwidetime;

import android.app.Activity;
import android.content.DialogInterface;

class CustomSearchOkListener implements DialogInterface.OnClickListener {

	private final CustomSearchActivity activity;

	CustomSearchOkListener(final CustomSearchActivity activity) {
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		this.activity.deleteCustomCity();
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.closeActivity();
	}
}
