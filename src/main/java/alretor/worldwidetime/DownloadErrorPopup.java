/*
 * Runnable that shows the options screen's error alert, filling the download-error template with
 * the stored exception's message as MessageFormat argument zero.
 */
package alretor.worldwidetime;

import java.text.MessageFormat;

class DownloadErrorPopup implements Runnable 
{		
	final OptionsActivity activity;
	final Exception exception;
	
	DownloadErrorPopup (OptionsActivity activity, Exception exception)
	{
		this.activity = activity;
		this.exception = exception;
	}
	
	public void run() 
	{
		// Report download error
		activity.showAlert(activity.getString(R.string.options_preferences_activate_popup_error_title),
				MessageFormat.format(
						activity.getString(R.string.options_preferences_activate_popup_error_download_label),
				this.exception.getMessage()));
	}
}
