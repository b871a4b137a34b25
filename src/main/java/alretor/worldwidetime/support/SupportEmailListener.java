/*
 * Handles the mode dialog's negative button by composing a support email whose body is formatted
 * from a string resource with the app version and the device build fingerprint. Any failure, such
 * as having no email app to handle the intent, is logged and reported in a toast that names the
 * support address.
 */
package alretor.worldwidetime.support;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.Toast;

import java.text.MessageFormat;

import alretor.worldwidetime.R;

class SupportEmailListener implements DialogInterface.OnClickListener {

	final ApiClient owner;
	final Activity activity;

	SupportEmailListener(ApiClient owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
		try {
			String fingerprint = Build.FINGERPRINT;
			if (fingerprint == null) {
				fingerprint = ApiClient.EMPTY;
			}

			// Index 0 of the resource pattern receives the version and index 1 the fingerprint.
			Object[] params = new Object[] { ApiClient.VERSION, fingerprint };

			String body = MessageFormat.format(activity.getString(R.string.options_preferences_mode_popup_email_content), params);

			owner.sendEmail(activity, ApiClient.SUPPORT_EMAIL, activity.getString(R.string.options_preferences_mode_popup_email_subject), body);
		} catch (Exception ex) {
			DebugLog.error(ApiClient.LOG_TAG, ex.getMessage(), ex);
			Toast.makeText(activity, MessageFormat.format(activity.getString(R.string.options_preferences_uid_error_label), new Object[] { ApiClient.SUPPORT_EMAIL }),
					Toast.LENGTH_LONG).show();
		}
	}
}
