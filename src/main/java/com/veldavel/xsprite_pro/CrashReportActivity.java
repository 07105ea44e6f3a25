/*
 * Shows a crash-report form and posts it, together with the error text from the launching intent,
 * to a report endpoint. onCreate sets the layout, which triggers onContentChanged: that wires the
 * views, fills the locked model field with the device model and Android release, and restores the
 * saved email. Pressing OK saves a non-blank email and starts a CrashReportUploadTask through
 * sendReport. The checkbox and the "crashreporter" preference are kept inverse: checking the box
 * stores false, and the listener and onStop both write it. onDestroy clears the "crash_exception"
 * preference.
 */
package com.veldavel.xsprite_pro;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.veldavel.xsprite_pro.util.NetUtil;
import com.veldavel.xsprite_pro.util.PreferenceUtil;

import java.io.IOException;
import java.net.URLEncoder;

public class CrashReportActivity extends Activity implements View.OnClickListener{
	String androidVersion;
	AsyncTask sendTask;
	CheckBox reportCheckBox;
	View okButton;
	String errorMessage;

    /**
     * Sends the form to the report endpoint and returns the server's answer ("1" when accepted),
     * or null when it can't be sent.
     */
    public static String formatReport(final String phoneModel,
            final String androidVersion, final String versionName,
            final String errorMessage, final String reportText,
            final String userEmail) {
        try {
            // Each value goes through encode so that an "&" or "=" inside a value can't split the
            // form, and a null value is sent as an empty field.
            String form = "model=" + encode(phoneModel) + "&android=" + encode(androidVersion)
                    + "&version=" + encode(versionName) + "&error=" + encode(errorMessage)
                    + "&report=" + encode(reportText) + "&email=" + encode(userEmail);
            return NetUtil.postForm("http://sprite.example/report", form, 30);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    static String encode(String value) throws IOException {
        // URLEncoder turns spaces into "+" and escapes reserved characters, so "a b&c" becomes
        // "a+b%26c".
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
    
    public void sendReport (){
		// A task that is still running is cancelled before being replaced; a pending or finished
		// task is simply dropped, so at most one upload stays in flight.
		if ( sendTask != null && sendTask.getStatus() == AsyncTask.Status.RUNNING){
			sendTask.cancel(true);
		}
		sendTask = new CrashReportUploadTask(this);
		try {
			sendTask.execute(new String[0]);
		} catch (Exception e){
			okButton.setEnabled(true);
			e.printStackTrace();
		}
    }
	String email;
	String reportText;
	public void onClick(View v){
		switch ( v.getId() ){
			case R.id.button_ok:
				// The email is trimmed, and a blank entry is not stored, so the previously saved
				// address stays in preferences.
				this.email = emailField.getText().toString().trim();
				this.reportText = reportField.getText().toString();
				if (email.length()>0){
					PreferenceUtil.putString(this, "report_email", email);
				}
				this.sendReport();
				v.setEnabled(false);
				break;
		}
	}
	
	protected EditText emailField, modelField, reportField;
	String model, versionName;
	@Override
	public void onContentChanged() {
	    super.onContentChanged();
		okButton = findViewById(R.id.button_ok);
		okButton.setOnClickListener(this);
		reportCheckBox = (CheckBox)findViewById(R.id.cbReport);
		// With the "report" extra set to true the checkbox is hidden, though its checked state is
		// still loaded and saved.
		if (getIntent().getBooleanExtra("report", false) == true){
			reportCheckBox.setVisibility(View.GONE);
		}
		// The preference defaults to true, so on first use the box starts unchecked.
		reportCheckBox.setChecked( !PreferenceUtil.getBoolean(this, "crashreporter", true) );
		reportCheckBox.setOnCheckedChangeListener( new CheckBox.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean v){
				PreferenceUtil.putBoolean(CrashReportActivity.this, "crashreporter", !v);
			}
		});
	    // If the package lookup fails, versionName stays null and encode later sends it as an
	    // empty field.
	    try {
			PackageInfo pi = getPackageManager().getPackageInfo(
			        getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException nnfe) {
		}
		model = android.os.Build.MODEL;
		androidVersion = android.os.Build.VERSION.RELEASE;
		errorMessage = getIntent().getStringExtra("e");
		// Without an "e" extra there is no crash to report, so the checkbox is hidden.
		if ( errorMessage == null ){
			reportCheckBox.setVisibility(View.GONE);
		}
		emailField = (EditText) findViewById(R.id.editEmail);
		modelField = (EditText) findViewById(R.id.editModel);
		reportField = (EditText) findViewById(R.id.editReport);
		// With model M on release 13, the field reads "M-13" and is disabled so it can't be
		// edited.
		if (model != null) {
			modelField.setText(model + "-" + androidVersion);
			modelField.setEnabled(false);
		}
		emailField.setText(PreferenceUtil.getString(this, "report_email", ""));
	}

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_crash_report);
    }

    @Override
    protected void onDestroy() {
        PreferenceUtil.putString(this, "crash_exception", null);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent){
    	// Back cancels an upload that has not already been cancelled, then falls through to the
    	// default handling, which closes the activity.
    	if ( keyCode == KeyEvent.KEYCODE_BACK && sendTask != null ){
	    	if (!sendTask.isCancelled()){
				sendTask.cancel(true);
			}
		}
		return super.onKeyDown(keyCode, keyEvent);
	}
    

    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    	// Every stop stores "crashreporter" as the inverse of the checkbox.
    	PreferenceUtil.putBoolean(this, "crashreporter", !reportCheckBox.isChecked());
    }

}
