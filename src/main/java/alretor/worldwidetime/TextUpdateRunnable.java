package alretor.worldwidetime;

import android.widget.TextView;

/**
 * Sets a title and a message text view together. Views may only be changed on the UI thread, so
 * run this there, for example through a Handler.
 */
class TextUpdateRunnable implements Runnable {

	private final OptionsActivity activity;
	private final TextView titleView;
	private final TextView messageView;
	private final String titleText;
	private final String messageText;

	TextUpdateRunnable(final OptionsActivity activity,
			final TextView titleView, final String titleText,
			final TextView messageView, final String messageText) {
		this.activity = activity;
		this.titleView = titleView;
		this.messageView = messageView;
		this.titleText = titleText;
		this.messageText = messageText;
	}

	public void run() {
		this.titleView.setText(this.titleText);
		this.messageView.setText(this.messageText);
	}
}
