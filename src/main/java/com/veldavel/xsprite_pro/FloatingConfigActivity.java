/*
 * Shows dialogs for one floating item of a skin, chosen by the "skinFolder" and "mIndex" extras;
 * the activity finishes at once if either is missing. onCreate opens a five-option menu handled by
 * FloatingConfigOptionsListener. The size and opacity pickers are opened by the public methods,
 * and their picks and cancels go to listener objects that hold this activity. closeActivity
 * finishes without a transition animation. sizeScale and opacityValue both start at 1.0.
 */
package com.veldavel.xsprite_pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

public class FloatingConfigActivity extends Activity {
	
	String skinFolder = "";
	int itemIndex = -1;
	float sizeScale = 1.0f;
	float opacityValue = 1.0f;
	
	void closeActivity() {
		finish();
		// Calling this after finish with zero animations makes the activity vanish without a
		// transition.
		overridePendingTransition(0, 0);
	}
	
	public void showOpacityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(new StringBuilder().append(getString(R.string.change_item_opacity)).append(" - ").append(skinFolder).toString());
		// There are ten labels in steps of 10%: position 0 is "10%" and position 9 is "100%".
		builder.setItems(new String[]{"10%","20%","30%","40%","50%","60%","70%","80%","90%","100%"}, new FloatingConfigAlphaListener(this));
		builder.setOnCancelListener(new FloatingConfigCancelListenerTwo(this));
		builder.show();
	}

	public void showSizeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(new StringBuilder().append(getString(R.string.change_item_size)).append(" - ").append(skinFolder).toString());
		// There are fifteen labels in steps of 20% from 20% to 300%; position 4 is "100%".
		builder.setItems(new String[]{"20%","40%","60%","80%","100%","120%","140%","160%","180%","200%","220%","240%","260%","280%","300%"}, new FloatingConfigZoomListener(this));
		builder.setOnCancelListener(new ActivityCancelListener(this));
		builder.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		this.skinFolder = intent.getStringExtra("skinFolder");
		this.itemIndex = intent.getIntExtra("mIndex", -1);
		// An empty folder name or a negative index also finishes the activity, and the return
		// keeps the menu from being shown.
		if ( skinFolder == null || skinFolder.equals("") || itemIndex<0 ){
			finish();
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(skinFolder);
		builder.setItems(new String[]{getString(R.string.change_item_size),getString(R.string.change_item_opacity),getString(R.string.not_touchable),getString(R.string.add_more),getString(R.string.remove_fish_from_screen)}, new FloatingConfigOptionsListener(this));
		builder.setOnCancelListener(new FloatingConfigCancelListener(this));
		builder.show();
	}

}
