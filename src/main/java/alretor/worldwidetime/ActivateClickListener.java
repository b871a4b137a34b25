/*
 * Handles a tap on the activate control by asking the shared ApiClient instance to show its mode
 * dialog over the options screen.
 */
package alretor.worldwidetime;

import android.view.View;

import alretor.worldwidetime.support.ApiClient;

class ActivateClickListener implements View.OnClickListener
{
	final OptionsActivity activity;
	
	ActivateClickListener(OptionsActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v)
	{
		ApiClient.getInstance().showModeDialog(activity);		
	}

}
