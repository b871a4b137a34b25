package alretor.worldwidetime;

import android.content.Intent;
import android.view.View;

/**
 * Launch search screen.
 * 
 */
class CustomSearchLaunchListener implements View.OnClickListener
{
	final SettingsActivity activity;
	
	CustomSearchLaunchListener(SettingsActivity activity)
	{
		this.activity = activity;
	}
		
	public void onClick(View v)
	{
		if (this.activity.proEnabled)
		{
			final Intent intent = new Intent();
        	intent.setClass(this.activity, CustomSearchActivity.class);
        	// REQUEST_CUSTOM_SEARCH identifies this launch when the activity's result callback fires.
        	this.activity.startActivityForResult(intent, SettingsActivity.REQUEST_CUSTOM_SEARCH);							
		}
		else
		{			
			// User attempt to feature of Free edition, propose to buy
			this.activity.showPurchaseDialog();
		}        					
	}
}
