/*
 * Prepares the database off the UI thread, then posts the given runnable to the handler to run one
 * second later.
 */
package alretor.worldwidetime;

import android.os.Handler;
import android.text.format.DateUtils;

class SplashDelayThread extends Thread
{
	final SplashActivity activity;
	final Handler handler;
	final Runnable runnable;
	
	SplashDelayThread (SplashActivity activity, Handler handler, Runnable runnable)
	{
		super();
		this.activity = activity;
		this.handler = handler;
		this.runnable = runnable;
	}
	
	public void run()
	{
		// The one-second delay counts from when preparation finishes, not from when the thread
		// started.
		this.activity.prepareDatabase();
		// Launch delayed event
		this.handler.postDelayed(this.runnable, DateUtils.SECOND_IN_MILLIS);
	}
}
