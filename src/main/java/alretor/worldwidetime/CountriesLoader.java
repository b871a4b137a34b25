/*
 * Fetches the country list through CustomSearchActivity.fetchCountries on a worker thread and
 * posts it to the handler in a CitySelectRunnable, so the list is applied on the handler's thread.
 * It needs start() rather than run() to leave the calling thread.
 */
package alretor.worldwidetime;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.List;

class CountriesLoader extends Thread 
{
	final CustomSearchActivity activity;
	final Handler handler;
	final ProgressDialog dialog;
	
	CountriesLoader(CustomSearchActivity activity, Handler handler, ProgressDialog dialog)
	{
		super();
		this.activity = activity;
		this.handler = handler;
		this.dialog = dialog;
	}
	
	public void run()
	{
		// The countries are fetched off the UI thread. CitySelectRunnable gets this thread so it
		// can reach the activity and the dialog.
		final List countries = this.activity.fetchCountries();
						
		// Update UI with result
		handler.post(new CitySelectRunnable(this, countries));
	}
}
