/*
 * Wraps the settings activity's showTip call as a Runnable so it can be handed to a handler or
 * thread.
 */
package alretor.worldwidetime;

/**
 * Refresh app UI.
 * 
 */
class SettingsRefreshRunnable implements Runnable
{
	final SettingsActivity activity;
	
	SettingsRefreshRunnable(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	public void run()
	{
		// Display tips
		this.activity.showTip();
	}
}
