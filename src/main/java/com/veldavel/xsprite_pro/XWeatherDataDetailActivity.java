/*
 * Shows the details of one forecast day. onCreate gets a WeatherCore from getCore and closes at
 * once with a toast if there is none. Otherwise it reads the day number from the dayId extra, then
 * fills every TextView through populateViews, which builds each value from template keys ending in
 * that day number.
 */
package com.veldavel.xsprite_pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.veldavel.xsprite_pro.core.WeatherCore;

public class XWeatherDataDetailActivity extends BaseWeatherActivity {
	
	public String activityName = "XWeatherDataDetailActivity";
	private WeatherCore core2 = null;

	public XWeatherDataDetailActivity() {
	}
	
	/**
	 * Wraps the key as a ${key} template for the core to evaluate, so sunRise2 becomes
	 * ${sunRise2}; returns an empty string when no core is set.
	 */
	public String getTemplateValue(String key) {
		if (core2 == null) {
			return "";
		}
		return core2.evaluateText("${" + key + "}");
	}
	
	/**
	 * onCreate overwrites this with the dayId extra before populateViews runs.
	 */
	public String dayIndex = "1";

	public void setTextViewText(int id, String text) {
		((TextView)findViewById(id)).setText(text);
	}
	
	public void backClicked(View v) {
		finish();
	}
	
	public void populateViews() {
		setTextViewText(R.id.date, getTemplateValue("date"+dayIndex) + " " + getTemplateValue("week"+dayIndex));
		setTextViewText(R.id.weather, getTemplateValue("weatherText"+dayIndex));
		setTextViewText(R.id.rainProbability, getTemplateValue("rainProbability"+dayIndex)+"%");
		// Renders low/high pairs, such as lowTemp1 and highTemp1, as low°unit/high°unit using
		// TempUnit for both halves.
		setTextViewText(R.id.temp, getTemplateValue("lowTemp"+dayIndex)+"°"+getTemplateValue("TempUnit")+"/"+getTemplateValue("highTemp"+dayIndex)+"°"+getTemplateValue("TempUnit"));
		setTextViewText(R.id.RealFeel, getTemplateValue("lowRealFeelTemp"+dayIndex)+"°"+getTemplateValue("TempUnit")+"/"+getTemplateValue("highRealFeelTemp"+dayIndex)+"°"+getTemplateValue("TempUnit"));
		setTextViewText(R.id.windspeed, getTemplateValue("windSpeedWithUnit"+dayIndex)+","+getTemplateValue("windDirection"+dayIndex)+"("+getTemplateValue("windDirectionDegree"+dayIndex)+"°)");
		// The level string is appended directly after the UV index inside the parentheses, with no
		// space between them.
		setTextViewText(R.id.uvindex, getTemplateValue("UVText"+dayIndex)+" ("+getTemplateValue("UVindex"+dayIndex)+ getResources().getString(R.string.level) + ")");
		setTextViewText(R.id.sunrise, getTemplateValue("sunRise"+dayIndex));
		setTextViewText(R.id.sunset, getTemplateValue("sunSet"+dayIndex));
		setTextViewText(R.id.moonrise, getTemplateValue("moonRise"+dayIndex));
		setTextViewText(R.id.moonset, getTemplateValue("moonSet"+dayIndex));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xweather_data_detail);
		
		core2 = (WeatherCore)getCore();
		if (core2 == null) {
			XWLib.showToast("core is null");
			finish();
		} else {
			try {
				// The flag is looked up by reflection and read as a static field. If it does not
				// exist or cannot be read, the exceptions are swallowed and the window keeps its
				// current flags.
				getWindow().addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
			}
			
			Intent intent = getIntent();
			dayIndex = intent.getStringExtra("dayId");
			
			findViewById(R.id.img_back).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_back).setClickable(true);
			
			populateViews();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// A back press finishes this screen directly; other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) &&(event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
