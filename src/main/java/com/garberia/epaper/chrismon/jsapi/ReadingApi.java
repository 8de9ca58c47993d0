/*
 * Exposes the folio open in the reading view to page script as the "readingService" service. First
 * activation creates the current-folio-changed handler, attaches signals to the current folio,
 * subscribes to the view model's change signal and returns the current folio as init data. When
 * the current folio changes, signals move from the old folio to the new one and the new folio is
 * sent whole. Changes within the current folio, reported by the superclass, go to the
 * "currentFolio" path.
 */
package com.garberia.epaper.chrismon.jsapi;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.folioview.model.FolioViewModel;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.signal.ChangeSignalMessage;
import com.garberia.epaper.chrismon.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSBridge service implementation for the reading view.
 * This sends reading view relevant updates to the bridge, and
 * handles reading view specific calls from the bridge.
 */
@Singleton
public class ReadingApi extends FolioApiService {
    private Signal.Handler<ChangeSignalMessage<Folio>> _currentFolioChanged = null;

    private FolioViewModel _folioViewModel;

    @Inject
    public ReadingApi(FolioViewModel folioViewModel) {
        _folioViewModel = folioViewModel;
    }

    //############################# PUBLIC METHODS #############################

    @Override
    public String getName() {
        return "readingService";
    }

    //########################### PROTECTED METHODS ###########################

    @Override
    protected JSONObject getInitJson() {
        JSONObject json = null;
        try {
            json = this.getFolioUpdateJson(getCurrentFolio());
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }

        return json;
    }

    /**
     * Runs only on the first activation. init comes first so the handler exists before it is added
     * to the signal, and super.onActivate returns getInitJson.
     */
    @Override
    public JSONObject onActivate() {
        init();

        addFolioSignals(getCurrentFolio());
        _folioViewModel.getCurrentFolioChangedSignal().add(_currentFolioChanged);

        // Call the super onActivate, to send current values back to client
        return super.onActivate();
    }

    @Override
    protected void sendFolioUpdate(JSONObject folioUpdate, Folio folio) throws JSONException {
        JSONObject bridgeMessage = new JSONObject();
        bridgeMessage.put("update", folioUpdate);

        // Targets the path "readingService.currentFolio".
        this.sendUpdate(bridgeMessage, "currentFolio");
    }

    @Override
    protected void init() {
        super.init();

        // Create current folio changed handler
        _currentFolioChanged = new Signal.Handler<ChangeSignalMessage<Folio>>() {
            @Override
            public void onDispatch(ChangeSignalMessage<Folio> message) {
                // The message carries both values, so the old folio's signals can be detached
                // before the new one's are attached.
                ReadingApi.this.onCurrentFolioChanged(message.getOldValue(), message.getNewValue());
            }
        };
    }

    //########################### PRIVATE METHODS ###########################

    private Folio getCurrentFolio() {
        return _folioViewModel.getCurrentFolio();
    }

    //########################### HANDLERS ###########################

    private void onCurrentFolioChanged(Folio oldFolio, Folio newFolio) {
        // A null new folio only detaches the old folio's signals and sends no update.
        this.removeFolioSignals(oldFolio);
        if (null != newFolio) {
            this.addFolioSignals(newFolio);

            try {
                // sendUpdate without a path targets "readingService", the same value the message's
                // own "path" already holds.
                this.sendUpdate(this.getFolioUpdateJson(newFolio));
            } catch (JSONException e) {
                DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            }
        }
    }

    //########################### HELPER METHODS ###########################

    // Get JSON object for updating current folio
    private JSONObject getFolioUpdateJson(Folio folio) throws JSONException {
        // Builds {"path":"readingService","update":{"currentFolio":{...}}}, used both as init data
        // and as the change update.
        JSONObject update = new JSONObject();
        update.put("path", this.getName());

        // Set current folio
        JSONObject currentFolioUpdate = new JSONObject();
        currentFolioUpdate.put("currentFolio", this.getFolioJson(folio));

        update.put("update", currentFolioUpdate);

        return update;
    }
}
