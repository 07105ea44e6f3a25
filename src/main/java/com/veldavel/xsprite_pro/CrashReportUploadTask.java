/*
 * Runs a crash report submission as an AsyncTask. A progress dialog appears first, the background
 * step builds the result from the activity's report fields, and the result decides on the UI
 * thread whether the activity finishes or stays open for another try. The dialog is created only
 * in onPreExecute, and both onCancelled and handleUploadResult use it, so they rely on
 * onPreExecute having run first.
 */
package com.veldavel.xsprite_pro;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.veldavel.xsprite_pro.util.PreferenceUtil;

class CrashReportUploadTask extends AsyncTask {
    /** The activity the report is sent from */
    final CrashReportActivity activity;

    /** Progress dialog displayed on the screen */
    ProgressDialog progressDialog;

    /**
     * Creates a new task instance.
     *
     * @param activity the activity which links to the task instance
     */
    CrashReportUploadTask(CrashReportActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected Object doInBackground(Object... objects) {
        // The cast needs the execute argument array itself to be a String[]; the result is built
        // from the activity's fields rather than from these values.
        return uploadReport((String[])objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleUploadResult((String)o);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        progressDialog.cancel();
    }

    /**
     * Uploads the report in the background.
     *
     * @param params additional parameters the task might need to do its job
     * @return the response of the upload
     */
    protected String uploadReport(String... params) {    
        return CrashReportActivity.formatReport(activity.model, activity.androidVersion, activity.versionName,activity.errorMessage, 
        		activity.reportText,activity.email);
    }

    /**
     * Handles the result of the upload process.
     *
     * @param result the result of the process
     */
    protected void handleUploadResult(String result) {
        progressDialog.dismiss();
        Log.d("Crash","upload file return code:"+result);
        // The "crash_exception" key is removed before the outcome is checked, so it is gone after
        // success and failure alike.
        PreferenceUtil.removeKey(null, activity, "crash_exception");
        // Success is any result whose trimmed text contains a 1 anywhere: "1" and "10" pass, while
        // "0", an empty string or null fail.
        if(result!=null&&result.trim().indexOf("1")>=0){
        	XWLib.showToast("Submit Success!");
            activity.finish();
        }else{
        	XWLib.showToast("Submit Failed!");
            // On failure the activity stays open, and its OK button is enabled again through the
            // posted runnable.
            activity.okButton.post(
                new CrashReportEnableRunnable(this));
        }
        return;        
    }
}
