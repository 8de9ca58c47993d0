/*
 * Hosts a single retained in-app browser fragment in browser_container and keeps the same instance
 * across recreation: onSaveInstanceState stores a reference to it under the key browser_fragment,
 * and onCreate restores it from that key, adding a fresh fragment on first launch or when nothing
 * comes back.
 */
package com.garberia.epaper.chrismon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.garberia.epaper.chrismon.utils.DpsFragmentActivity;
import com.garberia.epaper.chrismon.webview.InAppBrowserFragment;

public class InAppBrowserActivity extends DpsFragmentActivity
{
	private Fragment _fragment = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inappbrowser_activity);

		if (savedInstanceState == null)
		{
			addFragment();
		}
		else
		{
			_fragment = getSupportFragmentManager().getFragment(savedInstanceState, "browser_fragment");

			if (_fragment == null)
			{
				addFragment();
			}
		}
	}

	private void addFragment()
	{
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

		_fragment = new InAppBrowserFragment();
		// Retained so the fragment instance survives configuration changes instead of being
		// rebuilt.
		_fragment.setRetainInstance(true);

		fragmentTransaction.add(R.id.browser_container, _fragment, "browser_fragment");

		fragmentTransaction.commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (_fragment != null)
		{
			getSupportFragmentManager().putFragment(outState, "browser_fragment", _fragment);
		}
	}

}
