package com.garberia.epaper.chrismon.utils.concurrent;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.concurrent.FutureTask;

/**
 * Runs scheduled tasks on the executor, at most a given number at once; the others wait. A
 * greater priority (by compareTo) is more urgent.
 */
public class PrioritizedTaskScheduler<P extends Comparable<P>>
{
	public enum PreemptionOptions
	{
		/** A waiting task of higher priority starts before lower ones scheduled earlier. */
		ALLOWED
	}

	private final BackgroundExecutor _executor;
	private final int _maxRunningTasks;
	private final PriorityQueue<WaitingTask> _waitingTasks;
	private int _runningTasks = 0;
	private long _sequence = 0;

	public PrioritizedTaskScheduler(BackgroundExecutor executor, int maxRunningTasks, final PreemptionOptions preemption)
	{
		_executor = executor;
		_maxRunningTasks = maxRunningTasks;
		_waitingTasks = new PriorityQueue<WaitingTask>(11, new Comparator<WaitingTask>()
		{
			@Override
			public int compare(WaitingTask a, WaitingTask b)
			{
				int result = preemption == PreemptionOptions.ALLOWED ? b.priority.compareTo(a.priority) : 0;
				return result != 0 ? result : Long.compare(a.sequence, b.sequence);
			}
		});
	}

	/**
	 * Queues the task; it runs once a slot is free and no more urgent task waits. A task cancelled
	 * while waiting is dropped.
	 */
	public synchronized void schedule(FutureTask<?> task, P priority)
	{
		_waitingTasks.add(new WaitingTask(task, priority, _sequence++));
		startWaitingTasks();
	}

	private synchronized void startWaitingTasks()
	{
		while (_runningTasks < _maxRunningTasks && !_waitingTasks.isEmpty())
		{
			final WaitingTask waiting = _waitingTasks.poll();
			if (waiting.task.isDone())
			{
				continue;
			}
			_runningTasks++;
			_executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						waiting.task.run();
					}
					finally
					{
						taskFinished();
					}
				}
			});
		}
	}

	private synchronized void taskFinished()
	{
		_runningTasks--;
		startWaitingTasks();
	}

	private class WaitingTask
	{
		final FutureTask<?> task;
		final P priority;
		final long sequence;

		WaitingTask(FutureTask<?> task, P priority, long sequence)
		{
			this.task = task;
			this.priority = priority;
			this.sequence = sequence;
		}
	}
}
