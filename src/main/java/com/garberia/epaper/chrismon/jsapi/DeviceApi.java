/*
 * Sends the device model, OS version, and screen width and height as init JSON under the path
 * "deviceService", each value read from DeviceUtils when the JSON is built.
 */
package com.garberia.epaper.chrismon.jsapi;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.utils.DeviceUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device model, OS version and screen size in pixels.
 */
@Singleton
public class DeviceApi extends JsApiService {
    private final DeviceUtils _deviceUtils;

    @Inject
    public DeviceApi(DeviceUtils deviceUtils) {
        _deviceUtils = deviceUtils;
    }

    @Override
    public String getName() {
        return "deviceService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            JSONObject update = new JSONObject();
            update.put("deviceModel", _deviceUtils.getDeviceModel());
            update.put("osVersion", _deviceUtils.getOsVersion());
            update.put("screenWidth", _deviceUtils.getScreenWidth());
            update.put("screenHeight", _deviceUtils.getScreenHeight());
            // The four values sit inside "update" and the service name goes in "path", the same
            // shape the other services here use.
            return new JSONObject().put("path", getName()).put("update", update);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            return null;
        }
    }
}
