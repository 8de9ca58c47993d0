/*
 * Drives the JavaScript bridge mediators with a Robolectric WebView. JSON strings are passed to
 * out() as if the page had sent them, and the javascript: URL last loaded into the WebView is
 * parsed to see what was sent back. The library mediator must send the folio map at initialisation
 * and then add, change and remove updates as the shared LibraryModel changes. A sign-in action
 * must reach the stub server, and the reading mediator must send the current folio. Malformed
 * input and unknown destinations must be logged or ignored without stopping later events. ready(),
 * actions() and lastMessage() build and read the JSON on either side.
 */
package com.garberia.epaper.chrismon.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.folioview.model.FolioViewModel;
import com.garberia.epaper.chrismon.library.model.LibraryModel;
import com.garberia.epaper.chrismon.library.operation.LibraryOperationsTest;
import com.garberia.epaper.chrismon.library.operation.SignOut;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.PropertyChange;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.utils.ModificationKey;
import com.garberia.epaper.stubs.PublishingServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsApiMediatorTest {
    /**
     * Names the bridge object "bridge", the same name lastMessage expects in the loaded URL.
     */
    public static final String INIT = "{\"event\":{\"type\":\"BridgeInitialized\",\"bridgeLocation\":\"bridge\"}}";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    private WebView _webView;
    private LibraryModel _libraryModel;
    /**
     * Set only by the sign-in test, so tearDown stops it only when it was started.
     */
    private PublishingServer _server;

    @Before
    public void setUp() {
        _webView = new WebView(RuntimeEnvironment.getApplication());
        // The model comes from the application graph, so mediators built in the tests observe this
        // same instance.
        _libraryModel = MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
    }

    @After
    public void tearDown() {
        if (_server != null) {
            _server.stop();
        }
    }

    @Test
    public void libraryPageGetsTheFolioMapAndItsChanges() throws Exception {
        // The model's own key is needed to add folios to it; the second key is used for the
        // folios' own properties.
        ModificationKey modelKey = modelKey();
        ModificationKey key = new ModificationKey();
        Folio first = folio(key, "f1");
        _libraryModel.addFolios(modelKey, Collections.singletonList(first));

        // Sending the bridge initialisation and the ready event in one array makes the mediator
        // answer with a single "_initialize" message.
        new LibraryApiMediator(_webView).out("[" + INIT + "," + ready("LibraryAPIReady") + "]");
        JSONArray init = lastMessage(_webView, "_initialize");
        assertEquals(7, init.length()); // dialogService sends no init JSON
        // Index 1 of the initialise array holds the library service.
        JSONObject library = init.getJSONObject(1);
        assertEquals("libraryService", library.getString("path"));
        JSONArray folioMap = library.getJSONObject("update").getJSONArray("folioMap");
        assertEquals(1, folioMap.length());
        assertEquals("f1", folioMap.getJSONObject(0).getString("id"));

        Folio second = folio(key, "f2");
        _libraryModel.addFolios(modelKey, Collections.singletonList(second));
        // A folio added after initialisation goes out as an "_update" with an "add" list on the
        // folioMap path.
        JSONObject added = lastMessage(_webView, "_update").getJSONObject(0);
        assertEquals("libraryService.folioMap", added.getString("path"));
        assertEquals("f2", added.getJSONArray("add").getJSONObject(0).getString("id"));

        second.setViewable(key, true);
        // A change to a single folio is addressed by its id inside folioMap and carries only the
        // changed property.
        JSONObject changed = lastMessage(_webView, "_update").getJSONObject(0);
        assertEquals("libraryService.folioMap['f2']", changed.getString("path"));
        assertTrue(changed.getJSONObject("update").getBoolean("isViewable"));

        _libraryModel.removeFolios(key, Collections.singletonList(first));
        // A removal sends only the ids in a "remove" list.
        JSONObject removed = lastMessage(_webView, "_update").getJSONObject(0);
        assertEquals("libraryService.folioMap", removed.getString("path"));
        assertEquals("f1", removed.getJSONArray("remove").getString(0));
    }

    @Test
    public void signInActionSignsInAgainstTheServer() throws Exception {
        // The stub server accepts the user reader with password secret.
        _server = LibraryOperationsTest.startServer(_tmp.getRoot());

        LibraryApiMediator mediator = new LibraryApiMediator(_webView);
        mediator.out("[" + INIT + "," + ready("LibraryAPIReady") + "]");
        // Before sign-in, the initialisation reports the user as signed out.
        assertTrue(lastUrl().contains("{\"isSignedIn\":false}"));
        mediator.out(actions("LibraryAPIActions",
                "{\"destination\":\"authenticationService\",\"action\":\"call\",\"method\":\"signIn\",\"args\":[\"reader\",\"secret\"]}"));

        // Sign-in finishes off the main thread. The loop waits up to 200 x 50 ms = 10 s, idling
        // the main looper each time so posted results reach the WebView, until the URL shows the
        // signed-in state.
        for (int i = 0; i < 200 && !lastUrl().contains("{\"isSignedIn\":true}"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(_libraryModel.isSignedIn());
        JSONObject update = lastMessage(_webView, "_update").getJSONObject(0);
        assertEquals("authenticationService", update.getString("path"));
        assertTrue(update.getJSONObject("update").getBoolean("isSignedIn"));
    }

    @Test
    public void readingMediatorSendsTheCurrentFolio() throws Exception {
        FolioViewModel viewModel = MainApplication.getApplication().getApplicationGraph().get(FolioViewModel.class);
        ModificationKey key = new ModificationKey();
        viewModel.setCurrentFolio(folio(key, "f1"));

        // The reading mediator waits for its own ready event type.
        new ReadingApiMediator(_webView).out("[" + INIT + "," + ready("ReadingAPIReady") + "]");
        JSONObject init = lastMessage(_webView, "_initialize").getJSONObject(0);
        assertEquals("readingService", init.getString("path"));
        assertEquals("f1", init.getJSONObject("update").getJSONObject("currentFolio").getString("id"));

        viewModel.setCurrentFolio(folio(key, "f2"));
        JSONObject update = lastMessage(_webView, "_update").getJSONObject(0);
        assertEquals("readingService", update.getString("path"));
        assertEquals("f2", update.getJSONObject("update").getJSONObject("currentFolio").getString("id"));
    }

    @Test
    public void badInputIsLoggedAndDropped() throws Exception {
        LibraryApiMediator mediator = new LibraryApiMediator(_webView);

        // Malformed JSON, and an array whose second entry has no event: the ready event after it
        // is never processed.
        mediator.out("{\"event\":");
        mediator.out("[" + INIT + ",{\"noEvent\":{}}," + ready("LibraryAPIReady") + "]");
        // No URL was loaded, so nothing at all was sent to the page.
        assertNull(lastUrl());
        int parseErrors = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("Can't parse JSON data from bridge")) {
                parseErrors++;
            }
        }
        // Each of the two bad calls above logs exactly one parse error.
        assertEquals(2, parseErrors);

        // An action for an unknown destination is ignored; the next action still runs.
        final List<Object> started = Collections.synchronizedList(new ArrayList<Object>());
        // Records each operation the model starts, so the test can tell which actions ran.
        _libraryModel.getChangedSignal().add(new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
            @Override
            public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
                // Only operations count: the sign-out's own isSignedIn change may come before the assert
                if (changes.get(0).getPropertyName().equals("currentStateChangingOperation") && changes.get(0).getNewValue() != null) {
                    started.add(changes.get(0).getNewValue());
                }
            }
        });
        // A bare event object, not wrapped in an array, is accepted too.
        mediator.out(ready("LibraryAPIReady"));
        mediator.out(actions("LibraryAPIActions",
                "{\"destination\":\"nowhere\",\"action\":\"call\",\"method\":\"signIn\",\"args\":[\"a\",\"b\"]},"
                + "{\"destination\":\"authenticationService\",\"action\":\"call\",\"method\":\"signOut\"}"));
        // Checked with no wait, so the operation is already reported as started by the time out()
        // returns.
        assertEquals(1, started.size());
        assertTrue(started.get(0) instanceof SignOut);
    }

    /**
     * Builds a ready event of the given type, with the version and id fields the mediators
     * receive.
     */
    public static String ready(String type) {
        return "{\"event\":{\"type\":\"" + type + "\",\"version\":\"1.0\",\"id\":\"test\"}}";
    }

    /**
     * Wraps the given action objects, already joined with commas, in an actions event of the given
     * type.
     */
    private static String actions(String type, String actions) {
        return "{\"event\":{\"type\":\"" + type + "\",\"actions\":[" + actions + "]}}";
    }

    private String lastUrl() {
        return shadowOf(_webView).getLastLoadedUrl();
    }

    /**
     * The array of the last javascript:bridge.input(array,'method') call.
     */
    public static JSONArray lastMessage(WebView webView, String method) throws Exception {
        // For example, "javascript:bridge.input([{...}],'_update')" yields "[{...}]". The URL is
        // passed as the assert message, so a mismatch shows what was actually loaded.
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:bridge.input(";
        String suffix = ",'" + method + "')";
        assertTrue(url, url.startsWith(prefix) && url.endsWith(suffix));
        return new JSONArray(url.substring(prefix.length(), url.length() - suffix.length()));
    }

    private Folio folio(ModificationKey key, String id) {
        // The same key is used both to build the folio and to set its id.
        Folio folio = new Folio(key);
        folio.setId(key, id);
        return folio;
    }

    private ModificationKey modelKey() throws Exception {
        // Reads the model's private modification key by reflection so addFolios can be called with
        // it.
        Field field = LibraryModel.class.getDeclaredField("_modificationKey");
        field.setAccessible(true);
        return (ModificationKey) field.get(_libraryModel);
    }
}
