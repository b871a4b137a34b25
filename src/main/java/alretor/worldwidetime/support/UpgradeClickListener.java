/*
 * Dialog button listener that sends the user to the app market. It fires an ACTION_VIEW intent for
 * a market search URI. If starting it fails, it logs the error and shows a long toast built by
 * formatting an error string resource with the searched name. In every case the hosting activity
 * is finished afterwards.
 */
package alretor.worldwidetime.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.text.MessageFormat;

import alretor.worldwidetime.R;

class UpgradeClickListener implements DialogInterface.OnClickListener{

    final ApiClient client;
    final Activity activity;

    UpgradeClickListener(ApiClient apiclient, Activity activity){
    	super();
    	this.client = apiclient;
        this.activity = activity;
    }

    @Override
	public void onClick(DialogInterface dialoginterface, int i)
    {
        try {
			Intent viewIntent = new Intent(
					Intent.ACTION_VIEW);
			viewIntent.setData(Uri
					.parse("market://search?q=WorldWideTimePro"));
			activity.startActivity(viewIntent);
		} catch (Exception exc) {
			DebugLog.error(ApiClient.LOG_TAG, exc.getMessage(), exc);
			Toast.makeText(
					activity,
					MessageFormat.format(
							activity.getString(R.string.options_preferences_mode_error_label),
							"WorldWideTimePro"), Toast.LENGTH_LONG)
					.show();
		}finally {
        	// Sits in finally, so the activity closes whether or not the market opened.
        	activity.finish();
        }
    }
}
