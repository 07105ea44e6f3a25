/*
 * Shows a single-choice dialog offering internal or external storage, with the first item checked;
 * choosing an item, pressing Cancel or cancelling the dialog each finishes the activity. Without
 * widget info no dialog is shown.
 */
package com.veldavel.xsprite_pro.core.activity;

import android.app.AlertDialog;
import android.os.Bundle;

import com.veldavel.xsprite_pro.BaseWeatherActivity;
import com.veldavel.xsprite_pro.R;

public class Select_storageActivity extends BaseWeatherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(this.widgetInfo!=null){
			new AlertDialog.Builder(this).setTitle(getString(R.string.select_storage))
					.setIcon(R.drawable.icon)
					.setSingleChoiceItems(new String[]{getString(R.string.internal_storage),getString(R.string.external_storage)}, 0, new StorageChoiceListener(this))
					.setNegativeButton(R.string.Cancel, new DismissClickListener(this))
					.setCancelable(true)
					.setOnCancelListener(new CancelDismissListener(this)).show();
		}
	}
	
}
