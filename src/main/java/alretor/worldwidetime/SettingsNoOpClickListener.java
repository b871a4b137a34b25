/*
 * Settings-screen dialog button handler whose onClick does nothing. The stored activity is never
 * read in this class.
 */
package alretor.worldwidetime;

import android.content.DialogInterface;

/**
 * Do nothing.
 * 
 */
class SettingsNoOpClickListener implements DialogInterface.OnClickListener
{
	final SettingsActivity activity;
	
	SettingsNoOpClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		// Do nothing
	}
}
