/*
 * Copies the current widget config and city selection into the preferences object, logs them,
 * saves them, and then installs the widget.
 */
package alretor.worldwidetime;

import android.view.View;

import alretor.worldwidetime.support.DebugLog;

class SettingsSaveClickListener implements View.OnClickListener {

	private final SettingsActivity activity;

	SettingsSaveClickListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View view) {
		// If either preferences or widgetConfig is null, nothing is stored or saved, but
		// installWidget at the end still runs.
		if (this.activity.preferences != null
				&& this.activity.widgetConfig != null) {
			// Line1 is persisted from getLine1() and Line2 from getLine2(), both as decimal
			// strings.
			this.activity.preferences.setLastLine1(String
					.valueOf(this.activity.widgetConfig.getLine1()));
			this.activity.preferences.setLastLine2(String
					.valueOf(this.activity.widgetConfig.getLine2()));
			// The 24-hour setting is stored as the string "true" or "false", not as a boolean.
			String h24Flag;
			if (this.activity.widgetConfig.is24Hour()) {
				h24Flag = "true";
			} else {
				h24Flag = "false";
			}
			this.activity.preferences.setLastClock24(h24Flag);
			// The selection is read at save time; getSelectedItem returns null when the spinner
			// has nothing selected.
			final String selection = (String) this.activity.citySpinner
					.getSelectedItem();
			this.activity.preferences.setLastCityName(selection);
			this.activity.preferences
					.setLastCityType(this.activity.listType);
			DebugLog.debug(SettingsActivity.TAG, "Saving: City="
					+ this.activity.preferences.getLastCityName() + " Type="
					+ this.activity.preferences.getLastCityType() + " H24="
					+ this.activity.preferences.getLastClock24() + " Line1="
					+ this.activity.preferences.getLastLine1() + " Line2="
					+ this.activity.preferences.getLastLine2());
			this.activity.savePreferences();
		}
		this.activity.installWidget();
	}
}
