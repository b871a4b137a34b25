/*
 * Applies a loaded state list to the search screen. It replaces the state adapter's items, selects
 * the first state and starts loading its cities, and then dismisses the owner's dialog.
 */
package alretor.worldwidetime;

import java.util.List;

import alretor.worldwidetime.model.Pair;

class CitySearchResultRunnable implements Runnable {

	private final StatesLoader owner;
	private final List<Pair> states;

	CitySearchResultRunnable(final StatesLoader owner,
			final List<Pair> states) {
		this.owner = owner;
		this.states = states;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void run() {
		this.owner.activity.replaceAdapterItems(
				this.owner.activity.stateAdapter, this.states);
		// An empty list leaves the spinner alone and starts no city load, but the dialog is still
		// dismissed.
		if (this.states.size() > 0) {
			this.owner.activity.stateSpinner.setSelection(0, false);
			this.owner.activity.loadCitiesAsync(null, this.owner.country, this.states
					.get(0).getFirst());
		}
		this.owner.dialog.dismiss();
	}
}
