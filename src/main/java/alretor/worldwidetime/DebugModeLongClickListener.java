/*
 * A long press on the about screen flips the global DebugLog switch, shows the new value in a
 * short toast, and closes the about screen.
 */
package alretor.worldwidetime;

import android.view.View;
import android.widget.Toast;

import java.text.MessageFormat;

import alretor.worldwidetime.support.DebugLog;

/**
 * Long click toggles debug logging.
 *
 */
class DebugModeLongClickListener implements View.OnLongClickListener
{
	final AboutActivity activity;
	
	DebugModeLongClickListener (AboutActivity activity)
	{
		this.activity = activity;
	}
	
	public boolean onLongClick(View v)
	{
		DebugLog.enabled = !DebugLog.enabled;
		Toast.makeText(activity, 
				MessageFormat.format(this.activity.getString(R.string.about_debug_mode), DebugLog.enabled), 
				Toast.LENGTH_SHORT).show();
		
		// Close activity
		this.activity.closeAbout();
		// Returning true marks the long press as handled.
		return true;
	}
}
