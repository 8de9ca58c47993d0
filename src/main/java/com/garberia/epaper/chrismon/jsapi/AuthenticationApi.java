/*
 * Connects the LibraryModel's sign-in state to the page. onActivate subscribes to the model's
 * changed signal. Each isSignedIn change then resends the full init JSON through sendUpdate. Calls
 * from the page are dispatched by method name, and JSON errors are logged rather than thrown.
 */
package com.garberia.epaper.chrismon.jsapi;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.library.model.LibraryModel;
import com.garberia.epaper.chrismon.model.PropertyChange;
import com.garberia.epaper.chrismon.signal.Signal;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in state for the page: {"path":"authenticationService","update":{"isSignedIn":...}}.
 * Calls "signIn" (args: username, password) and "signOut" go to the LibraryModel.
 */
@Singleton
public class AuthenticationApi extends JsApiService {
    private final LibraryModel _libraryModel;

    /**
     * Sends once for each isSignedIn entry in a batch. Changes to other properties send nothing.
     */
    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _libraryChangedHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
            for (PropertyChange<LibraryModel> change : changes) {
                if (change.getPropertyName().equals("isSignedIn")) {
                    sendUpdate(getInitJson());
                }
            }
        }
    };

    @Inject
    public AuthenticationApi(LibraryModel libraryModel) {
        _libraryModel = libraryModel;
    }

    @Override
    public String getName() {
        return "authenticationService";
    }

    @Override
    public JSONObject onActivate() {
        // The handler is added before the superclass's activation runs, so later sign-in changes
        // reach the page.
        _libraryModel.getChangedSignal().add(_libraryChangedHandler);
        return super.onActivate();
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            JSONObject update = new JSONObject();
            update.put("isSignedIn", _libraryModel.isSignedIn());
            return new JSONObject().put("path", getName()).put("update", update);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            return null;
        }
    }

    @Override
    protected void call(JsApiAction action) {
        try {
            if (action.method.equals("signIn")) {
                // Takes the username from args[0] and the password from args[1]. If either is
                // missing, getString throws a JSONException, which is logged below, and signIn is
                // not called.
                _libraryModel.signIn(action.args.getString(0), action.args.getString(1));
            } else if (action.method.equals("signOut")) {
                _libraryModel.signOut();
            } else {
                DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown method of %s: %s", getName(), action.method);
            }
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }
}
