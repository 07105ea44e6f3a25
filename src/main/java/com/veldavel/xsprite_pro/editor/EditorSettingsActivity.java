/*
 * Shows the editor's preference screen from R.xml.pref_editor and stores its values in the private
 * shared-preferences file "xwidget_editor" instead of the default one. The activity finishes with
 * result code 1.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.veldavel.xsprite_pro.R;

public class EditorSettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Name and mode are set before addPreferencesFromResource so that the inflated preferences
		// read and write that file.
		PreferenceManager pm =getPreferenceManager();
		pm.setSharedPreferencesName("xwidget_editor");
		pm.setSharedPreferencesMode(MODE_PRIVATE);
		
		addPreferencesFromResource(R.xml.pref_editor);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	@Override
	public void finish() {
		// Result code 1 is set on every finish, whatever was changed.
		Intent intent = new Intent();
		setResult(1, intent);

		super.finish();
	}


}
