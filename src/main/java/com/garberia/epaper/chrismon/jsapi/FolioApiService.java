package com.garberia.epaper.chrismon.jsapi;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.library.operation.Operation;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.PropertyChange;
import com.garberia.epaper.chrismon.signal.Signal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service that sends folios to the bridge: the folio JSON, and an update of the changed
 * properties whenever a folio it watches dispatches its changed signal.
 */
abstract class FolioApiService extends JsApiService {
    private Signal.Handler<List<PropertyChange<Folio>>> _folioChangedHandler = null;

    /**
     * Sends the changed properties of one folio, e.g. {"isViewable": true}.
     */
    protected abstract void sendFolioUpdate(JSONObject folioUpdate, Folio folio) throws JSONException;

    protected void init() {
        _folioChangedHandler = new Signal.Handler<List<PropertyChange<Folio>>>() {
            @Override
            public void onDispatch(List<PropertyChange<Folio>> changes) {
                FolioApiService.this.onFolioChanged(changes);
            }
        };
    }

    /**
     * The keys are the folio's property names, so updates replace the same keys on the page.
     */
    JSONObject getFolioJson(Folio folio) throws JSONException {
        if (folio == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("id", folio.getId());
        json.put("productId", toJsonValue(folio.getProductId()));
        json.put("magazineTitle", toJsonValue(folio.getMagazineTitle()));
        json.put("folioNumber", toJsonValue(folio.getFolioNumber()));
        json.put("date", toJsonValue(folio.getDate()));
        json.put("price", toJsonValue(folio.getPrice()));
        json.put("isViewable", folio.isViewable());
        json.put("isInstalled", folio.isInstalled());
        json.put("currentStateChangingOperation", toJsonValue(folio.getCurrentStateChangingOperation()));
        return json;
    }

    void addFolioSignals(Folio folio) {
        if (folio != null) {
            folio.getChangedSignal().add(_folioChangedHandler);
        }
    }

    void removeFolioSignals(Folio folio) {
        if (folio != null) {
            folio.getChangedSignal().remove(_folioChangedHandler);
        }
    }

    /**
     * A date as yyyy-MM-dd, an operation as its class name, null as JSON null; other values as
     * they are.
     */
    static Object toJsonValue(Object value) {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format((Date) value);
        } else if (value instanceof Operation) {
            return value.getClass().getSimpleName();
        }
        return value;
    }

    /**
     * Only the properties the folio JSON holds are sent; other changes are dropped.
     */
    private void onFolioChanged(List<PropertyChange<Folio>> changes) {
        try {
            Folio folio = changes.get(0).getSource();
            JSONObject folioJson = getFolioJson(folio);
            JSONObject folioUpdate = new JSONObject();
            for (PropertyChange<Folio> change : changes) {
                if (folioJson.has(change.getPropertyName())) {
                    folioUpdate.put(change.getPropertyName(), toJsonValue(change.getNewValue()));
                }
            }
            if (folioUpdate.length() > 0) {
                sendFolioUpdate(folioUpdate, folio);
            }
        } catch (JSONException e) {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }
}
