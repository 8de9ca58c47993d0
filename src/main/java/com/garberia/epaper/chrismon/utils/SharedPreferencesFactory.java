/*
 * Hands out preference files by name and mode through the injected context, so callers can be
 * given a factory in place of a Context; the same name yields the same stored preferences.
 */
package com.garberia.epaper.chrismon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

/**
 * Hands out the application context's SharedPreferences.
 */
public class SharedPreferencesFactory
{
	private final Context _context;

	@Inject
	public SharedPreferencesFactory(Context context)
	{
		_context = context;
	}

	public SharedPreferences getSharedPreferences(String name, int mode)
	{
		return _context.getSharedPreferences(name, mode);
	}
}
