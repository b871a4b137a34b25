package alretor.worldwidetime;

import java.util.List;

import alretor.worldwidetime.model.Pair;

class CitySelectRunnable implements Runnable {

	private final CountriesLoader owner;
	private final List<Pair> cities;

	CitySelectRunnable(final CountriesLoader owner,
			final List<Pair> cities) {
		this.owner = owner;
		this.cities = cities;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void run() {
		// Replaces the country adapter contents before choosing a default, so the indexOf below
		// refers to the new list.
		this.owner.activity.replaceAdapterItems(
				this.owner.activity.countryAdapter, (List) this.cities);
		// Falls back to "US" without settings, or when the stored country is shorter than two
		// characters.
		String selCode = "US";
		if (this.owner.activity.settings != null) {
			selCode = this.owner.activity.settings.getCustomCountry();
			if (selCode.length() < 2) {
				selCode = "US";
			}
		}

		final Pair def = this.owner.activity.findCityByName(selCode,
				(List) this.cities);
		// If no match is found, the spinner keeps its current position.
		if (def != null) {
			this.owner.activity.countrySpinner.setSelection(
					this.cities.indexOf(def), false);
		}
		this.owner.dialog.dismiss();
	}
}
