/*
 * When the city spinner's selection changes, looks up the city name at that position in the
 * activity's cityAdapter and passes it to loadCity.
 */
package alretor.worldwidetime;

import android.view.View;
import android.widget.AdapterView;

import alretor.worldwidetime.support.DebugLog;

class SettingsSpinnerListener implements AdapterView.OnItemSelectedListener {

	private final SettingsActivity activity;

	SettingsSpinnerListener(final SettingsActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		DebugLog.debug(SettingsActivity.TAG, "onItemSelected: " + position);
		// Reads the activity's adapter rather than parent, so the position must index the same
		// list.
		final String city = (String) this.activity.cityAdapter.getItem(position);
		this.activity.loadCity(city);
	}

	public void onNothingSelected(final AdapterView<?> parent) {
		// no op
	}
}
