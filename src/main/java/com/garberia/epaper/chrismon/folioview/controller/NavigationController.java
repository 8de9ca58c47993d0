package com.garberia.epaper.chrismon.folioview.controller;

import android.app.Activity;
import android.content.Intent;

import com.garberia.epaper.chrismon.LibraryActivity;
import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.ScrollPosition;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.signal.SignalFactory;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moves the reader between the articles of the current folio. The article in focus is kept in the
 * folio's ScrollPosition; moving to another article saves the one it leaves, so the reader can go
 * back to it.
 */
@Singleton
public class NavigationController
{
	private final SignalFactory.SignalImpl<Void> _newPositionSavedSignal;
	private final SignalFactory.SignalImpl<Void> _navigatedBackSignal;
	private final SignalFactory.SignalImpl<Integer> _articleChangedSignal;
	private final Deque<Integer> _savedPositions = new ArrayDeque<Integer>();
	private Folio _folio;

	@Inject
	public NavigationController(SignalFactory signalFactory)
	{
		_newPositionSavedSignal = signalFactory.createSignal();
		_navigatedBackSignal = signalFactory.createSignal();
		_articleChangedSignal = signalFactory.createSignal();
	}

	/**
	 * Starts at the folio's saved focus article; a folio not read yet starts at its first article
	 * (the last one when it binds on the right).
	 */
	public synchronized void setCurrentFolio(Folio folio)
	{
		_folio = folio;
		_savedPositions.clear();
		if (folio.getScrollPosition().equals(ScrollPosition.BEGINNING) && folio.isRightBinding())
		{
			folio.setScrollPosition(new ScrollPosition(folio.getArticles().size() - 1));
		}
	}

	public synchronized int getCurrentArticleIndex()
	{
		return _folio.getScrollPosition().getFocusIndex();
	}

	public synchronized boolean isRightBinding()
	{
		return _folio.isRightBinding();
	}

	/**
	 * Shows the article at the index, saving the current position first.
	 *
	 * @return false when there is no such article or it is already shown.
	 */
	public boolean goToArticle(int index)
	{
		synchronized (this)
		{
			int current = getCurrentArticleIndex();
			if (index < 0 || index >= _folio.getArticles().size() || index == current)
			{
				return false;
			}
			_savedPositions.push(current);
			_folio.setScrollPosition(new ScrollPosition(index));
		}
		_newPositionSavedSignal.dispatch(null);
		_articleChangedSignal.dispatch(index);
		return true;
	}

	public synchronized boolean canGoToPreviousReadingPosition()
	{
		return !_savedPositions.isEmpty();
	}

	/**
	 * Returns to the last saved position.
	 */
	public void goToLastSavedPosition()
	{
		int index;
		synchronized (this)
		{
			if (_savedPositions.isEmpty())
			{
				return;
			}
			index = _savedPositions.pop();
			_folio.setScrollPosition(new ScrollPosition(index));
		}
		_articleChangedSignal.dispatch(index);
		_navigatedBackSignal.dispatch(null);
	}

	/**
	 * Starts the library and closes the reader.
	 */
	public void gotoLibrary()
	{
		Activity reader = MainApplication.getCurrentActivity();
		if (reader != null)
		{
			reader.startActivity(new Intent(reader, LibraryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			reader.finish();
		}
	}

	public Signal<Void> getNewPositionSavedSignal()
	{
		return _newPositionSavedSignal;
	}

	public Signal<Void> getNavigatedBackSignal()
	{
		return _navigatedBackSignal;
	}

	/**
	 * Dispatches the index of the article to show.
	 */
	public Signal<Integer> getArticleChangedSignal()
	{
		return _articleChangedSignal;
	}
}
