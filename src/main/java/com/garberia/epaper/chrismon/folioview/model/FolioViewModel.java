/*
 * Holds the folio on show and its display orientation, each guarded by the object's lock.
 * Replacing the folio dispatches a change message with the old and new folio to the signal's
 * handlers. The orientation is only stored and read back here. getOrientationToRequest derives its
 * answer from the current folio.
 */
package com.garberia.epaper.chrismon.folioview.model;

import com.garberia.epaper.chrismon.foliomodel.SupportedOrientations;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.Orientation;
import com.garberia.epaper.chrismon.signal.ChangeSignalMessage;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * What the reader shows: the current folio and the orientation it is displayed in.
 */
@Singleton
public class FolioViewModel
{
	private final SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> _currentFolioChangedSignal;
	private Folio _currentFolio;
	private Orientation _currentOrientation;

	@Inject
	public FolioViewModel(SignalFactory signalFactory)
	{
		_currentFolioChangedSignal = signalFactory.createSignal();
	}

	public synchronized Folio getCurrentFolio()
	{
		return _currentFolio;
	}

	public void setCurrentFolio(Folio folio)
	{
		Folio old;
		// Only the swap is locked and the dispatch happens after it, so handlers run without this
		// lock held and still get a consistent old and new pair.
		synchronized (this)
		{
			old = _currentFolio;
			_currentFolio = folio;
		}
		// Compares by identity: setting the same instance again dispatches nothing, while
		// replacing a folio with null dispatches a message from the old folio to null.
		if (old != folio)
		{
			_currentFolioChangedSignal.dispatch(new ChangeSignalMessage<Folio>(old, folio));
		}
	}

	public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal()
	{
		return _currentFolioChangedSignal;
	}

	public synchronized Orientation getCurrentOrientation()
	{
		return _currentOrientation;
	}

	public synchronized void setCurrentOrientation(Orientation orientation)
	{
		_currentOrientation = orientation;
	}

	/**
	 * The orientations the current folio can be shown in; NONE when it supports none or there is
	 * no current folio.
	 */
	public synchronized SupportedOrientations getOrientationToRequest()
	{
		// The null checks fall back to NONE; for example, before any folio is set the result is
		// NONE and not null.
		if (_currentFolio == null || _currentFolio.getSupportedOrientations() == null)
		{
			return SupportedOrientations.NONE;
		}
		return _currentFolio.getSupportedOrientations();
	}
}
