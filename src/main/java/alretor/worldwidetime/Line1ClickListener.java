package alretor.worldwidetime;

import android.app.AlertDialog;
import android.view.View;

class Line1ClickListener implements View.OnClickListener {

	final SettingsActivity activity;

	Line1ClickListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Lists line_options with getLine1() preselected. That value must be a valid row, or -1 for
	 * none. SettingsLine1ChoiceListener handles the pick.
	 */
	public void onClick(final View view) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

		builder.setTitle(this.activity.getString(R.string.settings_line1_prompt));
		builder.setSingleChoiceItems(this.activity.getResources().getStringArray(R.array.line_options),
				this.activity.widgetConfig.getLine1(), new SettingsLine1ChoiceListener(this));
		builder.show();
	}
}
