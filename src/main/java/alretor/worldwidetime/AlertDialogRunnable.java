/*
 * Shows an alert dialog on the custom search screen with the alert icon and the given title and
 * message. It is wrapped as a Runnable so a caller can hand it to a handler or UI thread.
 */
package alretor.worldwidetime;

import android.app.AlertDialog;

/**
 * Display Alert.
 * 
 */
class AlertDialogRunnable implements Runnable
{
	final CustomSearchActivity activity;
	final String title;
	final String message;
	
	AlertDialogRunnable(CustomSearchActivity activity, String title, String message)
	{
		this.activity = activity;
		this.title = title;
		this.message = message;
	}
	
	public void run()
	{
		// Alert user
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.activity);
		alertDialog.setIcon(R.drawable.alert32);
		alertDialog.setTitle(this.title);
		alertDialog.setMessage(this.message);
		// The OK button gets a TipDialogNoOpListener built with this runnable.
		alertDialog.setPositiveButton(R.string.customsearch_ok_button, new TipDialogNoOpListener(this));
		alertDialog.show();
	}
}
