package alretor.worldwidetime;

import android.widget.TextView;

/**
 * Sets the database and widgets info views together. Views may only be changed on the UI thread, so
 * run this there, for example through a Handler.
 */
class TextUpdateRunnable implements Runnable {

	private final OptionsActivity activity;
	private final TextView databaseInfoView;
	private final TextView widgetsInfoView;
	private final String databaseInfoText;
	private final String widgetsInfoText;

	TextUpdateRunnable(final OptionsActivity activity,
			final TextView databaseInfoView, final String databaseInfoText,
			final TextView widgetsInfoView, final String widgetsInfoText) {
		this.activity = activity;
		this.databaseInfoView = databaseInfoView;
		this.widgetsInfoView = widgetsInfoView;
		this.databaseInfoText = databaseInfoText;
		this.widgetsInfoText = widgetsInfoText;
	}

	public void run() {
		this.databaseInfoView.setText(this.databaseInfoText);
		this.widgetsInfoView.setText(this.widgetsInfoText);
	}
}
