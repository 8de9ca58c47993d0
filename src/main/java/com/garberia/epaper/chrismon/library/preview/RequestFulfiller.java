package com.garberia.epaper.chrismon.library.preview;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.image.RefCountedBitmap;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.concurrent.PrioritizedTaskScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Loads one preview for every request attached to it: from memory, else from disk on the disk
 * scheduler, else from the server on the remote scheduler. It finishes once: each attached future
 * gets the bitmap (or null), then the done signal is dispatched. A handler that keeps the bitmap
 * retains it there, as the fulfiller releases its own reference after the dispatch. When every
 * attached future is removed, it stops and dispatches a null result.
 */
public class RequestFulfiller
{
	private final PreviewDescriptor _descriptor;
	private final PreviewCache _memoryCache;
	private final PreviewCache _diskCache;
	private final PreviewProvider _remoteProvider;
	private final PrioritizedTaskScheduler<PreviewLoadPriority> _diskScheduler;
	private final PrioritizedTaskScheduler<PreviewLoadPriority> _remoteScheduler;
	private final SignalFactory.SignalImpl<Result> _doneSignal;

	private final List<FolioPreviewProvider.RequestFuture> _requestFutures = new ArrayList<FolioPreviewProvider.RequestFuture>();
	private boolean _started = false;
	private boolean _finished = false;
	private FutureTask<Void> _scheduledTask;

	public RequestFulfiller(PreviewDescriptor descriptor, PreviewCache memoryCache, PreviewCache diskCache, PreviewProvider remoteProvider,
			PrioritizedTaskScheduler<PreviewLoadPriority> diskScheduler, PrioritizedTaskScheduler<PreviewLoadPriority> remoteScheduler, SignalFactory signalFactory)
	{
		_descriptor = descriptor;
		_memoryCache = memoryCache;
		_diskCache = diskCache;
		_remoteProvider = remoteProvider;
		_diskScheduler = diskScheduler;
		_remoteScheduler = remoteScheduler;
		_doneSignal = signalFactory.createSignal();
	}

	public PreviewDescriptor getDescriptor()
	{
		return _descriptor;
	}

	public Signal<Result> getDoneSignal()
	{
		return _doneSignal;
	}

	/**
	 * The first future added starts the load. Returns false once the fulfiller has finished.
	 */
	public boolean addRequestFuture(FolioPreviewProvider.RequestFuture requestFuture)
	{
		synchronized (this)
		{
			if (_finished)
			{
				return false;
			}
			_requestFutures.add(requestFuture);
			if (_started)
			{
				return true;
			}
			_started = true;
		}
		RefCountedBitmap bitmap = load(_memoryCache, "memory");
		if (bitmap != null)
		{
			finish(bitmap);
		}
		else
		{
			schedule(_diskScheduler, new Callable<Void>()
			{
				@Override
				public Void call()
				{
					RefCountedBitmap bitmap = load(_diskCache, "disk");
					if (bitmap != null)
					{
						finish(bitmap);
					}
					else
					{
						schedule(_remoteScheduler, new Callable<Void>()
						{
							@Override
							public Void call()
							{
								finish(load(_remoteProvider, "server"));
								return null;
							}
						});
					}
					return null;
				}
			});
		}
		return true;
	}

	public void removeRequestFuture(FolioPreviewProvider.RequestFuture requestFuture)
	{
		FutureTask<Void> task;
		synchronized (this)
		{
			if (!_requestFutures.remove(requestFuture) || !_requestFutures.isEmpty() || _finished)
			{
				return;
			}
			_finished = true;
			task = _scheduledTask;
		}
		DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[Request Fulfiller] [%s] All requests cancelled, stopping.", _descriptor);
		if (task != null)
		{
			task.cancel(false);
		}
		_doneSignal.dispatch(new Result(this, null));
	}

	private RefCountedBitmap load(PreviewProvider provider, String source)
	{
		try
		{
			RefCountedBitmap bitmap = provider.getPreview(_descriptor);
			DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[Request Fulfiller] [%s] %s from %s.", _descriptor, bitmap != null ? "Loaded" : "Not found", source);
			return bitmap;
		}
		catch (Exception e)
		{
			DpsLog.w(DpsLogCategory.PREVIEW_IMAGES, e, "[Request Fulfiller] [%s] Loading from %s failed.", _descriptor, source);
			return null;
		}
	}

	/**
	 * Schedules the next step at the most urgent priority among the attached futures.
	 */
	private synchronized void schedule(PrioritizedTaskScheduler<PreviewLoadPriority> scheduler, Callable<Void> step)
	{
		if (_finished)
		{
			return;
		}
		PreviewLoadPriority priority = null;
		for (FolioPreviewProvider.RequestFuture requestFuture : _requestFutures)
		{
			if (priority == null || requestFuture.getPriority().compareTo(priority) > 0)
			{
				priority = requestFuture.getPriority();
			}
		}
		_scheduledTask = new FutureTask<Void>(step);
		scheduler.schedule(_scheduledTask, priority);
	}

	/**
	 * Completes the attached futures and dispatches the result, outside the lock: handlers may take
	 * the provider's lock, which may be held while futures are removed from here.
	 */
	private void finish(RefCountedBitmap bitmap)
	{
		List<FolioPreviewProvider.RequestFuture> requestFutures;
		synchronized (this)
		{
			if (_finished)
			{
				if (bitmap != null)
				{
					bitmap.release();
				}
				return;
			}
			_finished = true;
			requestFutures = new ArrayList<FolioPreviewProvider.RequestFuture>(_requestFutures);
			_requestFutures.clear();
		}
		for (FolioPreviewProvider.RequestFuture requestFuture : requestFutures)
		{
			requestFuture.setFinalResult(bitmap);
		}
		_doneSignal.dispatch(new Result(this, bitmap));
		if (bitmap != null)
		{
			bitmap.release();
		}
	}

	public static class Result
	{
		public final RequestFulfiller fulfiller;
		public final RefCountedBitmap previewBitmap;

		Result(RequestFulfiller fulfiller, RefCountedBitmap previewBitmap)
		{
			this.fulfiller = fulfiller;
			this.previewBitmap = previewBitmap;
		}
	}
}
