package com.garberia.epaper.chrismon.utils;

import android.app.Activity;

import com.garberia.epaper.chrismon.MainApplication;

/**
 * The app's activity base: a resumed activity becomes the application's current activity.
 */
public class DpsActivity extends Activity
{
	@Override
	protected void onResume()
	{
		super.onResume();
		MainApplication.setCurrentActivity(this);
	}
}
