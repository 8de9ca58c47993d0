package com.garberia.epaper.chrismon.content.delegates;

import com.garberia.epaper.chrismon.content.IContent;
import com.garberia.epaper.chrismon.signal.Signal;

/**
 * Readiness of an IContent. The ready-to-display handlers get the IContent whose
 * ready state changed.
 */
public interface IContentLifecycle
{
	/**
	 * Declared in readiness order: a later state counts as at least as ready.
	 */
	enum ReadyState
	{
		NOT_READY, THUMBNAIL_READY, CONTENT_READY
	}

	/**
	 * The state of the content whose load ran out of memory.
	 */
	enum LifecycleState
	{
		LOADED
	}

	ReadyState getReadyState();

	void addReadyToDisplayHandler(Signal.Handler<IContent> handler);

	void removeReadyToDisplayHandler(Signal.Handler<IContent> handler);
}
