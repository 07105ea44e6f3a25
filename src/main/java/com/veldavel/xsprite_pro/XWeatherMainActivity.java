/*
 * Main weather screen: shows current conditions and a forecast list from a WeatherCore obtained
 * through getCore, and lets the user change location, units, update interval and language.
 * onCreate builds the views, calls startUpdate (draw current values, then run BackgroundUpdateTask
 * on a new thread) and registers WeatherUpdateReceiver for the weathercoreUpdated broadcast.
 * refresh redraws the current values and forecast from the core. Every value shown comes from
 * getWeatherValue, which evaluates a ${key} template against the core. Settings changes are
 * written to the core, and refreshWeather asks it to update, with results arriving later.
 */
package com.veldavel.xsprite_pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import com.veldavel.xsprite_pro.core.WeatherCore;

public class XWeatherMainActivity extends BaseWeatherActivity {
    
	/**
	 * Null until onCreate. If getCore gives null the activity finishes, and each method that uses
	 * the core checks for null first.
	 */
	private WeatherCore weatherCore = null;
	private String logTag = "WeatherCoreTest";
    
	/**
	 * These city fields start from the core in onCreate and are replaced by the location picker's
	 * result in onActivityResult.
	 */
	private String cityCode = "";
	private String cityName = "";
	private String fullCityName = "";
	/**
	 * Registered on the application context in onCreate, so onDestroy must unregister it from that
	 * same context.
	 */
	private BroadcastReceiver weatherUpdateReceiver;
	// maps a language's menu title to its code
	private HashMap langMap;

	private ListView forecastList;
	private ForecastAdapter forecastAdapter;
	/**
	 * updateForecast clears and refills this same list, then notifies forecastAdapter.
	 */
	private ArrayList forecastItems;
	/**
	 * updateForecast builds maxItems + 5 = 15 rows, for keys ending in 1 to 15.
	 */
	private final int maxItems = 10;
	private String weatherLang;
	private TextView currentTempView;
	private boolean metricUnits = true;
	/**
	 * Created along with the activity, so it posts to the main thread's message queue.
	 */
	public Handler uiHandler = new Handler();
	
