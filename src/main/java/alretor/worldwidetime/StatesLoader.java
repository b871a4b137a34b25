/*
 * Fetches the states of one country through CustomSearchActivity.fetchStates when the thread runs.
 * It then posts a CitySearchResultRunnable, holding this thread and the list, through the handler.
 * It works like the other loader threads: the query runs here and the screen update runs on the
 * handler's thread.
 */
package alretor.worldwidetime;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.List;

class StatesLoader extends Thread {

	final CustomSearchActivity activity;
	final String country;
	final Handler handler;
	final ProgressDialog dialog;

	StatesLoader(final CustomSearchActivity activity,
			final String country, final Handler handler,
			final ProgressDialog dialog) {
		this.activity = activity;
		this.country = country;
		this.handler = handler;
		this.dialog = dialog;
	}

	/**
	 * Fetches the states of one country on this thread and posts them back through the handler for
	 * display.
	 */
	@Override
	public void run() {
		final List data = this.activity
				.fetchStates(this.country);
		this.handler.post(new CitySearchResultRunnable(this, data));
	}
}
