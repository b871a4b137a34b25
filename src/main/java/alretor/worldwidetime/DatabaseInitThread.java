/*
 * Resets the database on a background thread. Whether the reset succeeds or fails, it then
 * dismisses the progress dialog and posts a ControllerRunnable to the given handler.
 */
package alretor.worldwidetime;

import android.app.ProgressDialog;
import android.os.Handler;

import alretor.worldwidetime.data.DatabaseException;
import alretor.worldwidetime.data.DatabaseLoader;
import alretor.worldwidetime.support.DialogFactory;

class DatabaseInitThread extends Thread
{
	final SettingsActivity activity;
	final DatabaseLoader loader;
	final ProgressDialog dialog;
	final Handler handler;
	
	DatabaseInitThread(SettingsActivity activity, DatabaseLoader loader, ProgressDialog dialog, Handler handler)
	{
		super();
		this.activity = activity;
		this.loader = loader;
		this.dialog = dialog;
		this.handler = handler;
	}
	
	public void run()
	{
		try
		{
			// Reset database
			this.loader.resetDatabase();
		}
		catch (DatabaseException de)
		{
			// A DatabaseException is reported through DialogFactory with its message, and the
			// finally block still runs afterwards.
			DialogFactory.alertDialog(
					this.activity.getString(R.string.settings_database_init_error_label), 
					de.getMessage(),
					this.activity);
		}
		finally
		{
			// These steps sit in finally so the progress dialog closes and the follow-up is posted
			// even when the reset throws, including unchecked exceptions not caught above.
			this.dialog.dismiss();
			this.handler.post(new ControllerRunnable(this));
		}
	}
}
