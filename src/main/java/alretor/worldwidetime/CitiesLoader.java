/*
 * Runs CustomSearchActivity.queryCities for one name prefix, country code and state code on this
 * worker thread, then posts the list to the handler inside a CitiesUpdateRunnable, which receives
 * this thread along with the data. The fields are final and set once in the constructor, so the
 * runnable sees the same activity, handler and dialog the thread was built with. Callers must use
 * start(); calling run() directly would run the query on the caller's thread.
 */
package alretor.worldwidetime;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.List;

/**
 * Runs the city query off the UI thread and hands the result back through the handler.
 */
class CitiesLoader extends Thread {

	final CustomSearchActivity activity;
	final String prefix;
	final String countryCode;
	final String stateCode;
	final Handler handler;
	final ProgressDialog dialog;

	CitiesLoader(final CustomSearchActivity activity, final String prefix,
			final String countryCode, final String stateCode, final Handler handler,
			final ProgressDialog dialog) {
		this.activity = activity;
		this.prefix = prefix;
		this.countryCode = countryCode;
		this.stateCode = stateCode;
		this.handler = handler;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		final List data = this.activity.queryCities(this.prefix,
				this.countryCode, this.stateCode);
		// Posting keeps the adapter update on the handler's thread, while queryCities runs here.
		this.handler.post(new CitiesUpdateRunnable(this, data));
	}
}
