package alretor.worldwidetime;

/**
 * Open settings screen.
 * 
 */
class SplashFinishRunnable implements Runnable
{	
	final SplashActivity activity;
	
	SplashFinishRunnable(SplashActivity activity)
	{
		this.activity = activity;
	}		

	public void run()
	{
		// Display Settings Activity
		this.activity.openSettings();
	}
}
