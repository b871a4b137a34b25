/*
 * Looks up one city's Placemark by id through CustomSearchActivity.fetchCityDetails on a worker
 * thread, then posts a ListUpdateRunnable with the result to the handler. It works only through
 * start(): a direct run() call would do the lookup on the caller's thread.
 */
package alretor.worldwidetime;

import android.app.ProgressDialog;
import android.os.Handler;

import alretor.worldwidetime.model.Placemark;

class CityDetailsLoader extends Thread 
{
	final CustomSearchActivity activity;
	final String cityId;
	final Handler handler;
	final ProgressDialog dialog;
	
	CityDetailsLoader(CustomSearchActivity activity, String cityId, Handler handler, ProgressDialog dialog)
	{
		super();
		this.activity = activity;
		this.cityId = cityId;
		this.handler = handler;
		this.dialog = dialog;
	}
	
	public void run()
	{
		// The lookup runs off the UI thread. ListUpdateRunnable receives this thread, so it can
		// reach the activity and the dialog.
		final Placemark placemark = this.activity.fetchCityDetails(this.cityId);
				
		// Update UI with result
		handler.post(new ListUpdateRunnable(this, placemark));
	}
}
