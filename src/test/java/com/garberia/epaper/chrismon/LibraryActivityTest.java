/*
 * Robolectric tests of LibraryActivity against a stub publishing server whose library holds folios
 * f1, f2 and f3. setUp starts the server on a temporary directory and builds and resumes the
 * activity while holding a lock on the shared LibraryModel. It plays the HTML page's handshake
 * through the JavaScript bridge, then waits until the launch's library update is done, so each
 * test starts from a loaded library. Background work reports back on the main looper, so the tests
 * alternate idle() and await() instead of blocking. They cover the HTML page and its bridge, the
 * usage-tracking prompt, the native grid's download, open and archive flow, and how sign-in is
 * routed.
 */
package com.garberia.epaper.chrismon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberia.epaper.chrismon.auth.AuthenticationFragment;
import com.garberia.epaper.chrismon.auth.ISignInHandler;
import com.garberia.epaper.chrismon.folioview.FolioActivity;
import com.garberia.epaper.chrismon.jsapi.JsApiMediator;
import com.garberia.epaper.chrismon.jsapi.JsApiMediatorTest;
import com.garberia.epaper.chrismon.jsapi.LibraryApiMediator;
import com.garberia.epaper.chrismon.library.HtmlLibraryView;
import com.garberia.epaper.chrismon.library.model.LibraryModel;
import com.garberia.epaper.chrismon.library.model.LibraryViewModel;
import com.garberia.epaper.chrismon.library.operation.LibraryOperationsTest;
import com.garberia.epaper.chrismon.library.operation.OperationFactory;
import com.garberia.epaper.chrismon.library.operation.SignIn;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.utils.PreferencesService;
import com.garberia.epaper.stubs.PublishingServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import dagger.ObjectGraph;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest
{
	private PublishingServer _server;
	private ObjectGraph _graph;
	private LibraryModel _model;
	private ActivityController<LibraryActivity> _controller;
	private LibraryActivity _activity;
	private String _pageUrl;

	@Before
	public void setUp() throws Exception
	{
		// Other test runs on this machine may hold the port for a while
		File base = Files.createTempDirectory("screens").toFile();
		// Each BindException waits 100 ms and tries again; the failure at i == 300 is rethrown, so
		// a busy port is waited on for about 30 s (300 × 100 ms) before setUp fails.
		for (int i = 0; _server == null; i++)
		{
			try
			{
				_server = LibraryOperationsTest.startServer(base);
			}
			catch (BindException e)
			{
				if (i == 300)
					throw e;
				Thread.sleep(100);
			}
		}
		for (String id : new String[] { "f1", "f2" })
		{
			// Only f1 and f2 get a 2×3 preview image; these are the two folios whose grid cells
			// the native library test waits on for a loaded preview.
			ImageIO.write(new BufferedImage(2, 3, BufferedImage.TYPE_INT_RGB), "png", new File(base, "folios/" + id + "/preview_portrait.png"));
		}
		// The tests read model and preference state from this graph, so it must be the graph the
		// activity takes its objects from.
		_graph = MainApplication.getApplication().getApplicationGraph();
		_model = _graph.get(LibraryModel.class);
		// Holding the model keeps the launch's library update from adding the folios until the page
		// has loaded and sent its handshake, as its script does
		synchronized (_model)
		{
			// setup() drives the activity through create, start and resume in one call.
			_controller = Robolectric.buildActivity(LibraryActivity.class).setup();
			_activity = _controller.get();
			// Lets the fragment build its view and start the page load before the loaded URL is
			// read.
			idle();
			_pageUrl = shadowOf(htmlView()).getLastLoadedUrl();
			((JsApiMediator) shadowOf(htmlView()).getJavascriptInterface("JsApiMediator")).out("[" + JsApiMediatorTest.INIT + "," + JsApiMediatorTest.ready("LibraryAPIReady") + "]");
		}
		// The lock is released by now, so the held-back update can run; no current operation means
		// it has finished.
		await(() -> _model.getCurrentStateChangingOperation() == null);
		// Runs what the finished update posted to the main looper before a test starts.
		idle();
	}

	@After
	public void tearDown()
	{
		// Frees the port for the next test's setUp; its retry loop covers the time a released port
		// may stay held.
		_server.stop();
	}

	private static void idle()
	{
		// Results of background work are posted to the main looper and run only when it is idled
		// here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for up to 10 s. */
	private static void await(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 200 && !condition.call(); i++)
		{
			Thread.sleep(50);
			idle();
		}
		// The final check turns a timeout into a test failure instead of a silent return.
		assertTrue(condition.call());
	}

	private Fragment libraryFragment()
	{
		// Every replacing transaction in these tests reuses this tag, so after a replace this
		// returns the new fragment.
		return _activity.getFragmentManager().findFragmentByTag("libraryFragmentTag");
	}

	private HtmlLibraryView htmlView()
	{
		// The cast holds only while the HTML library fragment is shown; the native fragment's view
		// is a GridView.
		return (HtmlLibraryView) libraryFragment().getView();
	}

	@Test
	public void theLibraryShowsTheHtmlPageWithItsBridgeAndSendsItTheServedFolios() throws Exception
	{
		// Resuming the activity made it the application's current activity.
		assertSame(_activity, MainApplication.getCurrentActivity());
		assertEquals("file:///android_asset/library/index.html", _pageUrl);
		// The bridge is the library-specific mediator, which setUp also used as a plain
		// JsApiMediator to send the handshake.
		assertTrue(shadowOf(htmlView()).getJavascriptInterface("JsApiMediator") instanceof LibraryApiMediator);

		// The launch asked the server for the library
		assertEquals(new HashSet<String>(Arrays.asList("f1", "f2", "f3")), _model.getFolios().keySet());
		// The latest "_update" message sent to the page; its first element describes the change to
		// the folio map.
		JSONObject update = JsApiMediatorTest.lastMessage(htmlView(), "_update").getJSONObject(0);
		assertEquals("libraryService.folioMap", update.getString("path"));
		// All three folios are sent, f3 included, though the native grid hides it.
		assertEquals(3, update.getJSONArray("add").length());
	}

	@Test
	public void theUsageTrackingPromptAsksOnceAndStoresTheChoice()
	{
		// The prompt is already showing after setUp's launch.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// Resumed again before answering: still the one prompt
		_controller.pause().resume();
		// Same dialog instance: resuming while it is open created no second prompt.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());

		// The negative button declines usage tracking.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// getBoolean returns null only for a key never set, so FALSE proves the refusal was
		// stored.
		assertEquals(Boolean.FALSE, _graph.get(PreferencesService.class).getBoolean(R.string.pref_usage_tracking_opt_in));
		_controller.pause().resume();
		// With a stored choice, resuming shows no new prompt; the latest dialog is still the first
		// one.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Native graphics mode makes Robolectric really decode the PNG previews into drawables.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theNativeLibraryListsTheDisplayableFoliosWithPreviewsDownloadsOnTapOpensAViewableOneAndArchivesOnLongPress() throws Exception
	{
		final LibraryViewModel viewModel = _graph.get(LibraryViewModel.class);
		// Folios known before the grid's first layout, when a cover is measured at width 0
		_model.update();
		// f1 (free) and f2 (priced) are displayable, f3 is not
		await(() -> viewModel.getDisplayableFolios() != null && viewModel.getDisplayableFolios().size() == 2);
		// Replaced under the same tag so that libraryFragment() finds the native fragment.
		_activity.getFragmentManager().beginTransaction().replace(R.id.library_container, new NativeLibraryFragment(), "libraryFragmentTag").commit();
		idle();
		final GridView grid = (GridView) libraryFragment().getView();
		assertEquals(2, grid.getCount());
		// Grid positions follow the view model's list; position 1 holds f1, as checked below.
		assertEquals(viewModel.getDisplayableFolios().get(1), grid.getItemAtPosition(1));
		for (int i = 0; i < 2; i++)
		{
			final ImageView preview = (ImageView) grid.getChildAt(i).findViewById(R.id.cover_preview);
			await(() -> preview.getDrawable() != null);
		}
		final Folio free = (Folio) grid.getItemAtPosition(1);
		assertEquals("f1", free.getId());
		assertEquals("Morning Post", ((TextView) grid.getChildAt(1).findViewById(R.id.cover_title)).getText().toString());

		// Tapping a folio that is not yet viewable starts no activity; it starts the download,
		// awaited next.
		grid.performItemClick(null, 1, 1);
		assertNull(shadowOf(_activity).getNextStartedActivity());
		await(() -> free.isViewable());

		// Once f1 is viewable, the same tap opens FolioActivity with the folio id as an extra.
		grid.performItemClick(null, 1, 1);
		Intent intent = shadowOf(_activity).getNextStartedActivity();
		assertEquals(FolioActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("f1", intent.getStringExtra("folioId"));

		// The long-press listener is called directly; archiving makes the folio not viewable
		// again.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		await(() -> !free.isViewable());
	}

	/**
	 * Opens the dialog from the sign-in menu item, fills both fields and submits, returning the
	 * dialog so callers can wait on its state.
	 */
	private AuthenticationFragment signInDialog(String username, String password)
	{
		shadowOf(_activity).clickMenuItem(R.id.menu_item_sign_in);
		AuthenticationFragment dialog = (AuthenticationFragment) _activity.getFragmentManager().findFragmentByTag("authDialog");
		((EditText) dialog.getDialog().findViewById(R.id.auth_username)).setText(username);
		((EditText) dialog.getDialog().findViewById(R.id.auth_password)).setText(password);
		dialog.getDialog().findViewById(R.id.auth_sign_in).performClick();
		return dialog;
	}

	@Test
	public void theSignInDialogSignsInWithGoodCredentials() throws Exception
	{
		final AuthenticationFragment dialog = signInDialog("reader", "secret");
		// On success the dialog removes itself.
		await(() -> !dialog.isAdded());
		assertTrue(_model.isSignedIn());
	}

	@Test
	public void theSignInDialogShowsTheFailureOfAnEmptyPassword() throws Exception
	{
		AuthenticationFragment dialog = signInDialog("reader", "");
		final TextView error = (TextView) dialog.getDialog().findViewById(R.id.auth_error);
		await(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("Username and password are required (Code INVALID_ARGUMENTS)", error.getText().toString());
		assertTrue(dialog.isAdded());
		assertFalse(_model.isSignedIn());
		// No request reached /signin: the empty password was rejected before any call to the
		// server.
		assertEquals(0, _server.getRequestCount("/signin"));
	}

	/** A library fragment that handles sign-in itself. */
	public static class SignInFragment extends Fragment implements ISignInHandler
	{
		/**
		 * Built once through the application graph and returned from every call, so the test can
		 * check it by identity.
		 */
		final SignIn _signIn = MainApplication.getApplication().getApplicationGraph().get(OperationFactory.class).createSignIn("x", "y", null);
		String _username;

		@Override
		public SignIn signIn(String username, String password)
		{
			_username = username;
			return _signIn;
		}
	}

	@Test
	public void signInGoesToTheModelUnlessTheLibraryFragmentHandlesIt()
	{
		// Inside the lock the sign-in cannot finish, so it is still the model's current operation
		// when compared.
		synchronized (_model)
		{
			SignIn signIn = _activity.signIn("reader", "secret");
			assertSame(signIn, _model.getCurrentStateChangingOperation());
		}

		SignInFragment fragment = new SignInFragment();
		// commitNow attaches the fragment at once, before signIn is called on the next line.
		_activity.getFragmentManager().beginTransaction().replace(R.id.library_container, fragment, "libraryFragmentTag").commitNow();
		// With a library fragment that implements ISignInHandler, the activity hands the call to
		// it instead of the model.
		assertSame(fragment._signIn, _activity.signIn("reader", "secret"));
		assertEquals("reader", fragment._username);
	}

	@Test
	public void signInWhileAnotherOperationRunsIsRetriedOnceItIsRemoved() throws Exception
	{
		// Holding the model keeps the update from completing
		synchronized (_model)
		{
			_model.update();
			// Refused with null while the update is the current operation.
			assertNull(_activity.signIn("reader", "secret"));
		}
		// signIn is not called again; the model ends signed in because the refused sign-in is
		// retried after the update is removed.
		await(() -> _model.isSignedIn());
	}
}
