/*
 * Settings-screen dialog button handler that asks the ApiClient singleton to show its mode dialog.
 * Any exception from that call becomes a long toast built from the mode-error template.
 */
package alretor.worldwidetime;

import android.content.DialogInterface;
import android.widget.Toast;

import java.text.MessageFormat;

import alretor.worldwidetime.support.ApiClient;

class ProModeClickListener implements DialogInterface.OnClickListener
{	
	final SettingsActivity activity;
	
	ProModeClickListener (SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			// A failure here never leaves onClick; the catch below turns it into a toast that puts
			// a fixed product name in the template.
			ApiClient.getInstance().showModeDialog(activity);
		}
		catch (Exception e)
		{
			// Report failure
			Toast.makeText(
					activity, 
					MessageFormat.format(
						activity.getString(R.string.options_preferences_mode_error_label), 
						"WorldWideTimePro"), Toast.LENGTH_LONG).show();
		}
	}
}
