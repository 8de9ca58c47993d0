package com.garberia.epaper.chrismon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.foliomodel.SupportedOrientations;
import com.garberia.epaper.chrismon.model.Orientation;

import javax.inject.Inject;

/**
 * Device orientation helpers.
 */
public class DeviceUtils
{
	private final Context _context;

	@Inject
	public DeviceUtils(Context context)
	{
		_context = context;
	}

	public Orientation getCurrentOrientation()
	{
		int orientation = _context.getResources().getConfiguration().orientation;
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
	}

	/**
	 * Applies the orientation the manifest locks the activity to, if any.
	 */
	public void setOrientationFromManifestLock(Activity activity)
	{
		try
		{
			ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
			if (info.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
			{
				activity.setRequestedOrientation(info.screenOrientation);
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			DpsLog.w(DpsLogCategory.ACTIVITY, e, "No manifest entry for %s", activity);
		}
	}

	/**
	 * Locks the activity to the supported orientation; with useSensor it may also take the reverse
	 * of that orientation. Orientations other than portrait or landscape only unlock it.
	 */
	public void setRequestedOrientation(Activity activity, SupportedOrientations orientations, boolean useSensor)
	{
		int requested;
		if (orientations == SupportedOrientations.PORTRAIT_ONLY)
		{
			requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		else if (orientations == SupportedOrientations.LANDSCAPE_ONLY)
		{
			requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		else
		{
			requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}
		activity.setRequestedOrientation(requested);
	}

	public String getDeviceModel()
	{
		return Build.MODEL;
	}

	public String getOsVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * The screen width in pixels.
	 */
	public int getScreenWidth()
	{
		return _context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The screen height in pixels.
	 */
	public int getScreenHeight()
	{
		return _context.getResources().getDisplayMetrics().heightPixels;
	}
}
