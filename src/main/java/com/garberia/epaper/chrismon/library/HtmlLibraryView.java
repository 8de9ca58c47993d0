package com.garberia.epaper.chrismon.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.garberia.epaper.chrismon.jsapi.LibraryApiMediator;

/**
 * The HTML library: a WebView showing the app's library page, which talks to the app through a
 * LibraryApiMediator built on this view.
 */
public class HtmlLibraryView extends WebView
{
	/**
	 * The name under which the page finds the mediator (assets/library/index.html uses it).
	 */
	public static final String BRIDGE_NAME = "JsApiMediator";

	public HtmlLibraryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new LibraryApiMediator(this), BRIDGE_NAME);
		loadUrl("file:///android_asset/library/index.html");
	}
}
