/*
 * Sends the viewer version string as init JSON under the path "configurationService".
 */
package com.garberia.epaper.chrismon.jsapi;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The viewer version, e.g. {"path":"configurationService","update":{"viewerVersion":"32.3.1"}}.
 */
@Singleton
public class ConfigurationApi extends JsApiService {
    @Inject
    public ConfigurationApi() {
    }

    @Override
    public String getName() {
        return "configurationService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            JSONObject update = new JSONObject();
            // The version object is sent through its toString, so the page gets a string rather
            // than a nested object.
            update.put("viewerVersion", MainApplication.VIEWER_VERSION.toString());
            return new JSONObject().put("path", getName()).put("update", update);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // Once the error is logged, no init JSON is produced.
            return null;
        }
    }
}
