/*
 * Handles the options screen's support button by building and sending a support email. The body
 * combines a fixed version string, the text of the options screen's mode, UID and activation
 * labels, and the device build fingerprint. It is sent through ApiClient. Any exception is logged
 * and shown as a long toast that names the target address.
 */
package alretor.worldwidetime;

import android.os.Build;
import android.view.View;
import android.widget.Toast;

import java.text.MessageFormat;

import alretor.worldwidetime.support.ApiClient;
import alretor.worldwidetime.support.DebugLog;

class OptionsSupportEmailListener implements View.OnClickListener {

	final OptionsActivity optionsActivity;

	OptionsSupportEmailListener(OptionsActivity activity) {
		optionsActivity = activity;
	}

	@Override
	public void onClick(View v) {
		String email = "support@vendor.example";
		try {
			// Send e-mail
			String version = "1.7";
			String mode = optionsActivity.modeInfoLabel.getText().toString();
			String uid = optionsActivity.uidInfoLabel.getText().toString();
			String onOff = optionsActivity.activateInfoLabel.getText().toString();
			String fingerprint = Build.FINGERPRINT;
			// A null argument would print as the word null in MessageFormat output, so it is
			// replaced by an empty string.
			if (fingerprint == null) {
				fingerprint = "";
			}
			// The template's placeholders take these values in order: {0} version, {1} mode, {2}
			// UID, {3} on/off, {4} fingerprint.
			StringBuffer tmpBuf = new StringBuffer(MessageFormat.format(optionsActivity.getString(R.string.options_preferences_uid_email_content), version, mode, uid, onOff,
					fingerprint));
			ApiClient.getInstance().sendEmail(optionsActivity, email, optionsActivity.getString(R.string.options_preferences_uid_email_subject), tmpBuf.toString());
		} catch (Exception e) {
			DebugLog.error(OptionsActivity.TAG, e.getMessage(), e);
			Toast.makeText(optionsActivity, MessageFormat.format(optionsActivity.getString(R.string.options_preferences_uid_error_label), email), Toast.LENGTH_LONG).show();
		}
	}
}
