/*
 * Checks the activation code typed into a dialog's text field and, when it passes, stores it and
 * tells the user whether the pro package still needs a download. The typed text goes into the
 * options activity's activationCode field first, so it stays there even when validation fails. The
 * code is encrypted through the ApiClient singleton and the result is checked with isValidEmail.
 * Empty input and an invalid code each end in an alert before anything is saved. On success, the
 * OK button passes control to ResetConfirmDialogListener along with the installed flag.
 */
package alretor.worldwidetime;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import java.text.MessageFormat;

import alretor.worldwidetime.support.ApiClient;
import alretor.worldwidetime.support.DebugLog;

class ActivateKeyClickListener implements DialogInterface.OnClickListener
{	
	final OptionsActivity activity;
	final EditText text;
	
	ActivateKeyClickListener (OptionsActivity activity, EditText text)
	{
		this.activity = activity;
		this.text = text;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		this.activity.activationCode = this.text.getText().toString();
		// Empty input stops here with an alert, before any encryption, and settings are not
		// touched.
		if (this.activity.activationCode == null || this.activity.activationCode.length() <= 0)
		{
			// Empty code, wait for user action
			this.activity.showAlert(
					this.activity.getString(R.string.options_preferences_activate_popup_error_title), 
					this.activity.getString(R.string.options_preferences_activate_popup_error_empty_label));
			return;
		}
		
		try
		{
			String b64hash = null;
			ApiClient apiclient = ApiClient.getInstance();
			
			// The encrypted form, not the raw code, is what gets validated; an exception from this
			// call goes to the catch block and is shown as a syntax error.
			b64hash = apiclient.encryptValue(this.activity.activationCode);
			DebugLog.debug(this.activity.TAG, "Key computed");
			// Only a passing check saves the raw code (not its encrypted form) to settings,
			// commits it, and shows it in the activate info label.
			if (apiclient.isValidEmail(b64hash))
			{
				// Record activation code
				this.activity.settings.setKey(this.activity.activationCode);
				// Commit new activation code
				this.activity.commitPreferences();
				((TextView)this.activity.findViewById(R.id.options_preferences_activate_info_label_id)).setText(this.activity.activationCode);
										
				// The installed flag picks which of the two success messages appears, and is also
				// passed to the OK-button listener for the step that follows.
				boolean installed = apiclient.hasMatchingSignatures(this.activity, true);
				// Activation successful
				AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
				builder.setIcon(R.drawable.info32);
				builder.setTitle(R.string.options_preferences_activate_popup_title);
				if (installed)
				{
					builder.setMessage(R.string.options_preferences_activate_popup_success_label);
				}
				else
				{
					// Download needed
					builder.setMessage(R.string.options_preferences_activate_popup_success_download_label);
				}
				builder.setPositiveButton(R.string.options_ok_button, new ResetConfirmDialogListener(this, installed));
				builder.show();

			}
			else
			{
				// Invalid code, wait for user action
				this.activity.showAlert(
						this.activity.getString(R.string.options_preferences_activate_popup_error_title), 
						MessageFormat.format(
								this.activity.getString(R.string.options_preferences_activate_popup_error_invalid_label), 
								"support@vendor.example"));
			}
		}
		catch (Exception e)
		{
			// Code syntax incorrect, wait for user action
			DebugLog.error(this.activity.TAG, e.getMessage());
			// Any exception inside the try block ends here, including one thrown after the code
			// was saved; its message is logged before the syntax-error alert is shown.
			this.activity.showAlert(
					this.activity.getString(R.string.options_preferences_activate_popup_error_title), 
					this.activity.getString(R.string.options_preferences_activate_popup_error_syntax_label));
		}
	}
}
