/*
 * Exposes the library's folio collection to page script as the "libraryService" service. On first
 * activation it builds its signal handlers, subscribes to the folio map's add and remove signals
 * and to each existing folio's signals, and returns a snapshot of all folios as init data. After
 * that, added folios are pushed as an "add" list and removed ones as a "remove" list of ids under
 * the "folioMap" path. Single-folio changes reported by the superclass go through sendFolioUpdate
 * to that folio's entry.
 */
package com.garberia.epaper.chrismon.jsapi;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.library.model.LibraryModel;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.signal.collection.SignalingMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSBridge implementation for the library view.
 * This sends library relevant messages to the bridge
 * and handles library specific messages from the bridge.
 */
@Singleton
public class LibraryApi extends FolioApiService {
    /**
     * Both handlers are created in init, so they stay null until the first activation.
     */
    private Signal.Handler<List<Folio>> _folioRemovedHandler = null;
    private Signal.Handler<List<Folio>> _folioAddedHandler = null;

    private LibraryModel _libraryModel = null;

    /**
     * Package-private; instances come from the Dagger binding, which passes the model and then
     * injects the superclass fields.
     */
    @Inject
    LibraryApi(LibraryModel libraryModel) {
        _libraryModel = libraryModel;
    }

    //############################# PUBLIC METHODS #############################

    @Override
    public String getName() {
        return "libraryService";
    }

    /**
     * Runs only on the first activate call, because JsApiService.activate checks _active, so a
     * singleton shared by several mediators subscribes once. init must come before the
     * subscriptions, or null handlers would be registered. super.onActivate returns getInitJson.
     */
    @Override
    public JSONObject onActivate() {
        init();

        SignalingMap<String, Folio> folioMap = _libraryModel.getFolios();
        if (null != folioMap) {
            folioMap.getAddSignal().add(_folioAddedHandler);
            folioMap.getRemoveSignal().add(_folioRemovedHandler);

            Iterator<Folio> folios = folioMap.values().iterator();
            while (folios.hasNext()) {
                addFolioSignals(folios.next());
            }
        }
        return super.onActivate();
    }

    //########################### PROTECTED METHODS ###########################

    @Override
    protected JSONObject getInitJson() {
        // Builds {"path":"libraryService","update":{"folioMap":[...]}} with one getFolioJson entry
        // per folio. On a JSON error it returns null, which the mediator leaves out of its init
        // array.
        JSONObject update = null;
        try {
            update = new JSONObject();
            update.put("path", getName());

            // Create the folio map update
            JSONObject folioMapUpdate = new JSONObject();
            // Get all the folios
            JSONArray folios = new JSONArray();
            Map<String, Folio> folioMap = _libraryModel.getFolios().clone();

            // Skip the folios if no folio map was found
            if (null != folioMap) {
                // Add the folio updates to an object
                Iterator<Folio> iterator = folioMap.values().iterator();
                while (iterator.hasNext()) {
                    folios.put(this.getFolioJson(iterator.next()));
                }
            }
            folioMapUpdate.put("folioMap", folios);
            update.put("update", folioMapUpdate);

        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            update = null;
        }

        return update;
    }

    /**
     * Adds both folio-map handlers after the superclass setup; each forwards the dispatched folio
     * list to the matching private handler.
     */
    @Override
    protected void init() {
        super.init();

        _folioAddedHandler = new Signal.Handler<List<Folio>>() {
            @Override
            public void onDispatch(List<Folio> folios) {
                LibraryApi.this.onFolioAdded(folios);
            }
        };

        _folioRemovedHandler = new Signal.Handler<List<Folio>>() {
            @Override
            public void onDispatch(List<Folio> folios) {
                LibraryApi.this.onFolioRemoved(folios);
            }
        };
    }

    @Override
    protected void sendFolioUpdate(JSONObject folioUpdate, Folio folio) throws JSONException {
        JSONObject bridgeMessage = new JSONObject();
        bridgeMessage.put("update", folioUpdate);

        // A folio id "f1" gives the path "libraryService.folioMap['f1']", so script applies the
        // update to that single entry.
        sendUpdate(bridgeMessage, "folioMap['" + folio.getId() + "']");
    }

    //########################### PRIVATE METHODS ###########################

    private void sendFolioMapUpdate(JSONObject update) throws JSONException {
        // sendUpdate prefixes the service name, giving "libraryService.folioMap".
        sendUpdate(update, "folioMap");
    }

    //########################### FOLIO HANDLERS ###########################

    private void onFolioAdded(List<Folio> folios) {
        // Signals are attached before the JSON is built, so later changes to these folios are
        // reported too. The whole batch goes in one message: two folios give
        // {"add":[{...},{...}]}, and an empty list still sends an empty "add" array.
        try {
            JSONObject update = new JSONObject();
            JSONArray folioArray = new JSONArray();
            for (Folio folio : folios) {
                // Add folio signals
                addFolioSignals(folio);

                JSONObject folioJson = getFolioJson(folio);
                folioArray.put(folioJson);
            }
            update.put("add", folioArray);

            // Send constructed update
            this.sendFolioMapUpdate(update);

        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    /**
     * Mirrors onFolioAdded: it detaches each folio's signals and sends only the ids, such as
     * {"remove":["f1","f2"]}. A JSON error drops the whole message, but signals already detached
     * stay detached.
     */
    private void onFolioRemoved(List<Folio> folios) {
        try {
            JSONObject update = new JSONObject();

            JSONArray folioIds = new JSONArray();
            for (Folio folio : folios) {
                // Remove folio signals
                removeFolioSignals(folio);

                folioIds.put(folio.getId());
            }
            update.put("remove", folioIds);

            // Send constructed update
            this.sendFolioMapUpdate(update);

        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

}
