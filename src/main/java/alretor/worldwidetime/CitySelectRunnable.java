/*
 * Fills the country adapter with the loaded countries and picks a default country. The default is
 * the saved custom country, or US_COUNTRY_CODE when there is no settings object. The handler
 * selects that country in the spinner when it is found, and then dismisses the owner's dialog.
 */
package alretor.worldwidetime;

import java.util.List;

import alretor.worldwidetime.model.Pair;

class CitySelectRunnable implements Runnable {

	private final CountriesLoader owner;
	private final List<Pair> countries;

	CitySelectRunnable(final CountriesLoader owner,
			final List<Pair> countries) {
		this.owner = owner;
		this.countries = countries;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void run() {
		this.owner.activity.replaceAdapterItems(
				this.owner.activity.countryAdapter, this.countries);
		String countryCode = CustomSearchActivity.US_COUNTRY_CODE;
		if (this.owner.activity.settings != null) {
			countryCode = this.owner.activity.settings.getCustomCountry();
			// A saved code shorter than two characters falls back to US_COUNTRY_CODE.
			if (countryCode.length() < 2) {
				countryCode = CustomSearchActivity.US_COUNTRY_CODE;
			}
		}

		final Pair defaultCountry = this.owner.activity.findCountry(countryCode,
				this.countries);
		// When no country matches, the spinner keeps its current position. indexOf uses equals, so
		// if entries repeat, the first match is selected.
		if (defaultCountry != null) {
			this.owner.activity.countrySpinner.setSelection(
					this.countries.indexOf(defaultCountry), false);
		}
		this.owner.dialog.dismiss();
	}
}
