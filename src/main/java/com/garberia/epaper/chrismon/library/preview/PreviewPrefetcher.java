package com.garberia.epaper.chrismon.library.preview;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.model.Orientation;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Fills one cache with the previews of a list of folios. In the background it trims the cache to
 * the list, then requests through the provider every listed preview the cache lacks, the
 * high-priority orientation first, each at a lower priority than the one before. The provider
 * stores the loaded previews into the cache, since the list is the one it caches for.
 */
public class PreviewPrefetcher
{
	private final PreviewCache _cache;
	private final FolioPreviewProvider _provider;
	private final PreviewLoadPriority.PreviewLoadPriorityGenerator _priorityGenerator;
	private final int _portraitWidth;
	private final int _landscapeWidth;
	private final List<Folio> _folios;
	private final Orientation _firstLoadOrientation;
	private final BackgroundExecutor _executor;

	private final List<FolioPreviewProvider.RequestFuture> _requestFutures = new ArrayList<FolioPreviewProvider.RequestFuture>();
	private FutureTask<Void> _task;
	private boolean _cancelled = false;

	public PreviewPrefetcher(PreviewCache cache, FolioPreviewProvider provider, PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator,
			int portraitWidth, int landscapeWidth, List<Folio> folios, Orientation firstLoadOrientation, SignalFactory signalFactory, BackgroundExecutor executor)
	{
		_cache = cache;
		_provider = provider;
		_priorityGenerator = priorityGenerator;
		_portraitWidth = portraitWidth;
		_landscapeWidth = landscapeWidth;
		_folios = folios;
		_firstLoadOrientation = firstLoadOrientation;
		_executor = executor;
	}

	public synchronized void start()
	{
		_task = new FutureTask<Void>(new Callable<Void>()
		{
			@Override
			public Void call() throws Exception
			{
				prefetch();
				return null;
			}
		});
		_executor.execute(_task);
	}

	/**
	 * Stops the trimming and cancels every request made.
	 */
	public synchronized void cancel()
	{
		_cancelled = true;
		if (_task != null)
		{
			_task.cancel(true);
		}
		for (FolioPreviewProvider.RequestFuture requestFuture : _requestFutures)
		{
			requestFuture.cancel(false);
		}
	}

	private void prefetch() throws Exception
	{
		_cache.trimCache(_folios);
		List<Folio> folios;
		synchronized (_folios)
		{
			folios = new ArrayList<Folio>(_folios);
		}
		Orientation secondOrientation = _firstLoadOrientation == Orientation.PORTRAIT ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
		for (Orientation orientation : new Orientation[] { _firstLoadOrientation, secondOrientation })
		{
			int width = orientation == Orientation.PORTRAIT ? _portraitWidth : _landscapeWidth;
			if (width <= 0)
			{
				continue;
			}
			for (Folio folio : folios)
			{
				PreviewDescriptor descriptor = new PreviewDescriptor(folio, orientation, width);
				if (_cache.hasPreview(descriptor))
				{
					continue;
				}
				FolioPreviewProvider.RequestFuture requestFuture = _provider.getPreviewFuture(descriptor, _priorityGenerator.next(orientation == _firstLoadOrientation));
				synchronized (this)
				{
					if (_cancelled)
					{
						return;
					}
					_requestFutures.add(requestFuture);
				}
				DpsLog.v(DpsLogCategory.PREVIEW_IMAGES, "[Preview Prefetcher] [%s] Requesting at %s.", descriptor, requestFuture.getPriority());
				// Submitted outside the lock: a load found in memory finishes here and its handlers
				// take the provider's lock, which cancel() may be called under.
				_provider.submit(requestFuture);
			}
		}
	}
}
