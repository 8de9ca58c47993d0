package com.garberia.epaper.chrismon.jsapi;

import com.google.common.base.Strings;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * The implementation of a service that can be exposed by the JsApiMediator.
 */
public abstract class JsApiService {
    //############################# PROTECTED FIELDS #############################

    // Indicates whether this service is active
    protected boolean _active = false;
    // The mediators this service sends its updates to
    protected Set<JsApiMediator> _mediators = new CopyOnWriteArraySet<JsApiMediator>();

    //########################## ABSTRACT METHODS ###########################

    // Method that need to be overridden, define the name of the service
    public abstract String getName();
    // Method that need to be overridden, define the environment initialization for a client
    protected abstract JSONObject getInitJson();


    //############################# PUBLIC METHODS #############################

    /**
     * Method called when the service is activated the first time.
     */
    public JSONObject onActivate() {
        return getInitJson();
    }

    /**
     * Registers the mediator and activates this service if it is not active yet.
     */
    public JSONObject activate(JsApiMediator client) {
        JSONObject result = null;
        _mediators.add(client);

        if (!_active) {
            _active = true;
            result = onActivate();
        } else {
            result = getInitJson();
        }

        return result;
    }

    /**
     * Only "add" and "call" are dispatched. Both hooks do nothing unless overridden.
     */
    public void processAction(JsApiAction action) {
        if (action.action.equals("add")) {
            this.add(action);
        } else if (action.action.equals("call")) {
            this.call(action);
        } else {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown JS action: %s", action.action);
        }
    }

    //############################# PROTECTED METHODS #############################

    protected void add(JsApiAction action) {
    }

    protected void call(JsApiAction action) {
    }

    protected void sendUpdate(JSONObject json) {
        sendUpdate(json, null);
    }

    /**
     * Nothing is sent before the first activation. For example, name "libraryService" with path
     * "folioMap" gives "libraryService.folioMap". A null or empty path sends to the name alone.
     * The same object goes to every mediator.
     */
    protected void sendUpdate(JSONObject json, String path) {
        if (_active) {
            String targetPath = getName();
            if (!Strings.isNullOrEmpty(path)) targetPath += "." + path;
            for (JsApiMediator client : _mediators) {
                client.sendJsonUpdate(json, targetPath);
            }
        }
    }
}
