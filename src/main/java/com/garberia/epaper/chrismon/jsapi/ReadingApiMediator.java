package com.garberia.epaper.chrismon.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

/**
 * The mediator for HTML content in the reading view. Its only service is ReadingApi.
 */
public class ReadingApiMediator extends JsApiMediator {
    @Inject
    ReadingApi _readingApi;

    @Override
    protected String getJsApiReadyEventType() {
        return "ReadingAPIReady";
    }

    @Override
    protected String getJsApiActionsEventType() {
        return "ReadingAPIActions";
    }

    public ReadingApiMediator(WebView webView) {
        super(webView);
        _services.put(_readingApi.getName(), _readingApi);
    }
}
