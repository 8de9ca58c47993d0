package com.garberia.epaper.chrismon.folioview.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;

/**
 * The reader's root view: the article pages with the table of contents in the left drawer.
 * Touches the drawer does not need while it is closed are left unhandled, so they reach the
 * activity's gesture detector.
 */
public class FolioDrawerLayout extends DrawerLayout
{
	public FolioDrawerLayout(Context context)
	{
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean handled = super.onTouchEvent(ev);
		return handled && isDrawerVisible(Gravity.LEFT);
	}
}
