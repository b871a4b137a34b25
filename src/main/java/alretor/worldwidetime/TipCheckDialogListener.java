/*
 * On the dialog button, looks up the tip checkbox inside the stored view. When it is checked, sets
 * the tip preference to "false" and saves preferences.
 */
package alretor.worldwidetime;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

class TipCheckDialogListener implements android.content.DialogInterface.OnClickListener {

	private final SettingsActivity activity;
	private final View view;

	TipCheckDialogListener(final SettingsActivity activity, final View view) {
		this.activity = activity;
		this.view = view;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		// The checkbox is searched in the dialog's own view, not in the activity's layout.
		final CheckBox checkBox = (CheckBox) this.view
				.findViewById(R.id.tip_checkbox_id);
		if (checkBox.isChecked()) {
			this.activity.preferences.setTip("false");
			this.activity.savePreferences();
		}
	}
}
