package com.garberia.epaper.chrismon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Inject;

/**
 * Reads the user preferences (the default SharedPreferences), keyed by string resources.
 */
public class PreferencesService
{
	private final Context _context;

	@Inject
	public PreferencesService(Context context)
	{
		_context = context;
	}

	/**
	 * The boolean stored under the key the string resource names, or null when it was never set.
	 */
	public Boolean getBoolean(int resId)
	{
		String key = _context.getString(resId);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		return prefs.contains(key) ? prefs.getBoolean(key, false) : null;
	}

	public void setBoolean(int resId, boolean value)
	{
		PreferenceManager.getDefaultSharedPreferences(_context).edit().putBoolean(_context.getString(resId), value).apply();
	}
}
