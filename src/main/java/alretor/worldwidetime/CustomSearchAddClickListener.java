/*
 * On click, passes the activity's selectedCity to returnSelectedCity. The value is read at click
 * time, not at construction.
 */
package alretor.worldwidetime;

import android.view.View;

class CustomSearchAddClickListener implements View.OnClickListener {

	private final CustomSearchActivity activity;

	CustomSearchAddClickListener(final CustomSearchActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View view) {
		this.activity.returnSelectedCity(this.activity.selectedCity);
	}
}
