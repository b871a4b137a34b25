/*
 * Toggles the city list between the CU and MA categories. It remembers the spinner's selection for
 * the category being left and restores the saved selection for the category being entered.
 */
package alretor.worldwidetime;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

class SettingsMainButtonListener implements View.OnClickListener {

	private final SettingsActivity activity;
	private final Button customSearchButton;

	SettingsMainButtonListener(final SettingsActivity activity,
			final Button customSearchButton) {
		this.activity = activity;
		this.customSearchButton = customSearchButton;
	}

	public void onClick(final View view) {
		if (this.activity.listType.equals("CU")) {
			this.activity.lastCustomCity = (String) this.activity.citySpinner
					.getSelectedItem();
			this.activity.selectCategory("MA");
			this.activity.selectCity(this.activity.lastMainCity);
			Toast.makeText(this.activity,
					this.activity.getString(R.string.settings_main_label),
					Toast.LENGTH_SHORT).show();
		} else {
			this.activity.lastMainCity = (String) this.activity.citySpinner
					.getSelectedItem();
			// Moving to CU continues only when selectCategory returns true. Otherwise lastMainCity
			// has already been updated but nothing else changes; the MA branch ignores this return
			// value.
			if (this.activity.selectCategory("CU")) {
				this.activity.selectCity(this.activity.lastCustomCity);
				// An empty custom list opens the custom search by simulating a click on its
				// button, instead of showing the toast.
				if (this.activity.cityAdapter.getCount() <= 0) {
					this.customSearchButton.performClick();
				} else {
					Toast.makeText(this.activity,
							this.activity.getString(R.string.settings_custom_label),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
