package com.garberia.epaper.chrismon.persistence;

import com.garberia.epaper.chrismon.MainApplication;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app as tests run it (robolectric.properties). OpenHelperManager keeps its helper in a static
 * field, which outlives the test's application; releasing it after each test gives the next test
 * its own database.
 */
public class TestMainApplication extends MainApplication implements TestLifecycleApplication
{
	@Override
	public void beforeTest(Method method)
	{
	}

	@Override
	public void prepareTest(Object test)
	{
	}

	@Override
	public void afterTest(Method method)
	{
		OpenHelperManager.releaseHelper();
	}
}
