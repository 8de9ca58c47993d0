/*
 * Builds the first JSON message this service gives the page, of the form {"path": getName(),
 * "update": {...}}. The update carries two values read from SettingsService when the message is
 * built.
 */
package com.garberia.epaper.chrismon.jsapi;

import com.garberia.epaper.chrismon.configuration.SettingsService;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings the page may read: whether the library runs as a content viewer and whether the
 * usage-tracking prompt is shown.
 */
@Singleton
public class SettingsApi extends JsApiService {
    private final SettingsService _settingsService;

    @Inject
    public SettingsApi(SettingsService settingsService) {
        _settingsService = settingsService;
    }

    @Override
    public String getName() {
        return "settingsService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            JSONObject update = new JSONObject();
            update.put("isContentViewer", _settingsService.isAdobeContentViewer());
            // getBoolean returns a boxed Boolean, and a null result is sent as false rather than
            // JSON null, so showOptInDialog is always a plain boolean.
            Boolean showOptInDialog = _settingsService.getBoolean("Analytics/ShowOptInDialog");
            update.put("showOptInDialog", showOptInDialog != null && showOptInDialog);
            return new JSONObject().put("path", getName()).put("update", update);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // A JSONException is logged under JS_BRIDGE, and the caller gets null instead of a
            // partial message.
            return null;
        }
    }
}
