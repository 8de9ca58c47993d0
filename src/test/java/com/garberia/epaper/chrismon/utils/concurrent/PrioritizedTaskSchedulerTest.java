/*
 * Checks that a PrioritizedTaskScheduler with two slots runs no more than two tasks at once. As
 * slots free up, it starts the waiting task with the highest number first and skips cancelled
 * ones. Each task records its priority when it starts and then blocks on a latch, which lets the
 * test hold slots open.
 */
package com.garberia.epaper.chrismon.utils.concurrent;

import static org.junit.Assert.assertEquals;

import com.garberia.epaper.chrismon.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PrioritizedTaskSchedulerTest
{
	private final List<Integer> _started = new CopyOnWriteArrayList<Integer>();

	private FutureTask<Void> task(final int priority, final CountDownLatch latch)
	{
		return new FutureTask<Void>(new Runnable()
		{
			@Override
			public void run()
			{
				_started.add(priority);
				try
				{
					// The wait is capped at 10 seconds so that a latch never opened cannot hang
					// the run; an interruption simply ends the task.
					latch.await(10, TimeUnit.SECONDS);
				}
				catch (InterruptedException e)
				{
				}
			}
		}, null);
	}

	@Test
	public void runsAtMostTwoAtOnceAndTheMostUrgentWaitingTaskFirst() throws Exception
	{
		PrioritizedTaskScheduler<Integer> scheduler = new PrioritizedTaskScheduler<Integer>(
				MainApplication.getApplication().getApplicationGraph().get(BackgroundExecutor.class), 2, PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
		CountDownLatch first = new CountDownLatch(1);
		CountDownLatch second = new CountDownLatch(1);
		CountDownLatch open = new CountDownLatch(0);
		scheduler.schedule(task(0, first), 0);
		scheduler.schedule(task(0, second), 0);
		FutureTask<Void> lowest = task(1, open);
		FutureTask<Void> cancelled = task(4, open);
		scheduler.schedule(lowest, 1);
		scheduler.schedule(task(5, open), 5);
		scheduler.schedule(cancelled, 4);
		scheduler.schedule(task(3, open), 3);
		// Cancelled before any slot frees, so the priority 4 task should never start.
		cancelled.cancel(false);
		// The pause gives the executor time to start anything that wrongly got past the two busy
		// slots.
		Thread.sleep(300);
		assertEquals(Arrays.asList(0, 0), _started);

		// With one slot held, the waiting tasks run one by one
		second.countDown();
		lowest.get(10, TimeUnit.SECONDS);
		// Only the second slot is freed, so 5, 3 and 1 run one after another there, highest number
		// first; waiting on lowest, which runs last, means the others have started.
		assertEquals(Arrays.asList(0, 0, 5, 3, 1), _started);
		// Releases the first task so it does not keep an executor thread blocked after the test.
		first.countDown();
	}
}
