/*
 * Builds the first JSON message for the "transactionService" path. Its update holds the library
 * model's current state-changing operation, turned into a JSON value by
 * FolioApiService.toJsonValue and read once when the message is built.
 */
package com.garberia.epaper.chrismon.jsapi;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.library.model.LibraryModel;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The library's current state-changing operation, by class name (JSON null when there is none).
 */
@Singleton
public class TransactionApi extends JsApiService {
    private final LibraryModel _libraryModel;

    @Inject
    public TransactionApi(LibraryModel libraryModel) {
        _libraryModel = libraryModel;
    }

    @Override
    public String getName() {
        return "transactionService";
    }

    @Override
    protected JSONObject getInitJson() {
        try {
            JSONObject update = new JSONObject();
            update.put("currentStateChangingOperation",
                    FolioApiService.toJsonValue(_libraryModel.getCurrentStateChangingOperation()));
            return new JSONObject().put("path", getName()).put("update", update);
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // A JSONException is logged under JS_BRIDGE and yields null, so callers get no message
            // rather than a half-built one.
            return null;
        }
    }
}
