/*
 * Asks for confirmation before clearing widgets. It shows an alert whose OK button goes to a
 * RetryClickListener holding this listener, and whose cancel button does nothing further.
 */
package alretor.worldwidetime;

import android.app.AlertDialog;
import android.view.View;

class WidgetClearClickListener implements View.OnClickListener {

	/**
	 * Package-private so WidgetClearThread can reach the activity through owner.owner.
	 */
	final OptionsActivity activity;

	WidgetClearClickListener(final OptionsActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View view) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				this.activity);
		builder.setIcon(R.drawable.info32);
		builder.setTitle(this.activity.getString(R.string.options_widgets_clear_title_label));
		builder.setMessage(this.activity.getString(R.string.options_widgets_clear_description_label));
		builder.setPositiveButton(R.string.options_ok_button, new RetryClickListener(this));
		builder.setNegativeButton(R.string.options_cancel_button,
				new WidgetClearCancelListener(this));
		builder.show();
	}
}
