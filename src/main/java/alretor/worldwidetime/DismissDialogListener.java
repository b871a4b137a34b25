/*
 * On a dialog button click, dismisses the ProgressDialog stored at construction. The dialog passed
 * to onClick is ignored.
 */
package alretor.worldwidetime;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
	final CustomSearchActivity activity;
	final ProgressDialog dialog;
	
	DismissDialogListener(CustomSearchActivity activity, ProgressDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		// Dismiss
		this.dialog.dismiss();
	}
}
