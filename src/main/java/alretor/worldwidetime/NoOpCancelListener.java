/*
 * Dialog click listener for the custom search screen whose onClick does nothing. It gives a button
 * a handler without side effects.
 */
package alretor.worldwidetime;

import android.content.DialogInterface;

class NoOpCancelListener implements DialogInterface.OnClickListener
{
	final CustomSearchActivity activity;
	
	NoOpCancelListener(CustomSearchActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		// Nothing to do
	}
}
