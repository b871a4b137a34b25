package alretor.worldwidetime;

import alretor.worldwidetime.model.Placemark;

class ListUpdateRunnable implements Runnable {

	private final CityDetailsLoader owner;
	private final Placemark item;

	ListUpdateRunnable(final CityDetailsLoader owner, final Placemark item) {
		this.owner = owner;
		this.item = item;
	}

	/**
	 * Shows the found placemark, then dismisses the search's progress dialog.
	 */
	public void run() {
		this.owner.activity.showCityDetails(this.item);
		this.owner.dialog.dismiss();
	}
}
