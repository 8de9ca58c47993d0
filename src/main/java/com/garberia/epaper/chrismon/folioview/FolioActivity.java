package com.garberia.epaper.chrismon.folioview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.R;
import com.garberia.epaper.chrismon.content.ContentFactory;
import com.garberia.epaper.chrismon.content.MediaPlaybackManager;
import com.garberia.epaper.chrismon.content.RendererFactory;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.foliomodel.SupportedOrientations;
import com.garberia.epaper.chrismon.foliomodel.parser.FolioReaderException;
import com.garberia.epaper.chrismon.foliomodel.parser.FolioXmlReader;
import com.garberia.epaper.chrismon.folioview.controller.FolioViewController;
import com.garberia.epaper.chrismon.folioview.controller.HudViewController;
import com.garberia.epaper.chrismon.folioview.controller.NavigationController;
import com.garberia.epaper.chrismon.folioview.controller.ViewControllerFactory;
import com.garberia.epaper.chrismon.folioview.gesture.FolioViewGestureDetector;
import com.garberia.epaper.chrismon.folioview.gesture.FolioViewGestureListener;
import com.garberia.epaper.chrismon.folioview.model.FolioViewModel;
import com.garberia.epaper.chrismon.folioview.view.FolioDrawerLayout;
import com.garberia.epaper.chrismon.image.BitmapFactory;
import com.garberia.epaper.chrismon.image.BitmapPool;
import com.garberia.epaper.chrismon.library.model.LibraryModel;
import com.garberia.epaper.chrismon.library.operation.FolioParse;
import com.garberia.epaper.chrismon.library.operation.Operation;
import com.garberia.epaper.chrismon.library.operation.OperationFactory;
import com.garberia.epaper.chrismon.model.Article;
import com.garberia.epaper.chrismon.model.ContentImpl;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.FolioPart;
import com.garberia.epaper.chrismon.model.Orientation;
import com.garberia.epaper.chrismon.model.ScrollPosition;
import com.garberia.epaper.chrismon.pdf.PdfManager;
import com.garberia.epaper.chrismon.persistence.PersistenceManager;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.utils.DeviceUtils;
import com.garberia.epaper.chrismon.utils.DpsActivity;
import com.garberia.epaper.chrismon.utils.ModificationKey;
import com.garberia.epaper.chrismon.utils.StorageLocation;
import com.garberia.epaper.chrismon.utils.StorageUtils;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;
import com.garberia.epaper.chrismon.utils.concurrent.ThreadUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;

import javax.inject.Inject;

/**
 * Presents the folio contents using the correct controller based on current layout.
 */
@SuppressWarnings("nls")
public class FolioActivity extends DpsActivity {

	@Inject DeviceUtils _deviceUtils;
	@Inject NavigationController _navigationController;
	@Inject ContentFactory _contentFactory;
	@Inject FolioXmlReader _folioXmlReader;
	@Inject ViewControllerFactory _controllerFactory;
	@Inject LibraryModel _libraryModel;
	@Inject OperationFactory _operationFactory;
	@Inject BackgroundExecutor _executor;
	@Inject FolioViewModel _viewModel;
	@Inject RendererFactory _rendererFactory;
	@Inject BitmapFactory _bitmapFactory;
	@Inject BitmapPool _bitmapPool;
	@Inject PdfManager _pdfManager;
	@Inject MediaPlaybackManager _mediaPlaybackManager;
	@Inject PersistenceManager _persistenceManager;
	@Inject ThreadUtils _threadUtils;
	@Inject StorageUtils _storageUtils;
	@Inject FolioViewGestureDetector _gestureDetector;
	@Inject FolioViewGestureListener _gestureListener;

	private final Object _folioParseOperationLock = new Object();
	private FolioViewController _folioViewController;
	private HudViewController _hudController;
	private FolioParse _folioParseOperation;
	private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler = new Signal.Handler<Operation<FolioParse.Progress>>() {
		@Override
		public void onDispatch(Operation<FolioParse.Progress> event) {
			String folioId = null;
			synchronized (_folioParseOperationLock) {
				if (_folioParseOperation != null) {
					folioId = _folioParseOperation.getFolioId();
				}
				_folioParseOperation = null;
			}
			Throwable throwable = event.getThrowable();

			DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Lazy parse of %s completed!", (folioId == null) ? "<unknown>" : folioId);

			if (throwable != null) {
				postParseError(throwable);
			}
		}
	};

