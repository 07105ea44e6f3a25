/*
 * Lets the user choose a time zone for a DateTimeCore and edit its display name. The zone list is
 * loaded on a separate thread, with a Handler tied to this activity, and populateList binds
 * timeZones to the ListView. A list click sets zoneId and prefills the name, and saveAndFinish
 * writes both to the core.
 */
package com.veldavel.xsprite_pro;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.veldavel.xsprite_pro.core.BaseCore;
import com.veldavel.xsprite_pro.core.DateTimeCore;

import java.util.List;
import java.util.Map;

public class XWTimeZoneSelectActivity extends BaseWeatherActivity implements
		AdapterView.OnItemClickListener {

	private ListView timeZoneListView = null;
	private String zoneName;
	private String zoneId;
	private EditText zoneNameEdit = null;
	/**
	 * Holds maps keyed "id", "name" and "offset"; populateList and onItemClick both read it, so it
	 * must be set before either runs.
	 */
	List timeZones;
	private DateTimeCore settings = null;

	Handler handler = new TimeZoneHandler(this);

	final void populateList() {
		SimpleAdapter adapter = new SimpleAdapter(this, timeZones,
				R.layout.xml_timezone_item,

				new String[] { "offset", "name" }, new int[] {
						R.id.txt_id, R.id.txt_name });

		timeZoneListView.setAdapter(adapter);
	}

	protected void saveAndFinish() {
		zoneName = zoneNameEdit.getText().toString();
		settings.setTimeZone(zoneId, zoneName);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before any content is set, or the feature request is refused.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xwtime_zone_select);
		BaseCore core = getCore();
		// Any other core type, and null, ends the activity before views or listeners are set up.
		if (!(core instanceof DateTimeCore)) {
			finish();
			return;
		}
		settings = (DateTimeCore) core;
		zoneId = settings.getTimeZone().getId();
		zoneNameEdit = (EditText) findViewById(R.id.edit_zoneName);
		zoneNameEdit.setText(settings.getString2("timeZoneName",""));
		timeZoneListView = (ListView) findViewById(R.id.timezone_listView);
		timeZoneListView.setOnItemClickListener(this);
		new Thread(new TimeZoneLoadTask(this)).start();
		findViewById(R.id.buttonDone).setOnClickListener(new TimeZoneCancelListener(this));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		zoneId = (String) ((Map) timeZones.get(position)).get("id");
		zoneName = (String) ((Map) timeZones.get(position)).get("name");
		// Keeps only the text between the first '(' and the first ')'; for example, the name "A
		// (B) C" puts "B" in the edit box.
		zoneNameEdit.setText(zoneName.subSequence(zoneName.indexOf('(')+1, zoneName.indexOf(')')));
	}

}
