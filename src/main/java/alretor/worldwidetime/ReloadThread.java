/*
 * Starts the pro package download on a background thread. It reaches the options activity through
 * the owning listener's own owner.
 */
package alretor.worldwidetime;

class ReloadThread extends Thread
{
	final ResetConfirmDialogListener owner;
	
	ReloadThread(ResetConfirmDialogListener owner)
	{
		super();
		this.owner = owner;		
	}
	
	public void run()
	{		
		// Start download
		this.owner.owner.activity.downloadProApk();
	}
}
