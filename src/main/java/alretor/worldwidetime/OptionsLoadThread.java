/*
 * Runs the options activity's refreshClearLabels on its own thread once start is called.
 */
package alretor.worldwidetime;

class OptionsLoadThread extends Thread
{
	final OptionsActivity activity;
	
	OptionsLoadThread(OptionsActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	public void run()
	{
		// Longer task
		activity.refreshClearLabels();
	}
}
