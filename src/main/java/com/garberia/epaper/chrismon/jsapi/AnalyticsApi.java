/*
 * Reports the stored opt-in preference as init JSON under the path "analyticsService", with a
 * single key, usageTrackingOptIn, in the update object.
 */
package com.garberia.epaper.chrismon.jsapi;

import com.garberia.epaper.chrismon.R;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.utils.PreferencesService;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The usage-tracking opt-in preference: true, false, or JSON null while the user has not chosen.
 */
@Singleton
public class AnalyticsApi extends JsApiService {
    private final PreferencesService _preferencesService;

    @Inject
    public AnalyticsApi(PreferencesService preferencesService) {
        _preferencesService = preferencesService;
    }

    @Override
    public String getName() {
        return "analyticsService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            JSONObject update = new JSONObject();
            // Read as a Boolean object, since a preference not yet set comes back as null.
            Boolean optIn = _preferencesService.getBoolean(R.string.pref_usage_tracking_opt_in);
            // Null is mapped to JSONObject.NULL because putting a plain null would remove the key,
            // and the page would get no value at all.
            update.put("usageTrackingOptIn", optIn != null ? optIn : JSONObject.NULL);
            return new JSONObject().put("path", getName()).put("update", update);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // Once the error is logged, no init JSON is produced.
            return null;
        }
    }
}
