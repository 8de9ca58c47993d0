package com.garberia.epaper.chrismon.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.content.delegates.ContentLifecycleDelegate;
import com.garberia.epaper.chrismon.content.delegates.IContentLifecycle;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.foliomodel.HtmlAsset;
import com.garberia.epaper.chrismon.jsapi.ReadingApiMediator;
import com.garberia.epaper.chrismon.library.HtmlLibraryView;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.ActivityLifecycleService;
import com.garberia.epaper.chrismon.utils.ExternalIntentHandler;

import javax.inject.Inject;

/**
 * Shows an HTML page of the folio, scrolled to the named anchor when one is given. The page
 * talks to the app through a ReadingApiMediator; links leaving the folio open in the in-app
 * browser. It is content-ready once the page has loaded.
 */
public class HtmlAssetView extends WebView implements IContent
{
	@Inject ExternalIntentHandler _externalIntentHandler;

	private final ContentLifecycleDelegate _lifecycleDelegate;

	/**
	 * @param trusted whether the page may read other files of the folio through its scripts
	 */
	public HtmlAssetView(Context context, HtmlAsset asset, LoadPriority.ContentType contentType, String namedAnchor,
	                     boolean trusted, SignalFactory signalFactory, ActivityLifecycleService activityLifecycleService)
	{
		super(context);
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_lifecycleDelegate = new ContentLifecycleDelegate(this, signalFactory);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setAllowFileAccess(true);
		getSettings().setAllowFileAccessFromFileURLs(trusted);
		addJavascriptInterface(new ReadingApiMediator(this), HtmlLibraryView.BRIDGE_NAME);
		setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				_lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.NOT_READY);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				DpsLog.v(DpsLogCategory.HTML, "HtmlAssetView loaded %s", url);
				_lifecycleDelegate.setReadyState(IContentLifecycle.ReadyState.CONTENT_READY);
			}

			/**
			 * Pages of the folio are local files; any other address leaves the folio.
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (url.startsWith("file:"))
				{
					return false;
				}
				_externalIntentHandler.openInAppBrowser(getContext(), url);
				return true;
			}
		});
		String url = asset.uri.toString();
		loadUrl(namedAnchor == null ? url : url + "#" + namedAnchor);
	}

	@Override
	public IContentLifecycle getLifecycleDelegate()
	{
		return _lifecycleDelegate;
	}
}
