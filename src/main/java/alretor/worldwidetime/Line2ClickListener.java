package alretor.worldwidetime;

import android.app.AlertDialog;
import android.view.View;

class Line2ClickListener implements View.OnClickListener {

	final SettingsActivity activity;

	Line2ClickListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Lists line_options with getLine2() preselected. That value must be a valid row, or -1 for
	 * none. Line2ChoiceListener handles the pick.
	 */
	public void onClick(final View view) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

		builder.setTitle(this.activity.getString(R.string.settings_line2_prompt));
		builder.setSingleChoiceItems(this.activity.getResources().getStringArray(R.array.line_options),
				this.activity.widgetConfig.getLine2(), new Line2ChoiceListener(this));
		builder.show();
	}
}
