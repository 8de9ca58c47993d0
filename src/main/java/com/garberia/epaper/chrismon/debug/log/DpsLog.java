/*
 * Static helpers that build the message with format() and write it to android.util.Log at debug,
 * verbose, warning or error level, under the category's tag and optionally with a throwable. toast
 * also shows the text on screen by posting to the main looper, so it may be called from any
 * thread.
 */
package com.garberia.epaper.chrismon.debug.log;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.garberia.epaper.chrismon.MainApplication;

/**
 * Logging to android.util.Log under the tag of a DpsLogCategory. Messages are String.format
 * patterns filled with the given arguments.
 */
public class DpsLog
{
	public static void d(DpsLogCategory category, String format, Object... args)
	{
		Log.d(category.getTag(), format(format, args));
	}

	public static void v(DpsLogCategory category, String format, Object... args)
	{
		Log.v(category.getTag(), format(format, args));
	}

	public static void w(DpsLogCategory category, String format, Object... args)
	{
		Log.w(category.getTag(), format(format, args));
	}

	public static void w(DpsLogCategory category, Throwable t, String format, Object... args)
	{
		Log.w(category.getTag(), format(format, args), t);
	}

	public static void e(DpsLogCategory category, String format, Object... args)
	{
		Log.e(category.getTag(), format(format, args));
	}

	public static void e(DpsLogCategory category, Throwable t)
	{
		// The throwable's string form takes the place of a message.
		Log.e(category.getTag(), String.valueOf(t), t);
	}

	public static void e(DpsLogCategory category, Throwable t, String format, Object... args)
	{
		Log.e(category.getTag(), format(format, args), t);
	}

	/**
	 * Logs the message and shows it in a short Toast on the main thread.
	 */
	public static void toast(DpsLogCategory category, final String message)
	{
		Log.i(category.getTag(), message);
		// A new Handler on the main looper lets toast be called from any thread, since the Toast
		// is shown on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(MainApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static String format(String format, Object[] args)
	{
		// Without arguments the text is logged as given, so a literal percent sign in it cannot
		// make String.format throw.
		if (args == null || args.length == 0)
		{
			return format;
		}
		return String.format(format, args);
	}
}
