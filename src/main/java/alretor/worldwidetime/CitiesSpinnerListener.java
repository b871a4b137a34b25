/*
 * When a city is picked in the custom search screen's city spinner, loads that city's details
 * asynchronously.
 */
package alretor.worldwidetime;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import alretor.worldwidetime.model.Pair;

class CitiesSpinnerListener implements AdapterView.OnItemSelectedListener
{		
	final CustomSearchActivity activity;
	
	CitiesSpinnerListener (CustomSearchActivity activity)
	{
		this.activity = activity;
	}

	public void onItemSelected(AdapterView parent, View v, int pos, long id)
	{
		Pair cityPair;		
		
		Log.d(CustomSearchActivity.LOG_TAG, "citiesSpinner.setOnItemSelectedListener: " + pos);
		
		// Update city details on selection change
		cityPair = (Pair)activity.cityAdapter.getItem(pos);
		// The adapter must hold Pair items, since a non-Pair item would throw ClassCastException
		// on the cast. The pair's first element is the value passed to loadCityDetailsAsync.
		activity.loadCityDetailsAsync(cityPair.getFirst());
	}

	public void onNothingSelected(AdapterView parent)
	{
		// Do nothing
	}
}
