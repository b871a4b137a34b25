/*
 * Dialog button listener that does nothing; DialogFactory uses it for its OK button.
 */
package alretor.worldwidetime.support;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener{

    @Override
	public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}
