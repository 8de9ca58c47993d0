/*
 * Base of background operations. start may run once: it registers the operation with its owner,
 * adds it under its id to the OperationManager's current operations and hands runWork to the
 * executor. runWork calls doWork unless the operation is already cancelled and records any
 * throwable. It then, in this order, dispatches the work-done signal, tells the owner, removes the
 * entry and dispatches the removed signal. Cancelling only sets a flag, so doWork must poll
 * isCancelled to stop early.
 */
package com.garberia.epaper.chrismon.library.operation;

import com.garberia.epaper.chrismon.debug.log.DpsLog;
import com.garberia.epaper.chrismon.debug.log.DpsLogCategory;
import com.garberia.epaper.chrismon.signal.Signal;
import com.garberia.epaper.chrismon.signal.SignalFactory;
import com.garberia.epaper.chrismon.utils.ModificationKey;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;

/**
 * A unit of background work. start registers it with its owner and the OperationManager and runs
 * doWork on the executor; when doWork ends the work-done signal fires, the owner is told, the
 * operation leaves the OperationManager and the removed signal fires.
 */
public abstract class Operation<T>
{
	private static final AtomicLong _nextId = new AtomicLong();

	@Inject SignalFactory _signalFactory;
	@Inject OperationManager _operationManager;

	/**
	 * The key the owner hands a state-changing operation in registerOperation.
	 */
	protected ModificationKey _key;

	private final boolean _isStateChanging;
	private final String _id;
	private OperationOwner _owner;
	private boolean _started = false;
	private volatile boolean _cancelled = false;
	private volatile Throwable _throwable;
	private volatile T _progress;
	private SignalFactory.SignalImpl<Operation<T>> _workDoneSignal;
	private SignalFactory.SignalImpl<Operation<T>> _removedSignal;

	public Operation(boolean isStateChanging)
	{
		_isStateChanging = isStateChanging;
		// Ids are the class's simple name plus a counter shared by every Operation. For example,
		// if the third Operation constructed is a FolioDownload, its id is FolioDownload-3.
		_id = getClass().getSimpleName() + "-" + _nextId.incrementAndGet();
	}

	public abstract void doWork() throws Throwable;

	public void setOwner(OperationOwner owner)
	{
		_owner = owner;
	}

	public void start(BackgroundExecutor executor) throws DoubleStartException
	{
		// The flag is checked and set under the operation's lock, so only one of two concurrent
		// start calls gets through; the other throws DoubleStartException.
		synchronized (this)
		{
			if (_started)
				throw new DoubleStartException();
			_started = true;
		}
		if (_owner != null)
			_owner.registerOperation(this);
		Map<String, Operation<?>> operations = _operationManager.getCurrentOperations();
		synchronized (operations)
		{
			operations.put(_id, this);
		}
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				runWork();
			}
		});
	}

	private void runWork()
	{
		try
		{
			if (!_cancelled)
				doWork();
			// Checked again after doWork, so a cancel that arrives during the work is reported as
			// a CancellationException even when doWork returned normally.
			if (_cancelled)
				throw new CancellationException("Operation " + _id + " was cancelled");
		}
		catch (Throwable t)
		{
			DpsLog.w(DpsLogCategory.MODEL, t, "Operation %s ended with an error", _id);
			_throwable = t;
		}
		// The signal is created lazily; calling the getter first makes sure it exists before the
		// dispatch, even when no listener ever asked for it.
		getWorkDoneSignal();
		_workDoneSignal.dispatch(this);
		if (_owner != null)
			_owner.operationComplete(this);
		Map<String, Operation<?>> operations = _operationManager.getCurrentOperations();
		synchronized (operations)
		{
			operations.remove(_id);
		}
		getRemovedSignal();
		_removedSignal.dispatch(this);
	}

	/**
	 * Asks the work to stop; doWork checks isCancelled between its steps.
	 */
	public void cancel()
	{
		_cancelled = true;
	}

	public boolean isCancelled()
	{
		return _cancelled;
	}

	public Throwable getThrowable()
	{
		return _throwable;
	}

	public boolean isStateChanging()
	{
		return _isStateChanging;
	}

	public void provideKey(ModificationKey key)
	{
		_key = key;
	}

	public String getId()
	{
		return _id;
	}

	public T getProgress()
	{
		return _progress;
	}

	protected void reportProgress(T progress)
	{
		// Only the latest progress value is kept, so callers polling getProgress see no history.
		_progress = progress;
	}

	public synchronized Signal<Operation<T>> getWorkDoneSignal()
	{
		if (_workDoneSignal == null)
			_workDoneSignal = _signalFactory.createSignal();
		return _workDoneSignal;
	}

	public synchronized Signal<Operation<T>> getRemovedSignal()
	{
		if (_removedSignal == null)
			_removedSignal = _signalFactory.createSignal();
		return _removedSignal;
	}

	public static class DoubleStartException extends Exception
	{
		public DoubleStartException()
		{
			super("Operation was already started");
		}
	}
}
