/*
 * Checks, under Robolectric, what application startup leaves behind. The application created from
 * the manifest is the same object the static accessor returns, and its object graph exists. Static
 * injection has filled BitmapFactory's private _deviceUtils field, which is read by reflection.
 * The viewer version has been written to the UpgradePrefs preferences.
 */
package com.garberia.epaper.chrismon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest
{
	@Test
	public void startsFromTheManifestAndRecordsTheViewerVersion() throws Exception
	{
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		assertSame(app, MainApplication.getApplication());
		assertNotNull(app.getApplicationGraph());

		// injectStatics ran: BitmapFactory's static DeviceUtils is set.
		Field field = com.garberia.epaper.chrismon.image.BitmapFactory.class.getDeclaredField("_deviceUtils");
		field.setAccessible(true);
		assertNotNull(field.get(null));

		// The version is read from the private UpgradePrefs file under oldViewerVersion; the null
		// default makes a missing entry fail the equality check.
		String recorded = app.getSharedPreferences("UpgradePrefs", Context.MODE_PRIVATE).getString("oldViewerVersion", null);
		assertEquals("32.3.1", recorded);
	}
}
