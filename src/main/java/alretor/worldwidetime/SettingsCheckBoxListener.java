/*
 * On each click, copies the checkbox's checked state into the widget config through set24Hour. It
 * then redraws the preview from the activity's current city and config.
 */
package alretor.worldwidetime;

import android.view.View;
import android.widget.CheckBox;

class SettingsCheckBoxListener implements View.OnClickListener {

	private final SettingsActivity activity;
	private final CheckBox checkBox;

	SettingsCheckBoxListener(final SettingsActivity activity,
			final CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	public void onClick(final View v) {
		this.activity.widgetConfig.set24Hour(this.checkBox.isChecked());
		this.activity.updateWidgetPreview(this.activity, this.activity.city,
				this.activity.widgetConfig);
	}

}
