/*
 * The state is volatile, so getReadyState may be read from any thread. setReadyState dispatches
 * only when the value actually changes.
 */
package com.garberia.epaper.chrismon.content.delegates;

import com.garberia.epaper.chrismon.content.IContent;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.signal.SignalFactory;

/**
 * Holds the ready state of one IContent and tells the ready-to-display handlers when its ready state
 * changes.
 */
public class ContentLifecycleDelegate implements IContentLifecycle
{
	private final IContent _content;
	private final SignalFactory.SignalImpl<IContent> _readyToDisplaySignal;
	/**
	 * Being volatile, the latest state is visible to readers on other threads.
	 */
	private volatile ReadyState _readyState = ReadyState.NOT_READY;

	public ContentLifecycleDelegate(IContent content, SignalFactory signalFactory)
	{
		_content = content;
		_readyToDisplaySignal = signalFactory.createSignal();
	}

	@Override
	public ReadyState getReadyState()
	{
		return _readyState;
	}

	public void setReadyState(ReadyState readyState)
	{
		// Setting an equal state does nothing, so NOT_READY set twice in a row dispatches only
		// once.
		if (_readyState != readyState)
		{
			_readyState = readyState;
			_readyToDisplaySignal.dispatch(_content);
		}
	}

	@Override
	public void addReadyToDisplayHandler(Signal.Handler<IContent> handler)
	{
		_readyToDisplaySignal.add(handler);
	}

	@Override
	public void removeReadyToDisplayHandler(Signal.Handler<IContent> handler)
	{
		_readyToDisplaySignal.remove(handler);
	}
}
