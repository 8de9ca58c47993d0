/*
 * Two-way JSON bridge between a WebView page and a set of named JsApiService objects. Page script
 * calls out with one event object or an array of them. processJson records the bridge location,
 * answers the ready event by activating every registered service and sending their init data in
 * one "_initialize" message, and routes action events to the service keyed by each action's
 * destination. Services push changes back through sendJsonUpdate, which like initialization ends
 * in sendToBridge and runs script in the WebView on the UI thread. Subclasses fill _services and
 * name the ready and actions event types.
 */
package com.garberia.epaper.chrismon.jsapi;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.utils.Version;
import com.garberia.epaper.chrismon.utils.concurrent.ThreadUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsApiMediator {
    @Inject
    ThreadUtils _threadUtils;

    /**
     * Keyed by service name; the LinkedHashMap keeps insertion order, which becomes the order of
     * entries in the "_initialize" array.
     */
    protected Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();

    /**
     * 1024 * 1024 = 1,048,576 characters of the serialized message, the limit compared against in
     * sendToBridge; it is not final, so other code may reassign it.
     */
    public static int MESSAGE_CHUNK_SIZE = 1024 * 1024;
    // JSON bridge initialization
    private String _bridgeLocation = null;

    protected String getJsApiReadyEventType() {
        return "";
    }

    protected String getJsApiActionsEventType() {
        return "";
    }

    private Version _apiVersion = null;
    // client id
    private String _apiId = null;

    private Boolean _canSendPartialInput = null;

    private WebView _webView = null;

    /**
     * Called by page script. A JSON array is handled element by element, a single object directly,
     * and any other JSON value is ignored. A parse or processing error logs the raw data and
     * stops, so array elements before the failing one stay processed and the rest are skipped.
     */
    @JavascriptInterface
    public void out(final String data) {
        try {
            Object inputJSON = new JSONTokener(data).nextValue();
            if (inputJSON instanceof JSONArray) {
                JSONArray inputJSONArray = (JSONArray) inputJSON;
                int count = inputJSONArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject eventJson = inputJSONArray.getJSONObject(i);
                    processJson(eventJson);
                }
            } else if (inputJSON instanceof JSONObject) {
                JSONObject eventJson = (JSONObject) inputJSON;
                processJson(eventJson);
            }
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, "Can't parse JSON data from bridge: %s", data);
        }
    }

    /**
     * Puts "path" into the caller's own object, replacing any existing path, then sends it wrapped
     * in a one-element array with method "_update".
     */
    public void sendJsonUpdate(JSONObject json, String path) {
        try {
            json.put("path", path);

            JSONArray updates = new JSONArray();
            updates.put(json);

            sendToBridge(updates, "_update");
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    public JsApiMediator(WebView webView) {
        _webView = webView;
        // LibraryApiMediator's constructor reads its injected fields right after super returns, so
        // it depends on this call having filled them.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    /**
     * Activates every service in map order. Services returning null are left out, so an empty map
     * or all-null results still send an empty "_initialize" array.
     */
    private void initializeServices() {
        JSONArray updates = new JSONArray();
        for (JsApiService service : _services.values()) {
            JSONObject serviceInit = service.activate(this);
            if (serviceInit != null) {
                updates.put(serviceInit);
            }
        }

        sendToBridge(updates, "_initialize");
    }

    private void processJson(JSONObject json) throws JSONException {
        // Get event
        JSONObject event = json.getJSONObject("event");
        // Get event name
        String eventType = event.getString("type");

        // Check if it is the initialization event
        if (eventType.equals("BridgeInitialized")) {
            // Must arrive before any message is sent, because sendToBridge uses it as the script
            // object to call; until it is set, the formatted script names "null".
            _bridgeLocation = event.getString("bridgeLocation");
        } else if (eventType.equals(getJsApiReadyEventType())) {
            // canSendPartialInput reads this version, so it has to be set before the first send;
            // initializeServices below is that first send.
            _apiVersion = Version.fromString(event.getString("version"));
            _apiId = event.getString("id");
            DpsLog.v(DpsLogCategory.JS_BRIDGE, "%s: version: %s id: %s", getJsApiReadyEventType(), _apiVersion, _apiId);
            initializeServices();
        } else if (eventType.equals(getJsApiActionsEventType())) {
            JSONArray actionsJson = event.getJSONArray("actions");

            int count = actionsJson.length();
            for (int i = 0; i < count; ++i) {
                JsApiAction action = new JsApiAction(actionsJson.getJSONObject(i));
                // Actions whose destination names no registered service are dropped without a log
                // entry.
                if (_services.containsKey(action.getDestination())) {
                    JsApiService service = _services.get(action.getDestination());
                    service.processAction(action);
                }
            }
        }
    }

    private boolean canSendPartialInput() {
        if (_canSendPartialInput == null) {
            // Computed once from the first version seen and cached, so a later ready event with
            // another version doesn't change it; a version above 1.0 gives true, and 1.0 itself
            // gives false.
            _canSendPartialInput = _apiVersion.compareTo(new Version(1, 0)) > 0;
        }

        return _canSendPartialInput;
    }

    private void sendToBridge(JSONArray json, final String method) {
        final String messageString = json.toString();

        if (canSendPartialInput() && messageString.length() > MESSAGE_CHUNK_SIZE) {
            // TODO: chunks
        }
        // WebView methods must be called on the UI thread, while JavascriptInterface calls such as
        // out arrive on a WebView background thread, so the load is posted there.
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With bridge location "bridge", message [{"path":"x"}] and method "_update", this
                // becomes javascript:bridge.input([{"path":"x"}],'_update'). The JSON text is
                // embedded as a script literal and the method name is quoted.
                _webView.loadUrl(String.format(Locale.US, "javascript:%s.input(%s,'%s')", _bridgeLocation, messageString, method));
            }
        });
    }

    /**
     * Client id taken from the ready event; null until that event has been processed.
     */
    public String getId() {
        return _apiId;
    }
}
