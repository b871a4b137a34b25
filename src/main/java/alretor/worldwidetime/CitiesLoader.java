package alretor.worldwidetime;

import android.app.ProgressDialog;
import android.os.Handler;

import java.util.List;

/**
 * Runs the city query off the UI thread and hands the result back through the handler.
 */
class CitiesLoader extends Thread {

	final CustomSearchActivity activity;
	final String city;
	final String state;
	final String country;
	final Handler handler;
	final ProgressDialog dialog;

	CitiesLoader(final CustomSearchActivity activity, final String city,
			final String state, final String country, final Handler handler,
			final ProgressDialog dialog) {
		this.activity = activity;
		this.city = city;
		this.state = state;
		this.country = country;
		this.handler = handler;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		final List data = this.activity.queryCities(this.city,
				this.state, this.country);
		// Posting keeps the adapter update on the handler's thread, while queryCities runs here.
		this.handler.post(new CitiesUpdateRunnable(this, data));
	}
}
