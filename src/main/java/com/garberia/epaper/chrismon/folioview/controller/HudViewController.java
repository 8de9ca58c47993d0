/*
 * Shows and hides the reader's action bar and system bars together, and tracks the result in a
 * visibility flag that starts true. The constructor sets the action bar's title from the folio and
 * turns on the home-as-up button. startHudTimer posts a delayed hide on a main-thread handler.
 * Both showHud and hideHud cancel that pending hide first, so an explicit call always wins over
 * the timer.
 */
package com.garberia.epaper.chrismon.folioview.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.garberia.epaper.chrismon.model.Folio;

/**
 * The reader's HUD: the action bar (folio title, home, menu) and the system bars.
 */
public class HudViewController
{
	/** How long the HUD stays up after startHudTimer. */
	static final long HUD_TIMEOUT_MS = 3000;

	private final Activity _activity;
	/**
	 * Bound to the main looper, so the timed hide runs on the UI thread even when startHudTimer is
	 * called from another thread.
	 */
	private final Handler _handler = new Handler(Looper.getMainLooper());
	private boolean _visible = true;

	private final Runnable _hideRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// The timer goes through hideHud, so a timed hide also clears any other pending hide
			// and sets the flag to false.
			hideHud();
		}
	};

	public HudViewController(Activity activity, Folio folio)
	{
		_activity = activity;
		ActionBar actionBar = activity.getActionBar();
		if (actionBar != null)
		{
			actionBar.setTitle(folio.getMagazineTitle());
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	public boolean hudIsVisible()
	{
		return _visible;
	}

	public void showHud()
	{
		// Cancels a pending timed hide, so the bars do not vanish shortly after being shown.
		_handler.removeCallbacks(_hideRunnable);
		_visible = true;
		ActionBar actionBar = _activity.getActionBar();
		if (actionBar != null)
		{
			actionBar.show();
		}
		// Both the window flag and the decor view's system UI flags are reset, undoing the two
		// steps in hideHud.
		_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		_activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}

	public void hideHud()
	{
		_handler.removeCallbacks(_hideRunnable);
		_visible = false;
		ActionBar actionBar = _activity.getActionBar();
		if (actionBar != null)
		{
			actionBar.hide();
		}
		_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		_activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	/**
	 * Hides the HUD after a few seconds, unless it is shown or hidden before then.
	 */
	public void startHudTimer()
	{
		// Removing before posting keeps at most one hide pending, so each call restarts the full
		// 3000 ms countdown rather than adding another hide.
		_handler.removeCallbacks(_hideRunnable);
		_handler.postDelayed(_hideRunnable, HUD_TIMEOUT_MS);
	}
}
