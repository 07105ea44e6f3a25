/*
 * Lets the user pick the weather location for a WeatherCore from a grid of recent and common
 * cities, a text search whose results fill a list, or automatic location. Searches and IP lookups
 * run on worker threads that receive this activity. showProgress and hideProgress keep a single
 * progress dialog in progressDialog. Grid and list clicks end in selectCity, which prepends the
 * city to a history string in shared preferences, copies it into the core's fields and settings,
 * calls for an update and finishes; onCreate parses that history again to build the grid.
 */
package com.veldavel.xsprite_pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.veldavel.xsprite_pro.core.WeatherCore;
import com.veldavel.xsprite_pro.core.a.LocationTracker;
import com.veldavel.xsprite_pro.util.PreferenceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class XWeatherChangeLocationActivity extends BaseWeatherActivity {

	public String logTag = "XWeatherChangeLocationActivity";

	public String cityName;
	public String fullCityName;
	public String cityCode;
	public JSONObject searchJson;
	public JSONArray searchArray;

	public GridView cityGrid;


	public ListView searchResults;
	/**
	 * This is the default search language, and fallbackLanguage is recomputed from it for each
	 * search.
	 */
	public String language = "zh-cn";
	public String fallbackLanguage = "en";
	private boolean hasWidget = true;

	/**
	 * True when the activity is launched for a widget's own location; the current city then comes
	 * from the core and no result is set for the caller.
	 */
	boolean isWidgetLocation = false;

	LinearLayout searchBackground;
	Switch autoLocationSwitch;

	private String[] commonCities;

	private ArrayList gridItems;

	private CityGridAdapter gridAdapter;

	Handler handler = new Handler();

	private ProgressDialog progressDialog = null;

	/**
	 * Dismisses any dialog still showing before creating a new one, so progressDialog refers to
	 * the latest dialog.
	 */
	private void showProgress(int stringId) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(stringId));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	public EditText searchEdit;
	public String searchQuery = "";
	public String resultText = null;

	private boolean isLetters(String src) {
		 // Spaces are dropped first, so "New York" counts as letters, while "São Paulo" or any
		 // digit does not.
		 return src.replace(" ", "").matches("[a-zA-Z]+");  
	}
	
	final void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	
	protected void onGridItemClick(GridView l, View v, int position, long id) {
		// Takes the list back from the adapter and passes the tapped CityItem's name, full name
		// and key to selectCity.
		gridItems = gridAdapter.getCities();
		selectCity(((CityItem) gridItems.get(position)).cityName,((CityItem) gridItems.get(position)).fullName,((CityItem) gridItems.get(position)).key);
	}

	CityListAdapter searchAdapter;
	ArrayList searchItems;

	protected void onListItemClick(ListView l, View v, int position, long id) {
		searchItems = searchAdapter.getCities();
		selectCity(((CitySearchItem) searchItems.get(position)).cityName,((CitySearchItem) searchItems.get(position)).fullName,((CitySearchItem)searchItems.get(position)).key);
	}

	public void selectCity(String name, String fullname, String code) {
		
		// A pseudo-entry whose full name and code are both "autolocation" turns on locating at
		// each update, stores that flag in preferences and requests an update; it neither writes
		// history nor finishes.
		if("autolocation".equals(fullname) && "autolocation".equals(code)) {
			WeatherCore wCore = (WeatherCore) this.getCore();
			if(wCore != null) {
				 wCore.autoLocateEachUpdate = true;
				 PreferenceUtil.putBoolean(this.getApplicationContext(),"accuweather.isEnabledAutolocationEachUpdate",wCore.autoLocateEachUpdate);
				 wCore.requestUpdate();
			}
			return;
		}
		
		SharedPreferences preferences = this.getApplicationContext().getSharedPreferences("weather_citys.xml", Context.MODE_PRIVATE);
		String history_citys = preferences.getString("history_citys", "").trim();
		
		// The history is one string of "name|fullname|code" entries joined by "#", newest first.
		// For example, choosing A|A,X|7 over "B|B,Y|8" gives "A|A,X|7#B|B,Y|8". Repeats are kept
		// here and filtered when onCreate reads the string.
		if (history_citys == null || "".equals(history_citys)) {
			history_citys = name + "|" + fullname + "|" + code;
		} else {
			history_citys = name + "|" + fullname + "|" + code + "#" + history_citys;
		}
		
		Editor editor = preferences.edit();
		editor.putString("history_citys", history_citys);
		editor.commit();
		
		Intent result = new Intent();
		result.putExtra("name", name);
		result.putExtra("fullname", fullname);
		result.putExtra("code", code);
		WeatherCore wCore = (WeatherCore) this.getCore();
		// Without a core, the history is already saved, but the activity finishes with no result
		// and no settings change.
		if(wCore == null) {
			finish();
			return;
		}
		wCore.cityName = name;
		wCore.fullCityName = fullname;
		wCore.cityCode = code;
		wCore.putSetting("cityName", name);
		wCore.putSetting("fullCityName", fullname);
		wCore.putSetting("cityCode", code);
		// The core's fields, its settings and its stored preferences are all updated before
		// updateIfEnabled(true) is called.
		wCore.persistSettings();
		wCore.savePreferences();
		wCore.updateIfEnabled(true);
		// A widget launch skips the result; other callers receive the name, fullname and code
		// extras with RESULT_OK.
		if (!isWidgetLocation)
			setResult(Activity.RESULT_OK, result);
		finish();

	}

	
	public void startLookup(boolean isAutoLocation, String autolocatedKey) {
		// Runs the lookup off the UI thread and passes the flag and key on to the runnable.
		Thread thread = new Thread(new IpLocationRunnable(this, isAutoLocation, autolocatedKey));
		thread.start();
	}

	public void autolocationClicked(View v) {
		// Ignored while a progress dialog is showing.
		if (progressDialog == null || !progressDialog.isShowing()) {
			showProgress(R.string.autolocation_loading);
			cityGrid.setVisibility(GridView.GONE);
			searchResults.setVisibility(ListView.VISIBLE);
			
			
			LocationTracker lt = new LocationTracker();
			// Without a network connection, the view switches back to the grid at once; otherwise
			// a LocationCallback is built around the tracker and the tracker is started.
			if (!lt.isNetworkEnabled()) {
				Toast.makeText(this, "No network", Toast.LENGTH_SHORT).show();
				hideProgress();
				searchResults.setVisibility(ListView.GONE);
				cityGrid.setVisibility(GridView.VISIBLE);
			} else {
				LocationCallback lc = new LocationCallback(this, lt);
				lt.setCallback(lc).start();
			}
		}
	}

	public void backClicked(View v) {
		finish();
	}

	public void close() {
		finish();
	}

	public void dosearchClicked(View v) {
		searchQuery = searchEdit.getText().toString().trim();
		// An empty query only brings up the keyboard.
		if (searchQuery == null || "".equals(searchQuery)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(searchEdit, 0);
			return;
		}
		if (progressDialog == null || !progressDialog.isShowing()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			showProgress(R.string.search_loading);
			cityGrid.setVisibility(GridView.GONE);
			searchResults.setVisibility(ListView.VISIBLE);
			
			// For example, language zh-cn with the query "New York" gives fallback en, while a
			// query with other characters keeps zh-cn.
			fallbackLanguage = language ;
			if(isLetters(searchQuery))
				fallbackLanguage = "en";

			// Spaces become '+' only after the letter test, so "New York" is searched as
			// "New+York".
			searchQuery = searchQuery.replace(" ", "+");
			Thread th = new Thread(new CitySearchRunnable(this));
			th.start();

		}
	}

	public void menumoreClicked(View v) {
		this.openContextMenu(findViewById(R.id.img_menu_more));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The ids match those added in onCreateContextMenu: 0 starts automatic location and 1
		// clears the history, while 2 and 3 are accepted but do nothing.
		switch (item.getItemId()) {
		case 0:
			autolocationClicked(null);
			return true;
		case 1:
			SharedPreferences preferences = this.getApplicationContext().getSharedPreferences("weather_citys.xml", Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString("history_citys", "");
			editor.commit();
			// With the history emptied, the grid is rebuilt from the common cities alone, using
			// the same three-part parsing as onCreate but without the name check.
			gridItems.clear();
			
				for (int i = 0; i < this.commonCities.length; i++) {
					String cityString = commonCities[i];
					if (cityString == null || "".equals(cityString))
						continue;
					String[] cityItem = cityString.split("\\|");
					if (cityItem.length == 3 && !"".equals(cityItem[0]) && !"".equals(cityItem[1]))
						gridItems.add(new CityItem(this, cityItem[0], cityItem[1] + "," + cityItem[0], cityItem[2]));
				}
			
			gridAdapter.notifyDataSetChanged();
			return true;
		case 3:
		case 2:
			return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_xweather_change_location);

		try {
			// The flag is looked up by name through reflection; where the platform lacks the
			// field, the exceptions are ignored and the window is left unchanged.
			Field flag = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
			this.getWindow().addFlags(flag.getInt(null));
		} catch (NoSuchFieldException ex) {

		} catch (IllegalAccessException e) {

		}

		Intent intent = getIntent();
		cityName = intent.getStringExtra("cityName");
		fullCityName = intent.getStringExtra("fullCityName");
		cityCode = intent.getStringExtra("cityCode");

		isWidgetLocation = intent.getBooleanExtra("isWidgetLocation", false);

		// For a widget location, the city comes from the core instead of the intent extras;
		// without widget info, the activity closes at once.
		if (isWidgetLocation) {
			if (this.getWidgetInfo() == null) {
				hasWidget = false;
				this.close();
				return;
			}
			WeatherCore wCore = (WeatherCore) this.getCore();
			this.cityCode = wCore.cityCode;
			this.cityName = wCore.cityName;
			this.fullCityName = wCore.fullCityName;
		}

		// The back control is shown and clickable only for non-widget launches.
		if (!isWidgetLocation) {
			this.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
			this.findViewById(R.id.layout_back).setClickable(true);
		} else {
			this.findViewById(R.id.img_back).setVisibility(View.GONE);
			this.findViewById(R.id.layout_back).setClickable(false);
		}

		cityGrid = (GridView) findViewById(R.id.gridView1);

		searchResults = (ListView) findViewById(R.id.listView1);

		searchEdit = (EditText) findViewById(R.id.edtsearch);

		TextView textLabel = (TextView) findViewById(R.id.txt_currentloc);

		textLabel.setText(getString(R.string.current_location_setting) + ": " + fullCityName);

		this.registerForContextMenu(findViewById(R.id.imageView1));
		this.registerForContextMenu(findViewById(R.id.img_menu_more));

		gridItems = new ArrayList();

			commonCities = getResources().getStringArray(R.array.common_weather_city);

			// Maps city name to key. The first entry with a given name wins, so the newest history
			// entry hides older ones, and common cities already in the history are skipped.
			Map addedItems = new HashMap();

			// history items...
			SharedPreferences preferences = this.getSharedPreferences("weather_citys.xml", Context.MODE_PRIVATE);
			String history_citys = preferences.getString("history_citys", "").trim();
			String[] history_citys_array = history_citys.split("#");
			for (int i = 0; i < history_citys_array.length; i++) {
				String c = history_citys_array[i].trim();
				if (c == null || "".equals(c))
					continue;
				String[] cityItem = c.split("\\|");
				// Two-part entries are name|key and reuse the name as the full name, while
				// three-part entries need all parts non-empty; entries of any other shape are
				// skipped.
				if (cityItem.length == 2) {
					if ("".equals(cityItem[0]) || "".equals(cityItem[1]) || addedItems.get(cityItem[0]) != null)
						continue;
					addedItems.put(cityItem[0], cityItem[1]);
					gridItems.add(new CityItem(this, cityItem[0], cityItem[0], cityItem[1]));

				} else if (cityItem.length == 3) {
					if ("".equals(cityItem[0]) || "".equals(cityItem[1]) || "".equals(cityItem[2]) || addedItems.get(cityItem[0]) != null)
						continue;
					addedItems.put(cityItem[0], cityItem[2]);
					gridItems.add(new CityItem(this, cityItem[0], cityItem[1], cityItem[2]));
				}
			}

			// common cities from resources, skipping those already in the history
			for (int i = 0; i < this.commonCities.length; i++) {
				String cityString = commonCities[i];
				if (cityString == null || "".equals(cityString))
					continue;
				String[] cityItem = cityString.split("\\|");
				if (cityItem.length == 3) {
					if ("".equals(cityItem[0]) || "".equals(cityItem[1]) || addedItems.get(cityItem[0]) != null)
						continue;
					addedItems.put(cityItem[0], cityItem[2]);
					// A common city "A|B|7" shows as name A, with full name "B,A" and key 7.
					gridItems.add(new CityItem(this, cityItem[0], cityItem[1] + "," + cityItem[0], cityItem[2]));
				}
			}

		gridAdapter = new CityGridAdapter(this, this);
		gridAdapter.setCities(gridItems);

		cityGrid.setAdapter(gridAdapter);
		cityGrid.setOnItemClickListener(new WeatherGridItemClickListener(this));

		searchItems = new ArrayList();
		searchAdapter = new CityListAdapter(this, this);
		searchAdapter.setCities(searchItems);
		searchResults.setAdapter(searchAdapter);
		this.searchResults.setOnItemClickListener(new WeatherListItemClickListener(this));

		this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		this.searchEdit.setOnKeyListener(new SearchKeyListener(this));

		searchBackground = (LinearLayout) this.findViewById(R.id.layout_searchbg);
		autoLocationSwitch = (Switch) this.findViewById(R.id.switch_autolocation);
		
		WeatherCore wCore = (WeatherCore) this.getCore();
		// When locating at each update is on, the search bar is hidden, and the switch shows the
		// same flag.
		if(wCore != null && searchBackground != null && autoLocationSwitch != null) {
			
			if(wCore.autoLocateEachUpdate)
				searchBackground.setVisibility(LinearLayout.GONE);
			else
				searchBackground.setVisibility(LinearLayout.VISIBLE);
			
			autoLocationSwitch.setChecked(wCore.autoLocateEachUpdate);
			autoLocationSwitch.setOnCheckedChangeListener(new AutoLocationCheckListener(this));
		}
		
		// A widget's !searchcity=<text> hands on its text, which is searched at once.
		String query = intent.getStringExtra("query");
		// A blank query is ignored; dosearchClicked does not use its view argument, so null is
		// passed.
		if (query != null && !"".equals(query.trim())) {
			searchEdit.setText(query);
			dosearchClicked(null);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(this.getResources().getString(R.string.app_name));
		menu.add(0, 0, 0, R.string.auto_location);
		menu.add(0, 1, 1, R.string.clear_history);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Menu key opens the same context menu as the more button, since both views were
		// registered for it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.openContextMenu(findViewById(R.id.imageView1));
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
