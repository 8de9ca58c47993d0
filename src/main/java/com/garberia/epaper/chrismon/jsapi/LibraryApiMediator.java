/*
 * Library-screen mediator: it answers to the "LibraryAPIReady" and "LibraryAPIActions" event types
 * and registers eight injected services under their own names, so script can reach each one by
 * name once the ready event activates them.
 */
package com.garberia.epaper.chrismon.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

public class LibraryApiMediator extends JsApiMediator {
    @Inject
    AuthenticationApi _authenticationApi;
    @Inject
    LibraryApi _libraryApi;
    @Inject
    TransactionApi _transactionApi;
    @Inject
    DialogApi _dialogApi;
    @Inject
    DeviceApi _deviceApi;
    @Inject
    SettingsApi _settingsApi;
    @Inject
    ConfigurationApi _configurationApi;
    @Inject
    AnalyticsApi _analyticsApi;

    @Override
    protected String getJsApiReadyEventType() {
        return "LibraryAPIReady";
    }

    @Override
    protected String getJsApiActionsEventType() {
        return "LibraryAPIActions";
    }

    /**
     * The injected fields are read after super returns, relying on the graph injection in the
     * super constructor; they have no initializers, which would otherwise run after super and
     * reset them. Insertion order sets activation order, and a repeated name would replace the
     * earlier service.
     */
    public LibraryApiMediator(WebView webView) {
        super(webView);
        _services.put(_authenticationApi.getName(), _authenticationApi);

        _services.put(_libraryApi.getName(), _libraryApi);

        _services.put(_transactionApi.getName(), _transactionApi);
        _services.put(_dialogApi.getName(), _dialogApi);
        _services.put(_deviceApi.getName(), _deviceApi);
        _services.put(_configurationApi.getName(), _configurationApi);
        _services.put(_analyticsApi.getName(), _analyticsApi);
        _services.put(_settingsApi.getName(), _settingsApi);
    }
}
