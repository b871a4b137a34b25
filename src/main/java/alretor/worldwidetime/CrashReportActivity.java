/*
 * Shows a crash report passed in as a string extra under reportDetailsExtra and lets the user send
 * or dismiss it. setUpCrashReportView, run from onCreate, puts the text in a TextView and hands it
 * to the OK button's listener. sendReport passes it to ApiClient as an email, logging any failure
 * and showing it in a toast. The other lifecycle overrides only log.
 */
package alretor.worldwidetime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import alretor.worldwidetime.support.ApiClient;
import alretor.worldwidetime.support.DebugLog;

/**
 * CrashReportActivity
 */
public class CrashReportActivity extends Activity {
	private static final String TAG = CrashReportActivity.class.getName();
	
	/**
	 * Intent extra key that the launching code must use to attach the report text.
	 */
	public static final String reportDetailsExtra = "report_details"; 
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.debug(TAG, "onCreate");
		
		this.setUpCrashReportView();
		
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		DebugLog.debug(TAG, "onRestart");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		DebugLog.debug(TAG, "onStart");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.debug(TAG, "onResume");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		DebugLog.debug(TAG, "onPause");
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		DebugLog.debug(TAG, "onStop");
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.debug(TAG, "onDestroy");
	}

	/**
	 * Set up crash report view
	 */
	public void setUpCrashReportView(){
		// Use crash report template
		super.setContentView(R.layout.crashreport);
		
		// Get data
		Intent intent = this.getIntent();
		// Null when the launching Intent carries no extra under this key.
		String reportDetails =  intent.getStringExtra(reportDetailsExtra);
				
		View view = this.findViewById(R.id.crashreport_id);
		// Details
		TextView detailsView = (TextView)view.findViewById(R.id.crashreport_details_id);
		detailsView.setText(reportDetails);
		// OK button
		View okButton = view.findViewById(R.id.crashreport_button_ok_id);
		// The listener keeps the text read at setup, so the report sent is the same one displayed.
		okButton.setOnClickListener(new CrashReportSendClickListener(this, reportDetails));
		// Cancel button
		View cancelButton = view.findViewById(R.id.crashreport_button_cancel_id);
		cancelButton.setOnClickListener(new CrashReportBackClickListener(this));

	}
	
	/**
	 * Send crash report
	 */
	protected void sendReport(String s){
		// A missing report becomes an empty email body.
		String message = s==null?"":s; 
		try{
			// Sends to a fixed support address, with a subject taken from the localized string
			// resource.
			ApiClient.getInstance().sendEmail(this, "support@vendor.example", getString(R.string.crashreport_subject_label), message);
		}catch(Exception ex){
			DebugLog.error(TAG, ex.getMessage(), ex);
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
		}		
	}

	/**
	 * Close crash report view
	 */
	public void closeCrashReport(){
		this.finish();
	}
}
