package com.garberia.epaper.chrismon.library;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.garberia.epaper.chrismon.library.preview.FolioPreviewProvider;
import com.garberia.epaper.chrismon.library.preview.PreviewDescriptor;
import com.garberia.epaper.chrismon.library.preview.PreviewLoadPriority;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.Orientation;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches a cover grid's previews at its cover width: the visible folios in memory, and all its
 * folios on disk, so the rest are there when scrolled to. It follows the grid's scrolling and
 * layout, and stops caching and clears the memory cache when the grid leaves the window.
 */
public class PreviewCachingStrategy implements AbsListView.OnScrollListener, View.OnAttachStateChangeListener
{
	private final CoverGridView _grid;
	private final FolioPreviewProvider _provider;
	private final PreviewLoadPriority.PreviewLoadPriorityGenerator _onScreenPriorities = new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.ON_SCREEN);

	private List<Folio> _visibleFolios = null;
	private List<Folio> _allFolios = null;

	PreviewCachingStrategy(CoverGridView grid, FolioPreviewProvider provider)
	{
		_grid = grid;
		_provider = provider;
		_provider.setHighPriorityPrefetchingOrientation(Orientation.PORTRAIT);
		_grid.setOnScrollListener(this);
		_grid.addOnAttachStateChangeListener(this);
	}

	/**
	 * Asks for the folio's cover at the grid's cover width, ahead of any pre-caching. The future's
	 * done signal gives the bitmap (null when it could not be had); a handler keeping it retains it
	 * there and releases it when done with it. Cancel the future when the cover shows another folio.
	 */
	public FolioPreviewProvider.RequestFuture requestPreview(Folio folio)
	{
		FolioPreviewProvider.RequestFuture requestFuture = _provider.getPreviewFuture(
				new PreviewDescriptor(folio, Orientation.PORTRAIT, _grid.getCoverWidth()),
				_onScreenPriorities.next(true));
		_provider.submit(requestFuture);
		return requestFuture;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		int coverWidth = _grid.getCoverWidth();
		ListAdapter adapter = _grid.getAdapter();
		if (coverWidth <= 0 || adapter == null)
		{
			return;
		}
		List<Folio> visibleFolios = new ArrayList<Folio>();
		List<Folio> allFolios = new ArrayList<Folio>();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			Folio folio = (Folio) adapter.getItem(i);
			allFolios.add(folio);
			if (i >= firstVisibleItem && i < firstVisibleItem + visibleItemCount)
			{
				visibleFolios.add(folio);
			}
		}
		_provider.setPortraitWidthToCache(coverWidth);
		if (!visibleFolios.equals(_visibleFolios))
		{
			_visibleFolios = visibleFolios;
			_provider.setFoliosToCacheInMemory(visibleFolios);
		}
		if (!allFolios.equals(_allFolios))
		{
			_allFolios = allFolios;
			_provider.setFoliosToCacheOnDisk(allFolios);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onViewAttachedToWindow(View view)
	{
	}

	/**
	 * The lists are forgotten, so caching starts again on the next layout after a return.
	 */
	@Override
	public void onViewDetachedFromWindow(View view)
	{
		_visibleFolios = null;
		_allFolios = null;
		_provider.stopCachingAndClearMemoryCache();
	}
}