	private MenuItem _backButton = null;
	private boolean _activityNeedsRotation = false;

	/** The main content view of the activity */
	private FolioDrawerLayout _contentView = null;

	private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>() {
		@Override
		public void onDispatch(Void event) {
			_threadUtils.runOnUiThread(new Runnable() {
				public void run() {
					if (_backButton != null && !_backButton.isVisible()) {
						_backButton.setVisible(true);
					}
				}
			});
		}
	};

	private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>() {
		@Override
		public void onDispatch(Void event) {
			_threadUtils.runOnUiThread(new Runnable() {
				public void run() {
					if (!_navigationController.canGoToPreviousReadingPosition()) {
						_backButton.setVisible(false);
					}
					_hudController.startHudTimer();
				}
			});
		}
	};

	private Signal.Handler<Void> _storageChangedHandler = null;

	/**
	 * Default constructor
	 */
	public FolioActivity() {
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	/**
	 * Android lifecycle method.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Folio folio = getFolioFromExtras(getIntent().getExtras());
		if (folio == null || !folio.isViewable()) {
			DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Failed to load a folio from the Activity extras");
			finish();
			return;
		}

		_viewModel.setCurrentFolio(folio);

		// Register for changes to the storage locations
		_storageChangedHandler = new Signal.Handler<Void>() {
			@Override
			public void onDispatch(Void event) {
				// Close the activity if the current folio location has been
				// removed or is no longer writable.
				Folio folio = _viewModel.getCurrentFolio();
				if (folio != null) {
					String volId = folio.getVolumeId();
					StorageLocation loc = _storageUtils.getLocation(volId);
					if (loc == null || !loc.canWrite()) {
						DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Storage location removed");
						finish();
					}
				}
			}
		};
		_storageUtils.getStorageChangedSignal().add(_storageChangedHandler);

		_hudController = _controllerFactory.createHudViewController(this, folio);
		_hudController.hideHud();

		SupportedOrientations orientationToRequest = _viewModel.getOrientationToRequest();
		if (orientationToRequest == SupportedOrientations.NONE) {
			DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.folio_open_error_message));
			finish();
			return;
		}

		Orientation currentOrientation = _deviceUtils.getCurrentOrientation();
		if (orientationToRequest == SupportedOrientations.PORTRAIT_ONLY) {
			_activityNeedsRotation = (currentOrientation == Orientation.LANDSCAPE);
		}
		else if (orientationToRequest == SupportedOrientations.LANDSCAPE_ONLY) {
			_activityNeedsRotation = (currentOrientation == Orientation.PORTRAIT);
		}
		_deviceUtils.setRequestedOrientation(this, orientationToRequest, true);

		// If the current orientation does not match that required by the folio,
		// skip the rest of the start up - we will recreate ourselves when we
		// detect the rotate completes
		if (_activityNeedsRotation) {
			return;
		}

		// Allows the user to control the volume of the media stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		_navigationController.setCurrentFolio(folio);
		_navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
		_navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);

		// Create the view
		_folioViewController = _controllerFactory.createFolioController(folio, this);
		_contentView = (FolioDrawerLayout)_folioViewController.getView();
		setContentView(_contentView);

		_viewModel.setCurrentOrientation(currentOrientation);

		_gestureListener.setRoot(_contentView);

		// Add an additional listener for taps not handled elsewhere;
		// a single tap toggles the HUD.
		_gestureListener.setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				View focus = FolioActivity.this.getCurrentFocus();
				if (focus != null) {
					//
					// hide the keyboard
					//
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							focus.getWindowToken(), 0);
					//
					// and drop focus from the EditText, if any
					//
					focus.clearFocus();
				}

				boolean rc = false;
				// Open or close the HUD
				if (_hudController != null) {
					if (_hudController.hudIsVisible()) {
						_hudController.hideHud();
					}
					else {
						_hudController.showHud();
					}
					rc = true; // boolean indicating if the touch event was handled
				}

				return rc;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}
		});

		String folioId = folio.getId();
		int focusIndex;
		ScrollPosition position = folio.getScrollPosition();
		if (position.equals(ScrollPosition.BEGINNING)) {
			// Nothing has been read
			if (folio.isRightBinding()) {
				focusIndex = folio.getArticles().size() - 1;
			}
			else {
				focusIndex = 0;
			}
		}
		else {
			focusIndex = position.getFocusIndex();
		}

		// Kick off parse for the rest of the articles
		synchronized (_folioParseOperationLock) {
			if (_folioParseOperation != null) {
				_folioParseOperation.cancel();
				_folioParseOperation = null;
			}
			_folioParseOperation = _operationFactory.createFolioParse(folio, focusIndex);
			_folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);

			DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Kicking off lazy parse of %s...", folioId);
			try {
				_folioParseOperation.start(_executor);
			}
			catch (Operation.DoubleStartException exception) {
				// log it and dont crash
				DpsLog.e(DpsLogCategory.FOLIO_VIEW, exception);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Close the HUD
		_hudController.hideHud();

		// Check for rotation changes
		if (shouldRecreate()) {
			recreateActivity();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Forwards all touch events to the gesture detector
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return _gestureDetector.onTouchEvent(event);
	}

	/**
	 * Returns the folio object after parsing the location in the intent.
	 */
	private Folio getFolioFromExtras(final Bundle extras) {
		if (extras == null) {
			DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Bundle extras are null. Arguments are required to start the folio activity");
			return null;
		}

		// For books in library already parsed we use the fast path.
		String folioId = extras.getString("folioId");
		if (folioId != null) {
			return _libraryModel.getFolios().get(folioId);
		}

		// For books not yet in the library the folio manifest is parsed.
		Object folioDirObj = extras.get("folio_dir");
		if (folioDirObj == null) {
			DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Folio root directory was null");
			return null;
		}

		Object scheme = extras.get("folio_scheme");
		if (!(scheme instanceof String)) {
			scheme = "file";
		}
		Object manifest = extras.get("folio_manifest");
		if (!(manifest instanceof String)) {
			manifest = "Folio.xml";
		}

		Uri folio_Dir = null;
		if (folioDirObj instanceof Uri) {
			folio_Dir = (Uri) folioDirObj;
		}
		else {
			folio_Dir = Uri.parse(scheme + "://" + folioDirObj.toString());
		}
		Uri folioUri = Uri.withAppendedPath(folio_Dir, (String) manifest);
		Context appContext = getApplicationContext();

		Folio folio = null;
		try {
			InputStream folioStream = appContext.getContentResolver().openInputStream(folioUri);
			folio = _folioXmlReader.readTopLevelFolioXml(folioStream, folio_Dir);

			// Set the installed and viewable flags so the reader will open it (even though the book is not on the book case)
			try {
				Field key_field = ContentImpl.class.getDeclaredField("modificationKey"); //$NON-NLS-1$
				key_field.setAccessible(true);
				ModificationKey key = (ModificationKey) key_field.get(folio);
				folio.setInstalled(key, true);
				folio.setViewable(key, true);
				folio.setVolumeId(key, "internal");

				// Mark every part as installed as well
				for (String ref : folio.getPartsMap().keySet()) {
					FolioPart part = folio.getPartsMap().get(ref);
					part.setInstalled(key, true);
				}
			} catch (Exception e) {
				// log it; the folio cannot be opened
				DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
				folio = null;
			}
		} catch (FolioReaderException e) {
			folio = null;
		} catch (FileNotFoundException e) {
			DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
		}

		return folio;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// When the app has focus, or resumes, we need to make sure we're in
		// fullscreen mode as long as the HUD is hidden.
		if (hasFocus && !_hudController.hudIsVisible()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Android lifecycle method.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		final Folio folio = _viewModel.getCurrentFolio();
		if (folio != null) {
			_executor.execute(new Runnable() {
				@Override
				public void run() {
					DpsLog.d(DpsLogCategory.FOLIO_VIEWMODEL, "Persisting folio model for folio view: id = %s", folio.getId());
					try {
						folio.persist();
					}
					catch (SQLException e) {
						DpsLog.e(DpsLogCategory.DATABASE, e);
					}
				}
			});
		}
	}

	/**
	 * Android lifecycle method.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing() || isChangingConfigurations()) {
			synchronized (_folioParseOperationLock) {
				if (_folioParseOperation != null) {
					_folioParseOperation.cancel();
					_folioParseOperation = null;
				}
			}

			if (_folioViewController != null) {
				_folioViewController.onDestroy();
				_folioViewController = null;
			}

			// Release renderer resources
			_rendererFactory.releaseResources();

			// Release bitmap resources
			_bitmapFactory.releaseResources(false);

			// Clear all the models
			_viewModel.setCurrentFolio(null);
			_viewModel.setCurrentOrientation(null);

			if (!_activityNeedsRotation) {
				// Unregister for back stack signals
				_navigationController.getNewPositionSavedSignal().remove(_backStackSavedHandler);
				_navigationController.getNavigatedBackSignal().remove(_navigatedBackHandler);
			}

			// Unregister for storage location change signals
			_storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);
		}
	}

	/**
	 * Creates the TOC menu once the folio view exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (_folioViewController != null) {
			MenuInflater mi = getMenuInflater();
			mi.inflate(R.menu.generic_toc_menu, menu);

			// The about item is not offered
			menu.removeItem(R.id.menu_item_about);

			_backButton = menu.findItem(R.id.menu_item_back);
			_backButton.setVisible(_navigationController.canGoToPreviousReadingPosition());
		}
		return true;
	}

	/**
	 * Called when a toc menu item is selected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			_navigationController.gotoLibrary();
			break;
		case R.id.menu_item_back:
			_navigationController.goToLastSavedPosition();
			break;
		case R.id.menu_item_toc:
			toggleToc();
			break;
		case R.id.menu_item_about:
			showAboutDialog();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onNewIntent()",
				this.getClass().getSimpleName(), Integer.toHexString(hashCode()));

		boolean recreateSelf = false;

		Bundle extras = intent.getExtras();
		Folio folio = getFolioFromExtras(extras);
		boolean resetActivity = extras != null && extras.getBoolean("isResetActivity");

		if ((folio != null && folio != _viewModel.getCurrentFolio()) || resetActivity) {
			setIntent(intent);
			recreateSelf = true;
		}

		if (recreateSelf) {
			recreate();
		}
	}

	private void postParseError(final Throwable e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.folio_open_error_message));
				finish();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onConfigurationChanged()", this.getClass().getSimpleName(), Integer.toHexString(hashCode()));
		super.onConfigurationChanged(newConfig);

		// Recreate the activity when the displayed orientation no longer
		// matches the device orientation.
		if (shouldRecreate()) {
			recreateActivity();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleToc();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void toggleToc() {
		if (_contentView != null) {
			if (_contentView.isDrawerOpen(Gravity.LEFT)) {
				_contentView.closeDrawer(Gravity.LEFT);
			}
			else {
				_contentView.openDrawer(Gravity.LEFT);
			}
		}

		_hudController.hideHud();
	}

	/**
	 * Displays an alert dialog with information about the current folio and article.
	 */
	private void showAboutDialog() {
		Folio currentFolio = _viewModel.getCurrentFolio();
		if (currentFolio != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("Folio ID: ");
			sb.append(currentFolio.getLocalStorageId());
			sb.append("\n");
			sb.append("Article ID: ");
			Article currentArticle = currentFolio.getArticles().get(currentFolio.getScrollPosition().getFocusIndex());
			sb.append(currentArticle.getLocalStorageId());

			final String msg = sb.toString();

			Activity currentActivity = MainApplication.getCurrentActivity();
			if (currentActivity != null) {
				new AlertDialog.Builder(currentActivity)
						.setMessage(msg)
						.setPositiveButton(R.string.ok, null)
						.show();
			}
			else {
				DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
			}
		}
	}

	/**
	 * Returns TRUE if the orientation the folio is displayed in matches the current device orientation.
	 */
	private boolean isDisplayedFolioOrientationMatchDeviceOrientation() {
		Orientation currentOrientation = _viewModel.getCurrentOrientation();
		Orientation deviceOrientation = _deviceUtils.getCurrentOrientation();
		return deviceOrientation == currentOrientation;
	}

	/**
	 * Determines if the activity should recreate itself due to a device rotation. Recreation occurs only when the keyguard is not up,
	 * the screen is on and the displayed orientation differs from the device orientation.
	 *
	 * @return true if the activity self-rebuild should occur, false otherwise.
	 */
	private boolean shouldRecreate() {
		PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
		return !isKeyguardRestrictingInput() && powerMgr.isScreenOn() && !isDisplayedFolioOrientationMatchDeviceOrientation();
	}

	private void recreateActivity() {
		_threadUtils.postOnUiThread(new Runnable() {
			@Override
			public void run() {
				recreate();
			}

		}, 1, false);
	}

	/**
	 * Returns true when the keyguard is up and restricts input.
	 */
	private boolean isKeyguardRestrictingInput() {
		KeyguardManager keyguard = (KeyguardManager) MainApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
		return keyguard.inKeyguardRestrictedInputMode();
	}

}
