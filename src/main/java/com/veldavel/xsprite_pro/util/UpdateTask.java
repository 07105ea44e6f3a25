/*
 * Checks for an update on a background thread and reports on the UI thread. With showProgress,
 * onPreExecute shows a cancellable progress dialog, which onPostExecute dismisses before showing
 * an UpdateDialog for a newer version or posting a no-update toast. Without progress, finding no
 * update is silent.
 */
package com.veldavel.xsprite_pro.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.UpdateDialog;
import com.veldavel.xsprite_pro.XWLib;

import org.json.JSONObject;

public class UpdateTask extends AsyncTask<Boolean, Integer, JSONObject> {

	private Context context;
	private boolean showProgress;
	
	/**
	 * Created only when showProgress is true; every dismiss is guarded by that flag.
	 */
	ProgressDialog progressDialog;
	
	public UpdateTask(final Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	@Override
	protected JSONObject doInBackground(Boolean... params) {
		JSONObject jo = UpdateChecker.fetchUpdateInfo();
		return jo;
	}

	@Override
	protected void onPreExecute() {
		if(showProgress){
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.check_update));
			progressDialog.setOnCancelListener(new UpdateCancelListener(this));
			progressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(JSONObject jo) {
		
		if (UpdateChecker.isUpdateAvailable(context, jo)) {
			if (showProgress) {
				progressDialog.dismiss();
			}
			new UpdateDialog(context, jo).show();
		} else if (showProgress) {
			progressDialog.dismiss();
			XWLib.getInstance().mainHandler.post(new NoUpdateToast(this));
		}

	}
	
}
