/*
 * Builds and runs a two-tab options screen that mirrors stored preferences in checkboxes, shows
 * mode, key and uid status, and can download and install a package. initLayout sets up the window
 * and tabs, wires every button to its listener, fills the labels through updateStatus, and then
 * starts OptionsLoadThread. Settings make a round trip: loadPreferences reads the "worldwidetime"
 * SharedPreferences into one AppSettings and onto the checkboxes, and saveOptions copies the
 * checkboxes back into that same object and commits it. downloadProApk stores the file in the
 * app's files directory and starts the installer with INSTALL_REQUEST_CODE. onActivityResult then
 * deletes the file and refreshes the status, and UI updates from these paths are posted onto
 * views.
 */
package alretor.worldwidetime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import alretor.worldwidetime.data.DatabaseException;
import alretor.worldwidetime.data.DatabaseManager;
import alretor.worldwidetime.data.WorldTimeDao;
import alretor.worldwidetime.model.AppSettings;
import alretor.worldwidetime.support.ApiClient;
import alretor.worldwidetime.support.DebugLog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class OptionsActivity extends Activity 
{
    /**
     * downloadProApk writes the file under this name and builds the install path from it, and
     * onActivityResult deletes it, so all three uses must keep the same value.
     */
    private static final String APK_FILE_NAME = "WorldWideTimePro.apk";
    static final String TAG = OptionsActivity.class.getName();    
    /**
     * Passed to startActivityForResult when the installer opens; onActivityResult acts only on
     * results that carry this value.
     */
    public static final int INSTALL_REQUEST_CODE = 10;
    
    /**
     * activateInfoLabel and uidInfoLabel are looked up in updateStatus, not here. The posts in
     * downloadProApk use activateInfoLabel, so updateStatus must have run first, which initLayout
     * ensures.
     */
    TextView activateInfoLabel = null;
    TextView uidInfoLabel = null;
    TextView modeInfoLabel = null;
    private Button modeButton = null;
    
    /**
     * Each loadPreferences call replaces this with a fresh AppSettings; while it is null,
     * saveOptions and commitPreferences do nothing.
     */
    AppSettings settings = null;
    /**
     * Holds the last non-empty key seen by updateStatus; showActivateDialog prefills its input
     * with it.
     */
    String activationCode = null;
    
    /**
     * Order matters here: window flags and requestFeature come before setContentView, because
     * Android rejects a feature request once content is set. The icon drawable is applied after
     * the content, and only if the feature request succeeded.
     */
    public void initLayout()
    {
        if(ApiClient.initialized)
        {
            // Blur behind
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        }
        
        // Window features
        boolean featuresRequested = getWindow().requestFeature(Window.FEATURE_LEFT_ICON);
           
        // Custom layout        
        setContentView(R.layout.options);
        
        // Feature: Icon
        if(featuresRequested)
        {
            getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, ApiClient.ICON_16_RES);        
        }

        // Full height
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        // Changing the copied attributes has no effect until they are handed back with
        // setAttributes on the next line.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        
        // Tab host
        TabHost tabs = (TabHost)findViewById(R.id.options_tabhost_id);
        // setup() must be called before addTab when the TabHost is found by id instead of being
        // hosted by a TabActivity.
        tabs.setup();  
       
        findViewById(R.id.options_button_apply_id).setOnClickListener(new OptionsDoneClickListener(this));
        findViewById(R.id.options_button_back_id).setOnClickListener(new OptionsBackClickListener(this));
                 
        // Buttons                
        findViewById(R.id.options_widgets_clear_button_id).setOnClickListener(new WidgetClearClickListener(this));     
        findViewById(R.id.options_database_clear_button_id).setOnClickListener(new DatabaseResetClickListener(this));
        findViewById(R.id.options_preferences_clear_button_id).setOnClickListener(new OptionsApplyClickListener(this));
        
        this.modeButton = (Button)findViewById(R.id.options_preferences_mode_button_id);
        this.modeInfoLabel = (TextView)findViewById(R.id.options_preferences_mode_info_label_id);
        
        // Must follow the modeButton and modeInfoLabel lookups, since updateStatus writes to both;
        // it also loads preferences onto the checkboxes.
        this.updateStatus();
        
        Button activateButton = (Button)findViewById(R.id.options_preferences_activate_button_id);
        activateButton.setOnClickListener(new OptionsClickListener(this));
        Button uidButton = (Button)findViewById(R.id.options_preferences_uid_button_id);
        uidButton.setOnClickListener(new OptionsSupportEmailListener(this));
                
        // Tab "general"
        TabSpec specification = tabs.newTabSpec(getString(R.string.options_general_title_label));
        // Each tab's content is a view that already exists in the options layout, and the same
        // string serves as both the tab tag and its label.
        specification.setContent(R.id.options_general_id);
        specification.setIndicator(getString(R.string.options_general_title_label),getResources().getDrawable(R.drawable.tool32));
        tabs.addTab(specification);       
        
        // Tab "advanced"
        specification = tabs.newTabSpec(getString(R.string.options_advanced_title_label));
        specification.setContent(R.id.options_advanced_id);
        specification.setIndicator(getString(R.string.options_advanced_title_label),getResources().getDrawable(R.drawable.settings32));
        tabs.addTab(specification);       
        
        // Display first tab by default   
        tabs.setCurrentTab(0);  
        
        // Load options
        new OptionsLoadThread(this).start();
    }
    
    /**
     * Shows a one-button dialog with the alert icon; OK goes to OptionsNoOpListener.
     */
    protected void showAlert(String title,String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.alert32);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.options_ok_button, new OptionsNoOpListener(this));                    
        builder.show();
    }
    /**
     * Returns the result of hasMatchingSignatures(this, true). When it is true, the pro label is
     * shown and the mode button is disabled. When it is false, the free label is shown and the
     * button is enabled with a new ActivateClickListener on every call. The key and uid labels are
     * refreshed either way.
     */
    protected boolean updateStatus()
    {
        this.loadPreferences();
        
        ApiClient apic = ApiClient.getInstance();
        boolean pmode = apic.hasMatchingSignatures(this, true);
        if(pmode)
        {
            this.modeInfoLabel.setText(R.string.options_preferences_mode_pro_label);
            this.modeButton.setEnabled(false);
        }
        else
        {
            this.modeInfoLabel.setText(R.string.options_preferences_mode_free_label);
            this.modeButton.setEnabled(true);
            this.modeButton.setOnClickListener(new ActivateClickListener(this));
        }
        this.activateInfoLabel = (TextView)findViewById(R.id.options_preferences_activate_info_label_id);
        String akey = apic.getApiKey(this, true);
        // If the key is null or empty, the free label is shown but activationCode keeps any
        // earlier value, so the activation dialog can still prefill it.
        if(akey != null && akey.length() > 0)
        {
            this.activationCode = akey;
            this.activateInfoLabel.setText(akey);
        }
        else
        {
            this.activateInfoLabel.setText(R.string.options_preferences_activate_free_label);
        }
        this.uidInfoLabel = (TextView)findViewById(R.id.options_preferences_uid_info_label_id);    
        String uid = apic.getUid(this, true);
        if(uid != null && uid.length() > 0)
        {
            this.uidInfoLabel.setText(uid);
        }
        else
        {
            this.uidInfoLabel.setText(" ");
        }
        return pmode;
    }
    
    /**
     * Inflates singletext_dialog, prefills the edit field with activationCode (null becomes ""),
     * and gives the EditText to ActivateKeyClickListener so OK can read what was typed. Cancel
     * goes to OptionsDialogNoOpListener.
     */
    protected void showActivateDialog()
    {
        LayoutInflater factory = LayoutInflater.from(this);
        View inputView = factory.inflate(R.layout.singletext_dialog, null);
        TextView prompt = ((TextView)inputView.findViewById(R.id.dialog_text));
        prompt.setText(this.getString(R.string.options_preferences_activate_popup_label));
        EditText edit = (EditText)inputView.findViewById(R.id.dialog_edit);
        if(this.activationCode == null)
        {
            this.activationCode = "";
        }
        edit.setText(this.activationCode);
        edit.setHint(R.string.options_preferences_activate_popup_hint);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.question32);
        builder.setTitle(this.getString(R.string.options_preferences_activate_popup_title));
        builder.setView(inputView);
        builder.setPositiveButton(R.string.options_ok_button, new ActivateKeyClickListener(this, edit));
        builder.setNegativeButton(R.string.options_cancel_button, new OptionsDialogNoOpListener(this));
        builder.show();
    }
    /**
     * Runs only when hasMatchingSignatures(this, false) is false. It sends an authenticated GET
     * for "fileid=wwtpro" to the download path and streams the body into APK_FILE_NAME in
     * 4096-byte chunks. The installer is started only after a full copy.
     */
    protected void downloadProApk()
    {
        ApiClient apic = ApiClient.getInstance();
        boolean pmode = apic.hasMatchingSignatures(this, false);
        if(pmode == false)
        {
            DefaultHttpClient httpclient = apic.createHttpClient();
            
            HttpGet httpget = null;
            InputStream in = null;
            FileOutputStream fos = null;
            byte[] buffer = new byte[4096];
            int len = 0;    
            int status = 0;
            try
            {             
                // Build command
                String cmd = apic.buildApiQuery("fileid=wwtpro", this, "/services/wwt/download.php");
                httpget = apic.createAuthenticatedGet(cmd);
                
                // Execute              
                HttpResponse response = httpclient.execute(httpget);                  
                int code = response.getStatusLine().getStatusCode();
                // status becomes 1 only for a 200 response with a non-null entity. A 200 response
                // without an entity leaves status at 0, so there is no install and no popup.
                if(code == HttpStatus.SC_OK)
                {
                    if(response.getEntity() != null)
                    {    
                        in = response.getEntity().getContent();
                        
                        fos = openFileOutput(APK_FILE_NAME, MODE_WORLD_READABLE);                             
                        while((len = in.read(buffer)) != -1)
                        {
                            fos.write(buffer, 0, len);
                        }
                        status = 1;
                    }
                }
                else
                {                        
                    // Throwing here sends HTTP errors to the same catch as network errors, with
                    // the status line as the message shown to the user.
                    throw new Exception(response.getStatusLine().toString()); 
                }               
            }
            catch(Exception e)
            {
                DebugLog.error(TAG,e.getMessage(),e);
                if(httpget != null)
                {
                    // Aborting the request stops any transfer still in progress before the error
                    // is reported.
                    httpget.abort();
                }
                // The popup is posted to a view so that it runs on the UI thread.
                activateInfoLabel.post(new DownloadErrorPopup(this,e));                
            }
            finally
            {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the file output close. Close errors are only logged.
                if(in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch(IOException ie)
                    {
                        DebugLog.error(TAG,ie.getMessage(),ie);
                    }
                }
                if(fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch(IOException ie)
                    {
                        DebugLog.error(TAG,ie.getMessage(),ie);
                    }
                }
            }
            if(status == 1)
            {                
                // Install apk
                try
                {
                    // Rebuilds the path that openFileOutput wrote to: the files directory plus a
                    // separator, added only if missing, plus the name. For example,
                    // /data/.../files becomes /data/.../files/WorldWideTimePro.apk.
                    String path = this.getFilesDir().getAbsolutePath();
                    if(path != null)
                    {
                        if(!path.endsWith(File.separator))
                        {
                            path = path + File.separator;
                        }
                        
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        File f = new File(path + APK_FILE_NAME);
                        if(f.exists())
                        {
                            // The Android package-archive MIME type makes ACTION_VIEW open the
                            // package installer; its result returns through onActivityResult with
                            // INSTALL_REQUEST_CODE.
                            intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
                            startActivityForResult(intent, INSTALL_REQUEST_CODE);
                        }
                        else
                        {
                            // A missing file goes to the same catch and shows InstallErrorPopup,
                            // just as any other install error does.
                            throw new Exception("File not found");
                        }
                    }
                }
                catch(Exception e)
                {
                    DebugLog.error(TAG,e.getMessage(),e);
                    activateInfoLabel.post(new InstallErrorPopup(this,e));                 
                    
                }                
            }
        }       
    }
    /**
     * Deletes all widget rows, logs how many went, then calls ApiClient.setRepeatingAlarm(this,
     * true). A DatabaseException from opening or deleting is passed to the caller.
     */
    protected void clearWidgets() throws DatabaseException
    {
        WorldTimeDao wdao = DatabaseManager.getInstance().openDatabase(this);
        int count = wdao.deleteWidgets();
        DebugLog.debug(TAG, "Widgets deleted: "+count);
        
        ApiClient.setRepeatingAlarm(this, true);
    }
    /**
     * Fills two label templates from DAO counts with MessageFormat. Counts are passed as strings
     * so no locale number formatting applies; for example, 1234 stays "1234" instead of "1,234".
     */
    protected void refreshClearLabels()
    {
        // Bind with database        
        WorldTimeDao wdao = DatabaseManager.getInstance().openDatabase(this);
       
        String label = this.getString(R.string.options_widgets_clear_info_label);
        String dblabel = this.getString(R.string.options_database_clear_info_label);
        
        String msg = null;
        String dbmsg = null;

        // The two try blocks fail separately: a DatabaseException replaces only its own label text
        // with the exception message, and the other label still shows counts.
        try
        {
            int widgetCount = wdao.countWidgets();
            msg = MessageFormat.format(label, String.valueOf(widgetCount));
        }
        catch(DatabaseException e)
        {
            DebugLog.error(OptionsActivity.TAG,e.getMessage(),e);
            msg = e.getMessage();
        }        

        try
        {
            int cityCount = wdao.countCitiesByCountry(null);
            int countryCount = wdao.countCountries();
            int stateCount = wdao.countStates();
            int timeZoneCount = wdao.countTimezones();
            // The template placeholders take, in order, cities, countries, states and time zones.
            dbmsg = MessageFormat.format(dblabel, String.valueOf(cityCount), String.valueOf(countryCount), String.valueOf(stateCount), String.valueOf(timeZoneCount));
        }
        catch(DatabaseException e)
        {
            DebugLog.error(OptionsActivity.TAG,e.getMessage(),e);
            dbmsg = e.getMessage();
        }
        
        TextView dbinfo = (TextView)findViewById(R.id.options_database_clear_info_label_id);
        TextView winfo = (TextView)findViewById(R.id.options_widgets_clear_info_label_id);
        // Both labels change in one runnable posted to dbinfo, so the update runs on the UI thread
        // whatever thread calls this method.
        dbinfo.post(new TextUpdateRunnable(this,dbinfo,dbmsg,winfo,msg));
    }
    /**
     * Loads defaults from the private "worldwidetime" preferences into a new AppSettings, then
     * sets each checkbox. Missing values differ by option: tip and map start unchecked, crash
     * report starts checked, and satellite and street view start unchecked.
     */
    protected void loadPreferences()
    {
        this.settings = new AppSettings();

        SharedPreferences preferences = this.getSharedPreferences("worldwidetime", MODE_PRIVATE);
        this.settings.loadDefaultPreferences(preferences);

        // Tip ?
        CheckBox tip = (CheckBox)findViewById(R.id.options_tip_checkbox_id);
        // Anything other than "false" checks the box: null or "FALSE" leaves it unchecked, but
        // "yes" checks it. The map option uses the same test.
        if(this.settings.getTip() == null || this.settings.getTip().equalsIgnoreCase("false"))
        {
            tip.setChecked(false);
        }
        else
        {
            tip.setChecked(true);
        }
        
        // Crash report ?
        CheckBox report = (CheckBox)findViewById(R.id.options_crashreport_checkbox_id);
        // The reverse test: null or "TRUE" checks the box, while "false" or "no" unchecks it.
        if(this.settings.getCrashReport() == null || this.settings.getCrashReport().equalsIgnoreCase("true"))
        {
            report.setChecked(true);
        }
        else
        {
            report.setChecked(false);
        }
        
        // Map ?
        CheckBox map = (CheckBox)findViewById(R.id.options_map_checkbox_id);
        if(this.settings.getMap() == null || this.settings.getMap().equalsIgnoreCase("false"))
        {
            map.setChecked(false);
        }
        else
        {
            map.setChecked(true);
        }

        // Map satellite ?
        CheckBox mapsc = (CheckBox)findViewById(R.id.options_map_satellite_checkbox_id);
        // A stricter test than tip and map: only "true" in any case checks the box, so "yes"
        // leaves it unchecked. Street view uses the same test.
        if(this.settings.getMapSatellite() == null || !this.settings.getMapSatellite().equalsIgnoreCase("true"))
        {
        	mapsc.setChecked(false);
        }
        else
        {
        	mapsc.setChecked(true);
        }

        // Map street view ?
        CheckBox mapstr = (CheckBox)findViewById(R.id.options_map_street_checkbox_id);
        if(this.settings.getMapStreet() == null || !this.settings.getMapStreet().equalsIgnoreCase("true"))
        {
        	mapstr.setChecked(false);
        }
        else
        {
        	mapstr.setChecked(true);
        }
    }
    /**
     * Writes each checkbox back to the loaded settings as the strings "true" or "false", so values
     * always round-trip with the tests in loadPreferences. It then commits. Fields that no
     * checkbox touches keep the values loadPreferences read.
     */
    public void saveOptions()
    {
        if(this.settings != null)
        {
            // Tip ?
            CheckBox tip = (CheckBox)findViewById(R.id.options_tip_checkbox_id);
            if(!tip.isChecked())
            {            
                this.settings.setTip("false");
            }
            else
            {
                this.settings.setTip("true");
            }
            
            // Crash report ?
            CheckBox report = (CheckBox)findViewById(R.id.options_crashreport_checkbox_id);
            if(!report.isChecked())
            {            
                this.settings.setCrashReport("false");
            }
            else
            {
                this.settings.setCrashReport("true");
            }
            
            // Map ?
            CheckBox map = (CheckBox)findViewById(R.id.options_map_checkbox_id);
            if(!map.isChecked())
            {            
                this.settings.setMap("false");
            }
            else
            {
                this.settings.setMap("true");
            }

            // Map satellite ?
            CheckBox mapsc = (CheckBox)findViewById(R.id.options_map_satellite_checkbox_id);
            if(!mapsc.isChecked())
            {            
                this.settings.setMapSatellite("false");
            }
            else
            {
                this.settings.setMapSatellite("true");
            }

            // Map street view ?
            CheckBox mapstr = (CheckBox)findViewById(R.id.options_map_street_checkbox_id);
            if(!mapstr.isChecked())
            {            
                this.settings.setMapStreet("false");
            }
            else
            {
                this.settings.setMapStreet("true");
            }
            
            this.commitPreferences();
        }
    }
    protected void commitPreferences()
    {
        if(this.settings != null)
        {
            SharedPreferences preferences = this.getSharedPreferences("worldwidetime", MODE_PRIVATE);
            // Writes to the same private "worldwidetime" file that loadPreferences reads.
            this.settings.saveToPreferences(preferences);
        }
    }
    public void closeOptions() 
    {
        this.finish();
    }
    
    /**
     * For the install request, deletes the downloaded file whatever the result, then calls
     * updateStatus so the mode, key and uid labels reflect any change the installer made. The
     * result code is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        DebugLog.debug(TAG, "onActivityResult: "+ requestCode+":"+resultCode);
        if(requestCode == INSTALL_REQUEST_CODE) 
        {        
            try
            {
                // Clear file
                deleteFile(APK_FILE_NAME);
            }
            catch(Exception e)
            {
                DebugLog.error(OptionsActivity.TAG,e.getMessage(),e);
            }
            
            // Back
            this.updateStatus();
            
            if(resultCode == Activity.RESULT_OK) 
            {
                DebugLog.info(OptionsActivity.TAG,"Open completed");               
            } 
            else
            {
                DebugLog.info(OptionsActivity.TAG,"Back from open");              
            }
        }
    }
    /**
     * The whole screen is built by initLayout after the superclass call, so the window features it
     * requests come before any content is set.
     */
    @Override
     public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        DebugLog.debug(TAG,"onCreate");
              
        this.initLayout();
    }
    /**
     * This and the remaining lifecycle callbacks only call the superclass and log.
     */
    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        
        DebugLog.debug(TAG,"onDestroy");
    }
    @Override
    public void onPause() 
    {
        super.onPause();
        
        DebugLog.debug(TAG,"onPause");
    }  
    @Override
     public void onRestart() 
    {
        super.onRestart();
        
        DebugLog.debug(TAG,"onRestart");
    }
    @Override
    public void onResume() 
    {
        super.onResume();
        
        DebugLog.debug(TAG,"onResume");
    }
    @Override
    public void onStart() 
    {
        super.onStart();
        
        DebugLog.debug(TAG,"onStart");
    }
    @Override
     public void onStop() 
    {
        super.onStop();
        
        DebugLog.debug(TAG,"onStop");
    }
 }
