/*
 * Shows the given city's details in the owner's activity and then dismisses the owner's dialog, so
 * the details are in place before the dialog goes.
 */
package alretor.worldwidetime;

import alretor.worldwidetime.model.Placemark;

class ListUpdateRunnable implements Runnable {

	private final CityDetailsLoader owner;
	private final Placemark city;

	ListUpdateRunnable(final CityDetailsLoader owner, final Placemark city) {
		this.owner = owner;
		this.city = city;
	}

	public void run() {
		this.owner.activity.showCityDetails(this.city);
		this.owner.dialog.dismiss();
	}
}
