package alretor.worldwidetime;

import android.content.DialogInterface;

class Line2ChoiceListener implements DialogInterface.OnClickListener {

	private final Line2ClickListener owner;

	Line2ChoiceListener(final Line2ClickListener owner) {
		this.owner = owner;
	}

	/**
	 * Dismisses the dialog, stores the chosen row through setLine2, then redraws the preview
	 * with it.
	 */
	public void onClick(final DialogInterface dialog, final int idx) {
		dialog.dismiss();
		this.owner.activity.widgetConfig.setLine2(idx);
		this.owner.activity.updateWidgetPreview(this.owner.activity,
				this.owner.activity.city, this.owner.activity.widgetConfig);
	}
}
