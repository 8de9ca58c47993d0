package com.garberia.epaper.chrismon.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garberia.epaper.chrismon.InAppBrowserActivity;

import javax.inject.Inject;

/**
 * Opens addresses that leave the app's own content, such as links out of a folio.
 */
public class ExternalIntentHandler
{
	@Inject
	public ExternalIntentHandler()
	{
	}

	/**
	 * Shows the URL in the in-app browser; the URL travels as the Intent's data.
	 */
	public void openInAppBrowser(Context context, String url)
	{
		Intent intent = new Intent(context, InAppBrowserActivity.class);
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}
}
