/*
 * Retry button handler that creates and starts a new WidgetClearThread on each click, passing
 * itself to the thread.
 */
package alretor.worldwidetime;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener
{
	final WidgetClearClickListener owner;
	
	RetryClickListener(WidgetClearClickListener owner)
	{
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		(new WidgetClearThread(this)).start();
	}
}
