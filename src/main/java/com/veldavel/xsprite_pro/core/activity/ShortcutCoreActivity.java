/*
 * Lets the user pick an app from a grid and set a shortcut's name and icon image. onCreate reads
 * the nocore flag, dims the window and finishes when a core is needed but missing; setContentView
 * then triggers onContentChanged, which wires the grid, views and listeners. The chosen app, image
 * path and views are package fields shared with the listener classes, and SaveButtonListener uses
 * them to save or launch. onStart loads the app list and onStop clears it.
 */
package com.veldavel.xsprite_pro.core.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldavel.xsprite_pro.BaseWeatherActivity;
import com.veldavel.xsprite_pro.R;
import com.veldavel.xsprite_pro.widgetlist.AppInfo;
import com.veldavel.xsprite_pro.widgetlist.AppListAdapter;
import com.veldavel.xsprite_pro.core.ShortcutCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShortcutCoreActivity extends BaseWeatherActivity implements AdapterView.OnItemClickListener{
	ShortcutCore shortcut;
	AppInfo selectedItem;
	String selectedPath;
	TextView nameView;
	ImageView iconView;
	boolean noCore;
	
	private GridView gridView;
	private AppListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		noCore=getIntent().getBooleanExtra("nocore", false);
		Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.6f;
        window.setAttributes(lp);
        // finish only schedules closing, so the layout below is still set up.
        if(!noCore){
			if(getCore()==null){
				finish();
			}
        }
        shortcut=(ShortcutCore)getCore();
		setContentView(R.layout.activity_shortcut_core);
	}
	
	@Override
	public void onContentChanged() {
		// The adapter is kept when the content changes again, so the list is built once.
		if(adapter == null){
			adapter = new AppListAdapter(this);
		}
		gridView=(GridView)findViewById(R.id.grid);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		nameView=(TextView)findViewById(R.id.text_name);
		iconView=(ImageView)findViewById(R.id.image_icon);
		// In nocore mode the name is disabled and the icon hidden but still laid out, since only
		// an app is chosen.
		if(noCore){
			findViewById(R.id.textView1).setVisibility(View.GONE);
			nameView.setEnabled(false);
			iconView.setVisibility(View.INVISIBLE);
		}
		if(shortcut!=null){
			Bitmap bitmap=getWidgetInfo().loadImage(shortcut.getIcon());
			if(bitmap!=null)iconView.setImageBitmap(bitmap);
			iconView.setOnLongClickListener(new IconLongClickListener(this));
			iconView.setOnClickListener(new IconClickListener(this));
			nameView.setText(shortcut.getDisplayName());
		}
		findViewById(R.id.button_ok).setOnClickListener(new SaveButtonListener(this));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectedItem=adapter.getEntry(position);
		iconView.setImageDrawable(selectedItem.icon);
		// Choosing an app drops any picked image, so saving writes the app's own icon instead.
		this.selectedPath=null;
		nameView.setText(selectedItem.label);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		adapter.loadApps();
	}

	@Override
	protected void onStop() {
		adapter.clear();
		finishOnStop=true;
		super.onStop();
	}
	
	public static void saveBitmap(Bitmap bm, File f) { 
		// An existing file is deleted and recreated so the PNG replaces it; I/O errors are only
		// printed.
		if(f.exists()){
			f.delete();
		}
		try {
			f.createNewFile();
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);// 转换完成 
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
