/*
 * Wraps an Android GestureDetector built around the injected listener and passes touch events
 * straight to it, returning the detector's own result for each event.
 */
package com.garberia.epaper.chrismon.folioview.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;

/**
 * Feeds the reader's touch events to the shared FolioViewGestureListener.
 */
public class FolioViewGestureDetector
{
	private final GestureDetector _detector;

	@Inject
	public FolioViewGestureDetector(Context context, FolioViewGestureListener listener)
	{
		_detector = new GestureDetector(context, listener);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		return _detector.onTouchEvent(event);
	}
}
