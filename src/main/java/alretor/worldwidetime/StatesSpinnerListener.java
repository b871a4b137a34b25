/*
 * When a state is picked on the custom search screen, reloads the city list for the currently
 * selected country and the chosen state.
 */
package alretor.worldwidetime;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import alretor.worldwidetime.model.Pair;

class StatesSpinnerListener implements AdapterView.OnItemSelectedListener
{	
	final CustomSearchActivity activity;
	
	StatesSpinnerListener (CustomSearchActivity activity)
	{
		this.activity = activity;
	}

	public void onItemSelected(AdapterView parent, View v, int pos, long id)
	{
		Pair statePair;		
		Pair countryPair;		
		
		Log.d(CustomSearchActivity.LOG_TAG, "statesSpinner.setOnItemSelectedListener: " + pos);
		
		// Reload cities on selection change
		countryPair = (Pair)this.activity.countrySpinner.getSelectedItem();
		statePair = (Pair)this.activity.stateAdapter.getItem(pos);
		// The country comes from the country spinner's current selection, and the state from the
		// adapter at the picked position. Both must be Pair items, and their first elements are
		// what get passed on.
		this.activity.loadCitiesAsync(null, countryPair.getFirst(), statePair.getFirst());
	}

	public void onNothingSelected(AdapterView parent)
	{
		// Do nothing
	}
}
