/*
 * Library screen: picks and hosts one library fragment, refreshes LibraryModel on every start, and
 * offers a sign-in menu item while signed out. Dependencies are injected in the constructor from
 * the application graph, so MainApplication must already hold its graph. Sign-in requests go to
 * the hosted fragment when it implements ISignInHandler and to LibraryModel otherwise; when that
 * call returns null, the request is issued again once the current state-changing operation is
 * removed.
 */
package com.garberia.epaper.chrismon;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garberia.epaper.chrismon.auth.AuthProgressDialogFactory;
import com.garberia.epaper.chrismon.auth.AuthenticationFragment;
import com.garberia.epaper.chrismon.auth.AuthenticationHandlerFactory;
import com.garberia.epaper.chrismon.auth.ISignInHandler;
import com.garberia.epaper.chrismon.configuration.SettingsService;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.library.model.LibraryModel;
import com.garberia.epaper.chrismon.library.operation.SignIn;
import com.garberia.epaper.chrismon.purchasing.PurchasingActivity;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.utils.AssetUtils;
import com.garberia.epaper.chrismon.utils.DeviceUtils;
import com.garberia.epaper.chrismon.utils.ExternalIntentHandler;
import com.garberia.epaper.chrismon.utils.NetworkUtils;

import javax.inject.Inject;

/**
 * The top-level library activity that acts as a container for the native or HTML based library fragment.
 */
public class LibraryActivity extends PurchasingActivity implements ISignInHandler
{
	@Inject AssetUtils _assetUtils;
	@Inject AuthenticationHandlerFactory _authenticationHandlerFactory;
	@Inject AuthProgressDialogFactory _authProgressDialogFactory;
	@Inject DeviceUtils _deviceUtils;
	@Inject ExternalIntentHandler _externalIntentHandler;
	@Inject LibraryModel _libraryModel;
	@Inject NetworkUtils _networkUtils;
	@Inject SettingsService _settingsService;

	public LibraryActivity()
	{
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The mask test checks whether FLAG_ACTIVITY_NEW_TASK was set on the launching intent;
		// started that way but not as the task's root, the activity finishes, and the return skips
		// the layout and fragment setup that would otherwise run on a finishing activity.
		if (!isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK)
		{
			DpsLog.w(DpsLogCategory.ACTIVITY, "LibraryActivity should only launch as the root activity. Finishing.");
			finish();
			return;
		}

		_deviceUtils.setOrientationFromManifestLock(this);

		super.setContentView(R.layout.library_activity);

		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// After recreation the framework has already re-added the tagged fragment, so it is reused
		// instead of a second one being created.
		Fragment f = getFragmentManager().findFragmentByTag("libraryFragmentTag");
			
		if (f == null)
		{
			// The HTML-or-native choice is made only when no fragment exists, so a restored
			// fragment keeps its type even if HTML library availability has changed.
			if (isHTMLLibraryEnabled())
			{
				f = new HtmlLibraryFragment();
			}
			else
			{
				f = new NativeLibraryFragment();
			}
		}

		transaction.replace(R.id.library_container, f, "libraryFragmentTag");
		transaction.commit();
	}

	/**
	 * Either library fragment shows the model, so the library is asked for here, once per start.
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		_libraryModel.update();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The item is added once here; onPrepareOptionsMenu only toggles its visibility.
		menu.add(Menu.NONE, R.id.menu_item_sign_in, Menu.NONE, R.string.auth_sign_in);
		return true;
	}

	/**
	 * The sign-in item is offered while the user is signed out.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.findItem(R.id.menu_item_sign_in).setVisible(!_libraryModel.isSignedIn());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.menu_item_sign_in)
		{
			showAuthentication();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showAuthentication()
	{
		FragmentManager fm = getFragmentManager();

		// Skips opening a second dialog while one is showing; executePendingTransactions commits
		// the show right away, so an immediate second call already finds the authDialog tag.
		if (fm.findFragmentByTag("authDialog") == null)
		{
			AuthenticationFragment authFragment = new AuthenticationFragment();

			authFragment.show(fm, "authDialog");
			fm.executePendingTransactions();
		}
	}

	/**
	 * Native alert messages are disabled while the HTML library is in use.
	 * @return true if the HTML library is available, false otherwise.
	 */
	public boolean shouldDisableNativeAlert()
	{
		return isHTMLLibraryEnabled();
	}

	private boolean isHTMLLibraryEnabled()
	{
		return _assetUtils.isHtmlLibraryAvailable();
	}

	@Override
	public SignIn signIn(final String username, final String password)
	{
		SignIn signIn = null;
		
		Fragment lf = getFragmentManager().findFragmentByTag("libraryFragmentTag");
		
		// instanceof is false for an absent fragment, so a null lookup also falls through to
		// LibraryModel.
		if (lf instanceof ISignInHandler)
		{
			signIn = ((ISignInHandler)lf).signIn(username, password);
		}
		else
		{
			signIn = _libraryModel.signIn(username, password);
		}
		
		if (signIn == null)
		{
			// Already attempting to sign in
			
			// Listen to when the current sign in operation finishes, and then sign in again.
			_libraryModel.getCurrentStateChangingOperation().getRemovedSignal().addOnce(new Signal.Handler()
			{
				@Override
				public void onDispatch(Object element)
				{
					LibraryActivity.this.signIn(username, password);
				}
			});
		}
		
		// Callers get null when the request was deferred, not an operation to watch.
		return signIn;
	}

}
