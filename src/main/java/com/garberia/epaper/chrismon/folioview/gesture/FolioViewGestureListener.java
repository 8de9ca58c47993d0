package com.garberia.epaper.chrismon.folioview.gesture;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garberia.epaper.chrismon.R;
import com.garberia.epaper.chrismon.folioview.controller.NavigationController;
import com.garberia.epaper.chrismon.folioview.view.FolioDrawerLayout;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Gestures on the reader's root view. Taps go to the content under them first; single and double
 * taps nothing handled go to the unhandled listener. A vertical scroll moves the pages, a
 * horizontal fling moves to the next or previous article.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener
{
	private final NavigationController _navigationController;
	private FolioDrawerLayout _root;
	private GestureDetector.OnDoubleTapListener _unhandledListener;

	@Inject
	public FolioViewGestureListener(NavigationController navigationController)
	{
		_navigationController = navigationController;
	}

	public void setRoot(FolioDrawerLayout root)
	{
		_root = root;
	}

	public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener)
	{
		_unhandledListener = listener;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		View target = _root == null ? null : findClickable(_root, (int) e.getX(), (int) e.getY());
		if (target != null)
		{
			return target.performClick();
		}
		return _unhandledListener != null && _unhandledListener.onSingleTapConfirmed(e);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		return _unhandledListener != null && _unhandledListener.onDoubleTap(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		// The pages are a ScrollView, which keeps the scroll within its content.
		View pages = _root == null ? null : _root.findViewById(R.id.folio_pages);
		if (pages == null)
		{
			return false;
		}
		pages.scrollBy(0, (int) distanceY);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (Math.abs(velocityX) <= Math.abs(velocityY))
		{
			return false;
		}
		// Swiping to the left moves forward, unless the folio binds on the right.
		int step = (velocityX < 0) != _navigationController.isRightBinding() ? 1 : -1;
		return _navigationController.goToArticle(_navigationController.getCurrentArticleIndex() + step);
	}

	/**
	 * The deepest visible clickable view under the point (window coordinates), or null.
	 */
	private View findClickable(View view, int x, int y)
	{
		Rect rect = new Rect();
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(rect) || !rect.contains(x, y))
		{
			return null;
		}
		if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--)
			{
				View found = findClickable(group.getChildAt(i), x, y);
				if (found != null)
				{
					return found;
				}
			}
		}
		return view.isClickable() && view != _root ? view : null;
	}
}
