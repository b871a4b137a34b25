package alretor.worldwidetime.support;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import alretor.worldwidetime.R;

/**
 * Factory for dialogs.
 */
public class DialogFactory {

	/**
	 * Displays a alert dialog.
	 * 
	 * @param title
	 *            dialog title
	 * @param message
	 *            message
	 * @param context
	 *            application context
	 * @return builder for alert dialog
	 */
	public static synchronized AlertDialog.Builder alertDialog(String title,
			String message, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.alert32);
		builder.setTitle(title);
		if (message != null) {
			builder.setMessage(message);
		}
		// The OK button only dismisses the dialog.
		builder.setPositiveButton(R.string.options_ok_button,
				new NoOpClickListener());
		// The dialog is already shown here; calling show() on the returned builder creates a
		// second dialog.
		builder.show();
		return builder;
	}

	/**
	 * Creates a progress dialog.
	 * 
	 * @param title
	 *            dialog title
	 * @param message
	 *            message
	 * @param style
	 *            progress dialog style
	 * @param context
	 *            application context
	 * @return progress dialog
	 */
	public static synchronized ProgressDialog progressDialog(String title,
			String message, int style, Context context) {
		// Unlike alertDialog, this dialog is returned unshown, and the caller must call show().
		// The message is set even when null.
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setIcon(R.drawable.settings32);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(style);
		return progressDialog;
	}

}
