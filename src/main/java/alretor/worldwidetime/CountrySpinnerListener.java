/*
 * Handles a country pick by taking the first element of the selected Pair as the country code and
 * starting the asynchronous state load for it. When a settings object exists, it also stores that
 * code as the custom country and saves preferences.
 */
package alretor.worldwidetime;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import alretor.worldwidetime.model.Pair;

class CountrySpinnerListener implements AdapterView.OnItemSelectedListener {

	private final CustomSearchActivity activity;

	CountrySpinnerListener(final CustomSearchActivity activity) {
		this.activity = activity;
	}

	public void onItemSelected(final AdapterView<?> parent, final View view,
			final int pos, final long id) {
		Log.d(CustomSearchActivity.LOG_TAG,
				"countriesSpinner.setOnItemSelectedListener: " + pos);
		// Reads the activity's own adapter by position rather than parent, so the two must hold
		// the same items.
		final Pair selection = (Pair) this.activity.countryAdapter
				.getItem(pos);
		final String country = selection.getFirst();
		this.activity.loadStatesAsync(country);
		if (this.activity.settings != null) {
			this.activity.settings.setCustomCountry(country);
			this.activity.savePreferences();
		}
	}

	public void onNothingSelected(final AdapterView<?> parent) {
		// no op
	}
}
