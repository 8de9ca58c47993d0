/*
 * Lets at most one folio download run at a time, keeping waiting ones on a last-in-first-out list.
 * monitor pushes and tries to start; when the running download's removed signal fires, the slot is
 * cleared and the next one starts. informOfArchive and clearDownloadQueueExceptTop prune only the
 * waiting list, never the running download. The instance lock guards all state.
 */
package com.garberia.epaper.chrismon.library.operation;

import com.garberia.epaper.chrismon.MainApplication;
import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.model.Folio;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Runs one folio download at a time. Waiting downloads form a stack: the one monitored last is
 * started next.
 */
public class StackDownloadManager implements DownloadManager
{
	private final MainApplication _application;
	private final LinkedList<BaseFolioDownload<?>> _waiting = new LinkedList<BaseFolioDownload<?>>();
	/**
	 * The download in progress, or null; while set, startNext starts nothing.
	 */
	private BaseFolioDownload<?> _running;

	public StackDownloadManager(MainApplication application)
	{
		_application = application;
	}

	@Override
	public synchronized void monitor(BaseFolioDownload<?> download)
	{
		// push and pop both work at the head, so the newest waits least: monitor A (it starts),
		// then B, then C; when A ends, C runs before B.
		_waiting.push(download);
		startNext();
	}

	@Override
	public synchronized void clearDownloadQueueExceptTop()
	{
		_waiting.clear();
	}

	@Override
	public synchronized void informOfArchive(Folio folio)
	{
		Iterator<BaseFolioDownload<?>> iterator = _waiting.iterator();
		while (iterator.hasNext())
		{
			// Compared by identity, so only downloads holding this exact Folio instance are
			// dropped.
			if (iterator.next().getFolio() == folio)
				iterator.remove();
		}
	}

	private synchronized void startNext()
	{
		while (_running == null && !_waiting.isEmpty())
		{
			BaseFolioDownload<?> download = _waiting.pop();
			// A download that fails to start is logged and discarded, and the loop tries the next
			// waiting one.
			try
			{
				start(download);
				_running = download;
			}
			catch (Exception e)
			{
				DpsLog.w(DpsLogCategory.OPERATION, e, "Could not start the download of %s", download.getFolio().getId());
			}
		}
	}

	private <T> void start(final BaseFolioDownload<T> download) throws Operation.DoubleStartException
	{
		// The handler is added before start, so a removal dispatched during start is still seen.
		download.getRemovedSignal().addOnce(new Signal.Handler<Operation<T>>()
		{
			@Override
			public void onDispatch(Operation<T> operation)
			{
				// Takes the same lock as the public methods, since the dispatch comes from the
				// download rather than from a caller holding the lock.
				synchronized (StackDownloadManager.this)
				{
					_running = null;
					startNext();
				}
			}
		});
		download.start(_application.getApplicationGraph().get(BackgroundExecutor.class));
	}
}
