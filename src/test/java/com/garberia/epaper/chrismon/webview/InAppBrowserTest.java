/*
 * Drives InAppBrowserActivity under Robolectric. Opening a link through ExternalIntentHandler
 * yields the intent that starts the browser. The browser fragment's WebView loads that link, and
 * the activity becomes the application's current activity. Recreating the activity keeps the same
 * fragment instance, and an intent without a URL makes the activity finish.
 */
package com.garberia.epaper.chrismon.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.garberia.epaper.chrismon.InAppBrowserActivity;
import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.utils.ExternalIntentHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InAppBrowserTest
{
	private static Fragment browserFragment(InAppBrowserActivity activity)
	{
		// Idling the main looper runs pending fragment transactions, so the fragment can be found
		// by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentByTag("browser_fragment");
	}

	@Test
	public void aLinkOpensInTheBrowserWhichKeepsItsFragmentAcrossRecreation()
	{
		String url = "http://127.0.0.1:18080/leaving-the-folio.html";
		Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
		MainApplication.getApplication().getApplicationGraph().get(ExternalIntentHandler.class).openInAppBrowser(reader, url);
		// The intent the handler started is taken from the reader's shadow and reused to build the
		// browser activity.
		Intent intent = shadowOf(reader).getNextStartedActivity();

		ActivityController<InAppBrowserActivity> controller = Robolectric.buildActivity(InAppBrowserActivity.class, intent).setup();
		Fragment fragment = browserFragment(controller.get());
		assertEquals(url, shadowOf((WebView) fragment.getView()).getLastLoadedUrl());
		assertSame(controller.get(), MainApplication.getCurrentActivity());

		controller.recreate();
		// assertSame across recreate shows the fragment instance is kept rather than rebuilt, and
		// its WebView still reports the same link.
		assertSame(fragment, browserFragment(controller.get()));
		assertEquals(url, shadowOf((WebView) fragment.getView()).getLastLoadedUrl());
	}

	@Test
	public void withoutAUrlTheBrowserFinishes()
	{
		InAppBrowserActivity activity = Robolectric.buildActivity(InAppBrowserActivity.class, new Intent()).setup().get();
		// Called only so that the main looper runs, letting the activity's finishing be seen.
		browserFragment(activity);
		assertTrue(activity.isFinishing());
	}
}
