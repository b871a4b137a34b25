/*
 * Cancel handler for the custom search screen: it sets RESULT_CANCELED, which SettingsActivity
 * only logs, and then closes the search activity.
 */
package alretor.worldwidetime;

import android.app.Activity;
import android.view.View;

class CustomSearchCancelListener implements View.OnClickListener {

	final CustomSearchActivity searchActivity;

	CustomSearchCancelListener(CustomSearchActivity activity) {
		searchActivity = activity;
	}

	@Override
	public void onClick(View v) {
		searchActivity.setResult(Activity.RESULT_CANCELED);
		searchActivity.closeActivity();
	}

}
