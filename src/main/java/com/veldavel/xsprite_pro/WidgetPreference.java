/*
 * Edits one widget's settings in a private SharedPreferences file named "widget" plus its id,
 * filled from the widgetpreference XML. onCreate finishes early if the widget id is missing or
 * unknown, otherwise it builds the about entry's title and summary. Each preference change
 * schedules a delayed task chosen by key. Leaving through Back or onStop calls closePreferences,
 * which reloads the widget's ini and finishes.
 */
package com.veldavel.xsprite_pro;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.veldavel.xsprite_pro.app.AbstractWidget;
import com.veldavel.xsprite_pro.app.WidgetManager;

public class WidgetPreference extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener
{

	/**
	 * Cleared on Back, so closePreferences is not run a second time from the onStop that follows
	 * finish.
	 */
	private boolean finishOnStop = true;

	AbstractWidget widget = null;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		// Set before anything else, even when the activity then finishes early.
		XWLib.isDirty = true;
		super.onCreate( savedInstanceState );

		Intent intent = getIntent();
		int widgetId = intent.getIntExtra( AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID );

		// finish when no widget id was given
		if( widgetId == AppWidgetManager.INVALID_APPWIDGET_ID )
		{
			finish();
			return;
		}

		widget = WidgetManager.getInstance( getApplicationContext() )
				.getWidget( widgetId );
		if( widget == null )
		{
			finish();
			return;
		}

		PreferenceManager manager = getPreferenceManager();

		// The file name has to be set before addPreferencesFromResource, so the screen reads and
		// writes this widget's own file.
		manager.setSharedPreferencesName( "widget" + widget.getWidgetId() );
		manager.setSharedPreferencesMode( Context.MODE_PRIVATE );
		addPreferencesFromResource( R.xml.widgetpreference );
		manager.getSharedPreferences()
				.registerOnSharedPreferenceChangeListener( this );
		// load other preferences
		Preference aboutPref = findPreference( "about" );
		// Passes the widget id on with the about entry's intent.
		aboutPref.getIntent().putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId );

		String author = widget.getAuthorName().trim();
		String fAuthor = widget.getPortAuthor().trim(); // porter

		if( author == null || "".equals( author ) )
			author = "unknown";
		String aboutSummary = "";
		aboutPref.setTitle( widget.getName() );
		// With author "Ann" and no porter, the summary is "  by Ann" followed by a new line and
		// the description; with a porter, " (port by ...)" is added after the author.
		if( fAuthor == null || "".equals( fAuthor ) )
			aboutSummary = "  by " + author + "\n" + "  "
					+ widget.getDescription();
		else
			aboutSummary = "  by " + author + " (port by " + fAuthor + ")\n"
					+ "  " + widget.getDescription();
		aboutPref.setSummary( aboutSummary );
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy()
	{
		// Unregistered here to match the registration in onCreate.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener( this );
		super.onDestroy();
	}

	@Override
	protected void onStop()
	{
		if( finishOnStop )
		{
			closePreferences();
		}

		super.onStop();
	}

	public void closePreferences()
	{
		// widget is null when onCreate returned early, so only a loaded widget is reloaded.
		if( widget != null )
		{ // check in case onCreate has returned without loading widget
			// The ini is reloaded so the widget picks up the values saved on this screen.
			widget.reloadIni();
		}
		finish();
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		if( keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN )
		{
			finishOnStop = false;
			closePreferences();

			return true;
		}
		else
		{
			return super.onKeyDown( keyCode, event );
		}
	}

	@Override
	public void onSharedPreferenceChanged( SharedPreferences sharedPreferences,
			String key )
	{
		// Scale and rotate changes schedule an update task after 500 ms, the language switch
		// schedules a full update after 500 ms, and any other key schedules a refresh after 100
		// ms.
		if( "scale".equalsIgnoreCase( key ) || "rotate".equalsIgnoreCase( key ) )
		{
			new Handler().postDelayed(
					new WidgetPreferenceUpdateTask( this ), 500 );
		}
		else if( "usesLocalLang".equalsIgnoreCase( key ) )
		{
			new Handler().postDelayed(
					new WidgetPreferenceFullUpdateTask( this ),
					500 );
		}
		else if( "onClick".equalsIgnoreCase( key ) )
		{
			widget.reloadIni();
			// A value of "!open=@" is run once and then stored as "!openMenu"; that write calls
			// this listener again, but the new value no longer matches, so it does not repeat.
			if( "!open=@".equalsIgnoreCase( widget.getOnClickCommand() ) )
			{
				widget.runOnClick();
				widget.setOnClickCommand( "!openMenu" );
				sharedPreferences.edit().putString(	key, widget.getOnClickCommand() ).commit();
			}
		}
		else
		{
			new Handler().postDelayed(
					new WidgetPreferenceRefreshTask( this ), 100 );
		}
	}
}
