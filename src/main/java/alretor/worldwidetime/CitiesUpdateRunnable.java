package alretor.worldwidetime;

import java.util.List;

import alretor.worldwidetime.model.Pair;

class CitiesUpdateRunnable implements Runnable 
{	
	final CitiesLoader owner;
	final List items;
	
	CitiesUpdateRunnable(CitiesLoader owner, List items)
	{
		this.owner = owner;
		this.items = items;
	}
		
	public void run()
	{
		// With an empty list, the adapter is still cleared and the dialog still dismissed, but
		// nothing is selected or loaded.
		Pair cityPair;

		// Update cities spinner
		this.owner.activity.replaceAdapterItems(this.owner.activity.cityAdapter, items);

		// Check if cities were found
		if (items.size() > 0)
		{
			// Select first city by default
			this.owner.activity.citySpinner.setSelection(0, false);
			// Get city details
			cityPair = (Pair)items.get(0);
			// The first city's details are requested here directly, after the silent selection of
			// item 0.
			this.owner.activity.loadCityDetailsAsync(cityPair.getFirst());
		}
		
		// Dismiss
		this.owner.dialog.dismiss();
	}
}
