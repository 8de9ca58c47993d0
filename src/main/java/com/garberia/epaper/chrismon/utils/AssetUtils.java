package com.garberia.epaper.chrismon.utils;

import android.content.Context;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;

import java.io.IOException;
import java.util.Arrays;

import javax.inject.Inject;

/**
 * Questions about the assets shipped with the app.
 */
public class AssetUtils
{
	private final Context _context;

	@Inject
	public AssetUtils(Context context)
	{
		_context = context;
	}

	/**
	 * True when the assets hold the HTML library page, library/index.html.
	 */
	public boolean isHtmlLibraryAvailable()
	{
		try
		{
			return Arrays.asList(_context.getAssets().list("library")).contains("index.html");
		}
		catch (IOException e)
		{
			DpsLog.w(DpsLogCategory.UTILS, e, "Can't list the library assets");
			return false;
		}
	}
}
