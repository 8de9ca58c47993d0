package com.garberia.epaper.chrismon.utils;

import android.support.v4.app.FragmentActivity;

import com.garberia.epaper.chrismon.MainApplication;

/**
 * The app's base for support-fragment activities: a resumed activity becomes the application's
 * current activity.
 */
public class DpsFragmentActivity extends FragmentActivity
{
	@Override
	protected void onResume()
	{
		super.onResume();
		MainApplication.setCurrentActivity(this);
	}
}
