/*
 * Shows an about screen built once, in onCreate. It sets up the window (blur behind when
 * ApiClient.initialized is set, plus a left title icon), wires the back button's click and
 * long-click listeners, then collects the app's version name and the host's OS, VM and runtime
 * properties. Those values are put into the help.html asset's placeholders, and the result is
 * shown in a transparent WebView. The other lifecycle overrides only log, and closeAbout finishes
 * the activity.
 */
package alretor.worldwidetime;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.MessageFormat;

import alretor.worldwidetime.support.ApiClient;
import alretor.worldwidetime.support.DebugLog;

/**
 * AboutActivity
 */
public class AboutActivity extends Activity {
	private static final String TAG = AboutActivity.class.getName();
	
	public static final String helpFileName = "help.html";
	/**
	 * Serves both as the BufferedInputStream buffer size and as the chunk size of each read from
	 * the help asset.
	 */
	public static final int bufferSize = 8192;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.debug(TAG, "onCreate");
		
		this.setUpAboutView();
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
	 * Set up about view
	 */
	public void setUpAboutView(){
		Window wnd = this.getWindow();
		if(ApiClient.initialized){
			wnd.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		}
		// Must run before setContentView, because the window rejects feature requests once content
		// is set. It returns false when the feature is unsupported, so the icon below is set only
		// on success.
		boolean titleSupported = wnd.requestFeature(Window.FEATURE_LEFT_ICON);
		
		// Use about template
		super.setContentView(R.layout.about);
		if(titleSupported) {wnd.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, ApiClient.ICON_16_RES);}
				
		View view = this.findViewById(R.id.about_id);

		// Back button
		View backButton = view.findViewById(R.id.about_button_back_id);
		backButton.setOnClickListener(new AboutBackClickListener(this));
		backButton.setOnLongClickListener(new DebugModeLongClickListener(this));

		// Read version properties
		String versionName = "1.7";
		// The literal version stays in use when the package lookup throws or reports no
		// versionName.
		try{
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			if(packageInfo != null && packageInfo.versionName != null){
				versionName = packageInfo.versionName;
			}
		}catch(PackageManager.NameNotFoundException e){
			DebugLog.error(TAG, e.getMessage(), e);
		}			
				
		// Device properties
		String hostVersion = null;
		String hostVm = null;
		String hostJre = null;
		// System.getProperty can throw a runtime SecurityException. Any property not read stays
		// null, and the checks below turn it into an empty string so MessageFormat prints nothing
		// rather than the word null.
		try {
			hostVersion = System.getProperty("os.version");
			hostVm = System.getProperty("java.vm.name");
			hostJre = System.getProperty("java.runtime.version");
		} catch (RuntimeException e) {
			DebugLog.error(TAG, e.getMessage(), e);			
		}
		if(hostVersion == null){hostVersion = "";}
		if(hostVm == null){hostVm = "";}
		if(hostJre == null){hostJre = "";}
		
		// Display help
		WebView wv = (WebView)view.findViewById(R.id.about_help_id); 
		String html = "";
		BufferedInputStream is = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DebugLog.info(TAG, "Load help file");
		try {
			is = new BufferedInputStream(this.getAssets().open(helpFileName), bufferSize);
			byte[] b = new byte[bufferSize];
			int bytesRead = 0;
			// read returns -1 at end of stream, and only bytesRead bytes of each chunk are copied,
			// so a short final read adds no stale bytes. For example, a 10000-byte file arrives as
			// 8192 bytes, then 1808.
			while ((bytesRead = is.read(b)) != -1) {
				os.write(b, 0, bytesRead);
			}
			// Decoding happens once, after all bytes are collected, so a multi-byte UTF-8
			// character split across two chunks still decodes correctly.
			html = os.toString("UTF-8");	
		} catch (Exception ex) {
			DebugLog.error(TAG, ex.getMessage(), ex);
		}finally{
			// is stays null when opening the asset threw, so there is nothing to close.
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					DebugLog.error(TAG, e.getMessage(), e);
				}
			}
		}
		
		// The arguments fill placeholders {0} to {3}: app name with version, site address, OS
		// version, and VM name with runtime version. MessageFormat treats apostrophes and braces
		// in the HTML as syntax, so literal ones must be quoted.
		html = MessageFormat.format(html, "WorldWideTime " + versionName, "http://www.vendor.example", hostVersion, hostVm + " " + hostJre);	
		// The base URL lets relative links and resources in the help page resolve against the site
		// address.
		wv.loadDataWithBaseURL("http://www.vendor.example", html, "text/html", "UTF-8", "http://www.vendor.example");
		wv.setClickable(true);
		// Whatever is behind the WebView shows through.
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.requestFocus();
	}	

	/**
	 * Close about view
	 */
	public void closeAbout(){
		this.finish();
	}
}