	/**
	 * Hides the updating spinner and fills the current-conditions views from the core; it does
	 * nothing without a core.
	 */
	public void updateCurrentWeather() {
		if (weatherCore != null) {
			View v = findViewById(R.id.pbar_updating);
			v.setVisibility(View.GONE);

			String temp = getWeatherValue("curTemp");
			
			// sized so that three characters fit a 320 dp wide screen, with room below for the list
			if (temp.length() <= 2) {
				currentTempView.setTextSize(70);
				// setViewMargins takes left, right, top, bottom, so this sets a top margin of -10
				// dp and a bottom margin of -2 dp. A temperature such as 23 gets 70 sp text, while
				// -12 drops to 47 sp with positive margins.
				this.setViewMargins(findViewById(R.id.current_layout), 0, 0, dpToPx(-10), dpToPx(-2));
			} else {
				currentTempView.setTextSize(47);
				this.setViewMargins(findViewById(R.id.current_layout), 0, 0, dpToPx(2), dpToPx(4));
			}
			
			// The following lines fill the condition text, icon, real-feel, humidity and wind
			// views. An empty icon number yields the path weather_icons/.png, which
			// loadBitmapAsset rejects by returning null.
			currentTempView.setText(temp);
			((TextView)findViewById(R.id.current_text)).setText(getWeatherValue("curWeatherText"));
			((ImageView)findViewById(R.id.current_icon)).setImageBitmap(loadBitmapAsset(getApplicationContext(), "weather_icons/"+getWeatherValue("curWeatherIconNum")+".png"));
			((TextView)findViewById(R.id.current_realfeel)).setText(" " + getWeatherValue("curRealFeel")+"°"+getWeatherValue("TempUnit"));
			((TextView)findViewById(R.id.current_humidity)).setText(" " + getWeatherValue("curHumidity")+"%");
			((TextView)findViewById(R.id.current_wind)).setText(" " + getWeatherValue("curWindSpeed") + getWeatherValue("windSpeedUnit") + " " + getWeatherValue("curWindDirection"));
			String s = getWeatherValue("updateEpochTime");
			if (s != null && !"".equals(s)) {
				try {
					// updateEpochTime is in seconds, so it is scaled to milliseconds first. For
					// example, 600,000 ms elapsed divided by 60000 gives 10 minutes, and integer
					// division turns 119 seconds into 1. A value that does not parse leaves the
					// old text in place.
					long minutesAgo = (System.currentTimeMillis() - Long.parseLong(s)*1000) / 60000;
					((TextView)findViewById(R.id.txt_lastupdate)).setText(getString(R.string.lastupdatemin).replace("%s", minutesAgo+""));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Rebuilds all 15 forecast rows from the core, then hides the progress layout and reveals the
	 * list, which stays hidden until the first call.
	 */
	public void updateForecast() {
		forecastItems.clear();
		ForecastItem item;
		long epochDate;
		
		for (int i = 1; i <= maxItems + 5; i++) {
			epochDate = 0;
			try {
				// A missing or non-numeric EpochDate leaves epochDate at 0, since parseLong throws
				// even on an empty string. The row is still added.
				epochDate = Long.parseLong(getWeatherValue("EpochDate"+i));
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
			item = new ForecastItem(this, epochDate,
					getWeatherValue("lowTemp"+i)+"°"+"/"+getWeatherValue("highTemp"+i)+"°",
					getWeatherValue("weatherText"+i), getWeatherValue("weatherIconNum"+i), getWeatherValue("RainProbability"+i));
			
			forecastItems.add(item);
		}

		forecastAdapter.notifyDataSetChanged();
		View v = findViewById(R.id.layout_pbar);
		v.setVisibility(View.GONE);
		forecastList.setVisibility(View.VISIBLE);
	}
	
	public void refresh() {
		updateCurrentWeather();
		updateForecast();
		// Posted rather than run at once, so ScrollResetRunnable runs later on the main thread,
		// after this method and the adapter notification have returned.
		uiHandler.post(new ScrollResetRunnable(this));
	}
	
	/**
	 * Opens the location picker with request code 8, which onActivityResult matches. The view
	 * argument is unused, so the menu can pass null.
	 */
	public void locationClicked(View view) {
		String skinName2 = coreName;
		Intent intent = new Intent(this, XWeatherChangeLocationActivity.class);
		intent.putExtra("cityName", cityName);
		intent.putExtra("fullCityName", fullCityName);
		intent.putExtra("cityCode", cityCode);
		intent.putExtra("appWidgetId", appWidgetId);
		intent.putExtra("core", skinName2);
		// Cleared while the picker is open and set back to true in onActivityResult.
		finishOnStop = false;
		startActivityForResult(intent, 8);
	}
	
	public void updateClicked(View view) {
		refreshWeather();
	}
	
	public void menumoreClicked(View view) {
		View v = findViewById(R.id.img_menu_more);
		openContextMenu(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the picker's code 8 is handled. The screen is reset to the updating state even when
		// data is null.
		if (requestCode == 8) {
			if (data != null) {
				// name and fullname are taken as returned, even if null. The city code is only
				// replaced when it is present and different.
				cityName = data.getStringExtra("name");
				fullCityName = data.getStringExtra("fullname");
				String newCityCode = data.getStringExtra("code");
				if (newCityCode != null && !newCityCode.equals(cityCode)) {
					cityCode = newCityCode;
				}
			} else {
				Log.e(logTag, "result data is null");
			}
			
			TextView t = (TextView)findViewById(R.id.text_city);
			t.setText(fullCityName);
			
			View v = findViewById(R.id.pbar_updating);
			v.setVisibility(View.VISIBLE);
			t = (TextView)findViewById(R.id.txt_lastupdate);
			t.setText(getString(R.string.updateing_weather));
			finishOnStop = true;
			Handler handler = new Handler();
			// The refresh is delayed 10 ms on a new Handler. refreshWeather also rewrites
			// text_city from the core's fullCityName, replacing the value set above.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshWeather();
					forecastList.requestLayout();
					forecastList.invalidate();
				}
			}, 10);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getResources().getString(R.string.weather_option));

		menu.add(0, 0, 0, R.string.update_weather);
		menu.add(0, 1, 1, R.string.change_location);
		MenuItem itm;
		
		if (weatherCore == null) {
			return;
		}
		
		itm = menu.add(1, 2, 2, R.string.unit_metric);
		itm.setCheckable(true); itm.setChecked(weatherCore.metric);
		
		itm = menu.add(1, 3, 3, R.string.unit_imperial);
		itm.setCheckable(true); itm.setChecked(!weatherCore.metric);
		
		SubMenu updateIntervalOption = menu.addSubMenu(0, 4, 4, R.string.update_interval_setting);
		
		itm = updateIntervalOption.add(2, 5, 0, R.string.update_weather15);
		// Intervals are compared in milliseconds, so 15 minutes is 15*60*1000 = 900000. An
		// interval matching none of the options leaves every item unchecked.
		itm.setCheckable(true); itm.setChecked(weatherCore.getInterval() == 15*60*1000);
		
		itm = updateIntervalOption.add(2, 6, 1, R.string.update_weather30);
		itm.setCheckable(true); itm.setChecked(weatherCore.getInterval() == 30*60*1000);
		
		itm = updateIntervalOption.add(2, 7, 2, R.string.update_weather60);
		itm.setCheckable(true); itm.setChecked(weatherCore.getInterval() == 60*60*1000);
		
		itm = updateIntervalOption.add(2, 8, 3, R.string.update_weather180);
		itm.setCheckable(true); itm.setChecked(weatherCore.getInterval() == 180*60*1000);
		
		itm = updateIntervalOption.add(2, 9, 4, R.string.update_weather360);
		itm.setCheckable(true); itm.setChecked(weatherCore.getInterval() == 360*60*1000);
		
		itm = updateIntervalOption.add(2, 10, 5, R.string.update_weather720);
		itm.setCheckable(true); itm.setChecked(weatherCore.getInterval() == 720*60*1000);
		
		itm = updateIntervalOption.add(2, 11, 6, R.string.update_weather1440);
		itm.setCheckable(true); itm.setChecked(weatherCore.getInterval() == 1440*60*1000);
		
		SubMenu weatherLangOption = menu.addSubMenu(0, 19, 5, R.string.weather_lang);
		
		String[]weatherLangArray = getResources().getStringArray(R.array.weather_lang_list);
		
		// Rebuilt from scratch each time so that onContextItemSelected can map a language title
		// back to its code.
		langMap.clear();
		String s;
		for (int i = 0; i < weatherLangArray.length; i++) {
			s = weatherLangArray[i];
			if (s != null && !"".equals(s)) {
				// Entries take the form title|code. Anything without exactly two non-empty parts
				// is skipped, leaving a gap in the 20+i ids, and a repeated title keeps the last
				// code in langMap.
				String[] arr = s.split("\\|");
				if (arr.length == 2 && !"".equals(arr[0]) && !"".equals(arr[1])) {
					langMap.put(arr[0], arr[1]);
					itm = weatherLangOption.add(3, 20+i, i, arr[0]);
					itm.setCheckable(true);
					itm.setChecked(weatherCore.language.equals(arr[1]));
				}
			}
		}
	}
	
	public int dpToPx(float dp) {
		Context context = getApplicationContext();
		Resources r = context.getResources();
		// Adds 0.5 and then truncates. At density 1.5, 2 dp gives 3.5, which becomes 3 px, and -10
		// dp gives -14.5, which becomes -14 px because the cast truncates toward zero.
		int px = (int) (dp * r.getDisplayMetrics().density + 0.5f);        
		return px;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int id = item.getItemId();
		String sel = (String)item.getTitle();
		
		switch (id) {
		case 0:
			refreshWeather();
			return true;
		case 1:
			locationClicked(null);
			return true;
		case 2:
			setMetricUnits(true);
			return true;
		case 3:
			setMetricUnits(false);
			return true;
		case 5:
			setUpdateIntervalMinutes(15);
			return true;
		case 6:
			setUpdateIntervalMinutes(30);
			return true;
		case 7:
			setUpdateIntervalMinutes(60);
			return true;
		case 8:
			setUpdateIntervalMinutes(180);
			return true;
		case 9:
			setUpdateIntervalMinutes(360);
			return true;
		case 10:
			setUpdateIntervalMinutes(720);
			return true;
		case 11:
			setUpdateIntervalMinutes(1440);
			return true;
		default:
			if (id >= 20) {
				// Language items are found by their title through langMap, so their id only needs
				// to be 20 or more.
				String lang = (String)langMap.get(sel);
				if (lang != null && !"".equals(lang) && weatherCore != null) {
					weatherCore.language = lang;
					// The new language is persisted and saved before the refresh is requested.
					weatherCore.persistSettings();
					weatherCore.savePreferences();
					refreshWeather();
					return true;
				}
			}
			return false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xweather_main);

		weatherCore = (WeatherCore)getCore();
		if (weatherCore == null) {
			finish();
		} else {
			XWLib.lastErrorCode = 1;
			langMap = new HashMap();
			try {
				// Same reflective lookup as in the detail screen: the menu-key flag is added only
				// if the field exists and can be read.
				getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
			}
			
			cityName = weatherCore.cityName;
			fullCityName = weatherCore.fullCityName;
			cityCode = weatherCore.cityCode;
			weatherLang = weatherCore.language;
			metricUnits = weatherCore.metric;
			
			// This registration is needed for openContextMenu on this view to show the menu built
			// in onCreateContextMenu.
			registerForContextMenu(findViewById(R.id.img_menu_more));
			
			((TextView)findViewById(R.id.text_city)).setText(fullCityName);
			
			currentTempView = ((TextView)findViewById(R.id.current_temp));
			Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/kravitz.ttf");
			currentTempView.setTypeface(tf);
			currentTempView.setTextSize(70);
			TextView tempUnitView = ((TextView)findViewById(R.id.current_temp_degree));
			tempUnitView.setTextSize(23);
			tempUnitView.setTypeface(tf);
			
			forecastList = (ListView)findViewById(R.id.lv_fc);
			forecastItems = new ArrayList();
			forecastAdapter = new ForecastAdapter(this, this);
			
			forecastAdapter.setForecasts(forecastItems);
			forecastList.setAdapter(forecastAdapter);
			// The list stays hidden until updateForecast has filled it.
			forecastList.setVisibility(View.GONE);
			forecastList.setOnItemClickListener(new ForecastItemClickListener(this));
			
			startUpdate();
			
			// The receiver listens on the application context for the core's update broadcast, and
			// onDestroy removes it.
			IntentFilter intentFilter = new IntentFilter("com.veldavel.xsprite_pro.weathercoreUpdated");
			weatherUpdateReceiver = new WeatherUpdateReceiver(this);
			getApplicationContext().registerReceiver(weatherUpdateReceiver, intentFilter);
		}
	}
	
	/**
	 * Shows the updating state, draws whatever the core already holds, then starts a new
	 * BackgroundUpdateTask thread on every call.
	 */
	public void startUpdate() {
		View v = findViewById(R.id.pbar_updating);
		v.setVisibility(View.VISIBLE);
		TextView t = (TextView)findViewById(R.id.txt_lastupdate);
		t.setText(getString(R.string.updateing_weather));
		
		updateCurrentWeather();
		Thread thread = new Thread(new BackgroundUpdateTask(this));
		thread.start();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; that exception is caught and printed.
			if(weatherUpdateReceiver != null)
			getApplicationContext().unregisterReceiver(weatherUpdateReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens the same context menu as the overflow image.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			View v = findViewById(R.id.img_menu_more);
			openContextMenu(v);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void setUpdateIntervalMinutes(int minutes) {
		if (weatherCore != null) {
			// Minutes become milliseconds; 1440 minutes is 86,400,000, which fits in an int. The
			// value read back from the core is what gets stored under interval.
			weatherCore.setInterval(minutes * 60 * 1000);
			weatherCore.setInt("interval", weatherCore.getInterval());
		}
	}
	
	public void setMetricUnits(boolean b) {
		// Switches units on the core, re-renders and saves it, then calls startUpdate even when
		// there is no core.
		metricUnits = b;
		if (weatherCore != null) {
			weatherCore.metric = metricUnits;
			weatherCore.refreshDisplayValues();
			weatherCore.renderChildren();
			weatherCore.persistSettings();
			weatherCore.savePreferences();
		}
		startUpdate();
	}
	
	/**
	 * Shows the updating state and asks the core for a forced update. The spinner stays visible
	 * until updateCurrentWeather hides it.
	 */
	public void refreshWeather() {
		TextView t = (TextView)findViewById(R.id.text_city);
		t.setText(getWeatherValue("fullCityName"));
		
		View v = findViewById(R.id.pbar_updating);
		v.setVisibility(View.VISIBLE);
		t = (TextView)findViewById(R.id.txt_lastupdate);
		t.setText(getString(R.string.updateing_weather));
		if (weatherCore != null) {
			weatherCore.forceUpdate = true;
			weatherCore.requestUpdate();
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

    /**
     * The parameters arrive as left, right, top, bottom, but setMargins takes left, top, right,
     * bottom, so they are reordered here. The cast requires LinearLayout parameters, and a view
     * with no parameters is left alone.
     */
    public void setViewMargins(View v, int left, int right, int top, int bottom) {
    	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)v.getLayoutParams();
    	if (lp != null) {
    		lp.setMargins(left, top, right, bottom);
    		v.setLayoutParams(lp);
    	}
    }

    public Bitmap loadBitmapAsset(Context context, String filePath) {
      // Returns null for a null path and for the path built from an empty icon number. An asset
      // that cannot be opened also gives null.
      if (filePath != null && !filePath.equalsIgnoreCase("weather_icons/.png")) {
	      AssetManager assetManager = context.getAssets();
	      InputStream istr;
	      Bitmap bitmap = null;
	      try {
	        istr = assetManager.open(filePath);
	        bitmap = BitmapFactory.decodeStream(istr);
	      } catch (IOException e) {
	    	  e.printStackTrace();
	      }
	      return bitmap;
      } else {
    	  return null;
      }
    }
	
    /**
     * Wraps the key as ${key} for the core's template evaluation, so curTemp becomes ${curTemp};
     * without a core it returns an empty string.
     */
    public String getWeatherValue(String key) {
    	if (weatherCore == null) {
    		return "";
    	}
    	return weatherCore.evaluateText("${" + key + "}");
    }
}
