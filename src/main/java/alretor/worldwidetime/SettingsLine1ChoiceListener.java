package alretor.worldwidetime;

import android.content.DialogInterface;

class SettingsLine1ChoiceListener implements DialogInterface.OnClickListener {

	private final Line1ClickListener owner;

	SettingsLine1ChoiceListener(final Line1ClickListener owner) {
		this.owner = owner;
	}

	public void onClick(final DialogInterface dialog, final int idx) {
		// Dismisses first so the preview redraw is not hidden behind the dialog.
		dialog.dismiss();
		this.owner.activity.widgetConfig.setLine1(idx);
		this.owner.activity.updateWidgetPreview(this.owner.activity, this.owner.activity.city, this.owner.activity.widgetConfig);
	}
}
