/*
 * Keeps process-wide state in statics (the application context, the current activity and this
 * instance) and owns the dependency graph that activities and fragments inject themselves from.
 * onCreate publishes the statics before init, so the graph build and the viewer upgrade it runs
 * can already call getAppContext and getApplication.
 */
package com.garberia.epaper.chrismon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.persistence.UpgradeHelper;
import com.garberia.epaper.chrismon.utils.Version;

import dagger.ObjectGraph;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application
{
	public static final Version VIEWER_VERSION = new Version(32, 3, 1);

	public static final Version MINIMUM_PARSEABLE_FORMAT_VERSION = new Version(1, 7);

	private ObjectGraph _graph;
	private static Context _context;
	private static Activity _currentActivity;
	private static MainApplication _application;

	@Override
	public void onCreate()
	{
		MainApplication._context = getApplicationContext();
		_application = this;

		init();

		super.onCreate();
	}

	protected void init()
	{
		_graph = ObjectGraph.create(getModules().toArray());
		// Sets the static fields that the modules declare for injection; upgradeViewer is then
		// called before super.onCreate.
		_graph.injectStatics();

		getApplicationGraph().get(UpgradeHelper.class).upgradeViewer();
	}

	protected List<Object> getModules()
	{
		// Subclasses can override this to build the graph from a different module list.
		return Arrays.asList(new Object[] { new ApplicationModule(this) });
	}

	public static Context getAppContext()
	{
		return MainApplication._context;
	}
	
	public static Activity getCurrentActivity()
	{
		return MainApplication._currentActivity;
	}

	/**
	 * @param activity
	 */
	public static void setCurrentActivity(Activity activity)
	{
		DpsLog.d(DpsLogCategory.ACTIVITY, "MainApplication.setCurrentActivity(): %s", activity);
		
		// Holds whatever was passed last, including null.
		MainApplication._currentActivity = activity;
	}

	public static MainApplication getApplication()
	{
		return MainApplication._application;
	}
	
	public static String getResourceString(int resourceId)
	{
		return MainApplication.getAppContext().getResources().getString(resourceId);
	}

	public ObjectGraph getApplicationGraph()
	{
		return _graph;
	}
}
