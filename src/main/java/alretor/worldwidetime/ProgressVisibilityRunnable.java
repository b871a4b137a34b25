package alretor.worldwidetime;

/**
 * Update UI (progress indicator).
 * 
 */
class ProgressVisibilityRunnable implements Runnable
{	
	final SplashActivity activity;
	final boolean enabled;
	
	ProgressVisibilityRunnable(SplashActivity activity, boolean enabled)
	{
		this.activity = activity;
		this.enabled = enabled;
	}		

	public void run()
	{
		// Show or hide progress indicator
		this.activity.setProgressBarIndeterminateVisibility(this.enabled);
	}
}
