/*
 * Activity whose only work on creation is setting XWLib.isDirty to true; it shows no layout.
 */
package com.veldavel.xsprite_pro;

import android.app.Activity;
import android.os.Bundle;

public class LibraryInitActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XWLib.isDirty = true;
	}
}
