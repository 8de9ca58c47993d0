package com.garberia.epaper.chrismon.jsapi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One action sent by the page: {"destination": service name, "action": "add"|"call",
 * "method": name, "args": [...]}. "destination" and "action" are required; a call without
 * "method" or "args" gets an empty method name and no arguments.
 */
class JsApiAction {
    public final String action;
    public final String method;
    public final JSONArray args;

    private final String _destination;

    JsApiAction(JSONObject json) throws JSONException {
        _destination = json.getString("destination");
        action = json.getString("action");
        method = json.optString("method");
        JSONArray args = json.optJSONArray("args");
        this.args = args != null ? args : new JSONArray();
    }

    public String getDestination() {
        return _destination;
    }
}
