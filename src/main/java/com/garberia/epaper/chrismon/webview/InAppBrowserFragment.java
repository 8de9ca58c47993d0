package com.garberia.epaper.chrismon.webview;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;

/**
 * Shows the address given as the activity's Intent data in a WebView; links open inside it.
 */
public class InAppBrowserFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Uri url = getActivity().getIntent().getData();
		if (url == null)
		{
			DpsLog.w(DpsLogCategory.ACTIVITY, "In-app browser started without a URL. Finishing.");
			getActivity().finish();
			return null;
		}

		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// A client of its own keeps followed links in this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url.toString());
		return webView;
	}
}
